/*
 * Provides one route handler that asks the backend for all landmarks over a RabbitMQ RPC call when
 * the request headers yield a user, and writes the reply back to the client; a null user gets 403
 * and no message is sent.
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

public class LandmarkHandler {
    private static LandmarkHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Sends an empty-string payload. The reply body is written unchanged through
                // ResponseUtil.getResponse, not through the getStatusResponse used by most other
                // handlers in this package.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.LANDMARK_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }
    public static LandmarkHandler getInstance() {
        // Builds the shared instance on the first call and reuses it afterwards.
        if (instance == null) {
            instance = new LandmarkHandler();
        }
        return instance;
    }
}
