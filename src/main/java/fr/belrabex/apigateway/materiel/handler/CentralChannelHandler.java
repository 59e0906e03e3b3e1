/*
 * Builds Vert.x route handlers that forward reads and writes on a central's channels to a RabbitMQ
 * RPC call through RabbitmqUtil. Each handler first resolves the caller from the request headers
 * with Authorized.getUser, and a null result ends the response with 403 without sending any
 * message. Otherwise it builds a JsonObject from the path parameters and/or the JSON body, encodes
 * it, and sends it under a MaterielRouting key together with the absolute URI, the user and the
 * headers. The reply body is passed to ResponseUtil.getStatusResponse. The only shared state is
 * the lazily created singleton.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CentralChannelHandler {
    /**
     * Holds the single shared handler; it stays null until the first getInstance call.
     */
    private static CentralChannelHandler instance;

    /**
     * Reads every channel of the central whose numeric id is the "id" path parameter, for example
     * "5" is sent as {"id":5}. Integer.valueOf throws NumberFormatException on a missing or
     * non-numeric id, so the route must declare that parameter.
     */
    public Handler<RoutingContext> getCentralChannel(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                // The callback ignores the routing key and hands only the reply body to
                // getStatusResponse, which writes the HTTP response.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_CHANNEL_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the whole JSON body as "channel" plus the caller as "user"; no path id is read, so the
     * body must identify the channel.
     */
    public Handler<RoutingContext> updateCentralChannel(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("channel", context.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_CHANNEL_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createCentralChannel(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("channel", context.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_CHANNEL_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Delete also takes the channel from the request body rather than from a path parameter, so a
     * request without a JSON body sends no channel.
     */
    public Handler<RoutingContext> deleteCentralChannel(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("channel", context.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_CHANNEL_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Replaces a central's channel list: the body must be a JSON array, sent as "channels" with
     * "user" and the numeric path id, e.g. {"channels":[...],"user":"u","id":5}.
     */
    public Handler<RoutingContext> updateAllCentralChannel(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("channels", context.getBodyAsJsonArray());
                object.put("user", user);
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_CHANNEL_ALL_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CentralChannelHandler getInstance() {
        if (instance == null)
            instance = new CentralChannelHandler();
        return instance;
    }
}
