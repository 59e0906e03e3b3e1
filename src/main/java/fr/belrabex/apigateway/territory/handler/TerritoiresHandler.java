/*
 * Maps HTTP requests about territories onto RabbitMQ RPC calls and returns each reply as the HTTP
 * response. Each handler resolves the user from the request headers with Authorized.getUser and
 * stops with 403 if there is none. Otherwise it packs the user, the numeric id path parameter and,
 * where needed, the request body into a JSON payload. It sends that payload to
 * RabbitmqUtil.sendRPC with the matching TerritoryRouting key, and the reply body is written out
 * through ResponseUtil.getStatusResponse.
 */
package fr.belrabex.apigateway.territory.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.TerritoryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class TerritoiresHandler {
    /**
     * Backs getInstance and remains null until that method is first called.
     */
    private static TerritoiresHandler instance;

    public TerritoiresHandler(){
    }

    /**
     * Lists territories with a payload that carries only the user.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The callback's key argument is unused; the HTTP response is built from the reply
                // body alone.
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_ALL_READ(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf throws NumberFormatException when the id parameter is absent or
                // not a number, so such a request never reaches the broker.
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_READ(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Sends the body under territoire with the path id. updateDescriptif below builds the
     * identical payload, and only the routing key tells the backend which update to apply.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                object.put("territoire", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_UPDATE(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                // Write handlers here deny through ResponseUtil.getResponse with 403, while getAll
                // and get set the status directly.
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateDescriptif(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                object.put("territoire", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_UPDATE_DESCRIPTIF(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Sets the users of a territory. The request body must be a JSON array and is sent whole as
     * territoiresUsers next to user and id.
     */
    public Handler<RoutingContext> addUsers(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                object.put("territoiresUsers", event.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_UPDATE_USERS(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Creates a territory from the JSON object body under territoire. No id path parameter is
     * read.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("territoire", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_CREATE(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Deletes the territory given by the id path parameter, sending only {user, id}.
     */
    public Handler<RoutingContext> deleteTerritoire(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.TERRITOIRES_DELETE(), object.encode(),
                        (key, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Lazily builds the single handler on the first call and returns it afterwards. The check and
     * assignment are not synchronized, and the public constructor still permits extra instances.
     */
    public static TerritoiresHandler getInstance() {
        if (instance == null) {
            instance = new TerritoiresHandler();
        }
        return instance;
    }
}
