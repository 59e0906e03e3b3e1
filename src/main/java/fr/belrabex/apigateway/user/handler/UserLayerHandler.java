/*
 * Builds Vert.x route handlers that turn user-layer read requests into RabbitMQ RPC calls. Each
 * handler gets the caller from the request headers with Authorized.getUser and answers 403 when
 * that is null. Otherwise it encodes the path's login parameter into a JSON payload, sends it on a
 * UserRouting key, and passes the reply body to ResponseUtil.getStatusResponse. The two handlers
 * differ only in that key, and callers obtain the single shared object through getInstance.
 */
package fr.belrabex.apigateway.user.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.UserRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class UserLayerHandler {

    private static UserLayerHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                // String.valueOf turns an absent login parameter into the four-letter text "null",
                // so such a request still goes out as {"login":"null"} instead of failing.
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_LAYER_ALL_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getUserLayer(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                // Same payload as getAll; only the routing key on the next call differs.
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                UserRouting.USER_LAYER_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public static UserLayerHandler getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) instance = new UserLayerHandler();

        return instance;
    }
}
