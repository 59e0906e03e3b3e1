/*
 * Forwards a request for all qualitometer representativeness entries to RabbitMQ over RPC, for
 * callers whose headers give a user. The reply body becomes the HTTP response unchanged, and
 * callers without a user get 403. One shared instance is created lazily by getInstance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;

public class QualitometerRepresentivenessHandler {
    /**
     * Null until getInstance first runs, then holds the instance that every caller shares.
     */
    private static QualitometerRepresentivenessHandler instance;

    /**
     * Sends an empty-string payload and writes the reply once the RPC callback fires.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.QUALITOMETER_REPRESENTIVENESS_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call, then returns it unchanged.
     */
    public static QualitometerRepresentivenessHandler getInstance() {
        if (instance == null) {
            instance = new QualitometerRepresentivenessHandler();
        }

        return instance;
    }
}
