/*
 * Builds Vert.x request handlers that authenticate the caller and forward the request as a
 * RabbitMQ RPC. Each handler resolves the user from the request headers through
 * Authorized.getUser, answers 403 with an empty body when that yields null, and otherwise encodes
 * a JSON payload with the user plus any path parameters and sends it with its own routing key. The
 * RPC reply body is written unchanged as the HTTP response. One lazily created instance serves
 * every route.
 */
package fr.belrabex.apigateway.sandre.handler;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class SandreHandler {
    private static SandreHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                // The reply callback ends the response with the raw body and ignores the routing
                // key it receives.
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        ReferencialRouting.REFERENCIAL_SANDRE_CODE_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> getResponse(r.response())
                                .end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("field", r.request().getParam("field"));
                // A code that is not a decimal integer, such as "abc", makes Integer.valueOf throw
                // NumberFormatException before any RPC is sent.
                object.put("code", Integer.valueOf(r.request().getParam("code")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.SANDRE_CODE_READ(),
                        object.encode(),
                        (routingKey, body) -> getResponse(r.response())
                                .end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getByField(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("field", r.request().getParam("field"));

                // Same flow as get, but the payload carries only user and field, e.g.
                // {"user":"u","field":"x"}, and goes out with the field routing key.
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.SANDRE_FIELD_READ(),
                        object.encode(),
                        (routingKey, body) -> getResponse(r.response())
                                .end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SandreHandler getInstance() {
        if (instance == null)
            instance = new SandreHandler();
        return instance;
    }
}
