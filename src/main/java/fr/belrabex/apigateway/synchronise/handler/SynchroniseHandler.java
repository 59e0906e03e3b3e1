/*
 * Builds Vert.x request handlers that look up the user from the request headers through
 * Authorized, send a RabbitMQ RPC message, and end the HTTP response with the reply body. A
 * request with no user gets 403 and nothing is sent. One shared instance is created lazily by
 * getInstance.
 */
package fr.belrabex.apigateway.synchronise.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class SynchroniseHandler {

    private static SynchroniseHandler instance;

    /**
     * sandre and refsynchro are fixed when the handler is built: refsynchro is the routing key,
     * and each message is {"user": user, "field": sandre}.
     */
    public Handler<RoutingContext> support(Vertx vertx, String sandre, String refsynchro) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("field", sandre);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), refsynchro, object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public static SynchroniseHandler getInstance() {
        if (instance == null) {
            instance = new SynchroniseHandler();
        }
        return instance;
    }
}
