/*
 * Builds the two nature read handlers. Each resolves the caller from the request headers and
 * answers 403 without sending anything when no user is found. Otherwise it sends a JSON payload
 * through RabbitmqUtil.sendRPC with a NATURE routing key and ends the HTTP response with whatever
 * body the reply carries.
 */
package fr.belrabex.apigateway.nature.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class NatureHandler {
    private static NatureHandler instance;

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The path value must be a decimal integer: /nature/12 sends
                // {"user":...,"code":12}, while a non-numeric code makes Integer.valueOf throw
                // NumberFormatException before any message goes out.
                object.put("code", Integer.valueOf(r.request().getParam("code")));

                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.NATURE_READ(),
                    object.encode(),
                    ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                // The list read sends only the user; nothing from the path or query is added.
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.NATURE_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so both
     * routes share one handler object.
     */
    public static NatureHandler getInstance() {
        if(instance == null) {
            instance = new NatureHandler();
        }

        return instance;
    }
}
