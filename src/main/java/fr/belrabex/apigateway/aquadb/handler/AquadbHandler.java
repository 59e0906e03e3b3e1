/*
 * Builds Vert.x route handlers for an aquadb selection resource, each of which forwards the
 * request over RabbitMQ RPC. Every handler first asks Authorized.getAnyUser for a user from the
 * request headers; when there is none it answers 403 and sends nothing. Otherwise it packs the
 * caller's login into a JSON string, along with the "code" path parameter as "id" and/or the
 * request body as "selection". It then calls RabbitmqUtil.sendRPC with a per-operation routing
 * key, and the callback writes the reply body back to the HTTP response. One shared instance comes
 * from getInstance.
 */
package fr.belrabex.apigateway.aquadb.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.AquadbRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class AquadbHandler {
    /**
     * Shared instance, created lazily by getInstance and then reused for every route registration.
     */
    private static AquadbHandler instance;

    /**
     * Lists selections for the caller; the payload holds only the login, e.g. {"login":"u1"}.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getAnyUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("login", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AquadbRouting.AQUADB_SELECTION_GETALL(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Pairs the path parameter "code", sent as "id", with the login, so a code of 42 sends
     * {"id":"42","login":...}; getParam yields a string, so the id travels as text.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getAnyUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", r.request().getParam("code"));
                object.put("login", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AquadbRouting.AQUADB_SELECTION_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Nests the whole parsed request body under "selection" rather than merging it, so the
     * consumer sees the body as one object next to the login.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getAnyUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("selection", r.getBodyAsJson());
                object.put("login", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AquadbRouting.AQUADB_SELECTION_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same payload shape as delete, with the id from "code" plus the login, but routed to the
     * favorite key.
     */
    public Handler<RoutingContext> favorite(Vertx vertx) {
        return r -> {
            String user = Authorized.getAnyUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", r.request().getParam("code"));
                object.put("login", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AquadbRouting.AQUADB_SELECTION_FAVORITE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Combines both shapes: the id from the "code" parameter, the login, and the body nested as
     * "selection".
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getAnyUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", r.request().getParam("code"));
                object.put("login", user);
                object.put("selection", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AquadbRouting.AQUADB_SELECTION_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike the others, puts id and login into the parsed body object itself, so a body field
     * named "id" or "login" is overwritten. The reply goes through ResponseUtil.getStatusResponse
     * instead of being ended as-is.
     */
    public Handler<RoutingContext> export(Vertx vertx) {
        return r -> {
            String user = Authorized.getAnyUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("id", r.request().getParam("code"));
                object.put("login", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AquadbRouting.AQUADB_SELECTION_EXPORT(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AquadbHandler getInstance() {
        if( instance == null )
        {
            instance = new AquadbHandler();
        }

        return instance;
    }

}
