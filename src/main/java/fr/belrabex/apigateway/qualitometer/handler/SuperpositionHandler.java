/*
 * Turns HTTP requests about superpositions and quality situations into RabbitMQ RPC calls and
 * passes each reply back to the client. Every handler first reads the caller from the request
 * headers through Authorized.getUser. A null caller ends the response at once with 403, and no
 * message is sent. Otherwise the handler builds a JSON payload from the caller, a path parameter
 * or the body, and sends it under its own QualityRouting key together with the request URI and
 * headers. It then answers the client by passing the reply to ResponseUtil.getStatusResponse, and
 * all handlers come from the one instance getInstance builds lazily.
 */
package fr.belrabex.apigateway.qualitometer.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class SuperpositionHandler {
    /**
     * Shared by every caller of getInstance; it stays null until that method first runs.
     */
    private static SuperpositionHandler instance;

    /**
     * Asks for all superpositions of the caller, so the payload carries only the user name, e.g.
     * {"user":"u1"}.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The reply callback receives the routing key and the reply body. Only the body is
                // used, and it goes to ResponseUtil.getStatusResponse with this request's
                // response.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.QUALITOMETER_SUPERPOSITION_BY_USER_ALL_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The code path parameter is parsed as a Double, so "12" becomes {"code":12.0}. A
                // missing or non-numeric value makes Double.valueOf throw before any message is
                // sent.
                object.put("code", Double.valueOf(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.QUALITOMETER_SUPERPOSITION_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The request body itself becomes the payload and is extended in place. Because
                // put replaces an existing key, any "user" or "module" the client sent is
                // overwritten with the values taken from the headers.
                JsonObject object = routingContext.getBodyAsJson();
                object.put("user", user);
                object.put("module", Authorized.getModule(routingContext.request().headers()));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.QUALITY_SITUATION(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The client body is nested, not merged: body {"name":"x"} from u1 becomes
                // {"user":"u1","superpositionInput":{"name":"x"}}.
                object.put("superpositionInput", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.QUALITOMETER_SUPERPOSITION_CREATE(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Uses the same Double parsing of code as get, then adds the caller and the nested
                // body, so all three keys reach the update routing key.
                object.put("code", Double.valueOf(routingContext.request().getParam("code")));
                object.put("user", user);
                object.put("superpositionInput", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.QUALITOMETER_SUPERPOSITION_UPDATE(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Here code is parsed as an Integer, not a Double, so "12" gives {"code":12} and
                // "12.5" throws NumberFormatException before sending. The caller is not put into
                // this payload.
                object.put("code", Integer.valueOf(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.QUALITOMETER_SUPERPOSITION_DELETE(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Creates the handler on the first call and returns that same object on every later call.
     */
    public static SuperpositionHandler getInstance() {
        if (instance == null) {
            instance = new SuperpositionHandler();
        }
        return instance;
    }
}
