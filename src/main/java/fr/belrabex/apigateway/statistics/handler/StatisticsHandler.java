/*
 * Relays hype-trend queries to the statistics service over the broker. The caller is resolved from
 * the request headers, and a missing body is rejected with 400. Otherwise the body is sent as an
 * RPC payload, and the service's reply becomes the HTTP response body. One lazily created instance
 * supplies the handler.
 */
package fr.belrabex.apigateway.statistics.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StatisticsRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class StatisticsHandler {

    private static StatisticsHandler instance;

    public Handler<RoutingContext> getHypeTrends(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = context.getBodyAsJson();
                // A request with no body yields null here and is answered with 400 before any RPC
                // is sent. The return stops the lambda so that no second response is written.
                if (object == null) {
                    ResponseUtil.getResponse(context.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                    return;
                }
                // The body is encoded again and sent as the RPC payload, whereas the
                // statistic-application read handlers send an empty string. The callback writes
                // the reply body unchanged.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        StatisticsRouting.STATISTICS_HYPE_TREND(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * The first call creates the instance, and later calls return that same instance.
     */
    public static StatisticsHandler getInstance() {
        if (instance == null) {
            instance = new StatisticsHandler();
        }

        return instance;
    }
}
