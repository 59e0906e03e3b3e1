/*
 * Serves two read-only lists of station types, one for qualitometers and one for piezometers. Each
 * forwards the request to its RabbitMQ RPC routing key and writes the reply body back unchanged.
 * Both handlers look for a caller in the request headers first and end with 403 when none is
 * found. getInstance returns one lazily created shared instance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class TypeHandler {

    private static TypeHandler instance;

    /**
     * No request parameters are read, so the payload is an empty string.
     */
    public Handler<RoutingContext> getQualitometerTypes(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.STATION_QUALITOMETER_TYPE_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Identical to getQualitometerTypes except for the routing key, which selects the piezometer
     * types.
     */
    public Handler<RoutingContext> getPiezometerTypes(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.STATION_PIEZOMETER_TYPE_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static TypeHandler getInstance() {
        if (instance == null) {
            instance = new TypeHandler();
        }
        return instance;
    }
}
