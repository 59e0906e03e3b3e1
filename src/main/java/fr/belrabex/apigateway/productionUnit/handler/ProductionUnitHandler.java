/*
 * Builds Vert.x request handlers that turn HTTP calls on production units into RabbitMQ RPC
 * messages and write the reply back to the client. Most handlers follow one path: read the user
 * from the request headers with Authorized and answer 403 when there is none. Otherwise they build
 * a JSON payload from path parameters or the request body and call RabbitmqUtil.sendRPC with the
 * absolute URI, the user, the headers, a ProductionUnitRouting key and the encoded payload. The
 * reply callback either hands the body to ResponseUtil.getStatusResponse or ends a default
 * response with the body unchanged. The two event write handlers pass the whole request to
 * GenericHandler.sendWithBody instead.
 */
package fr.belrabex.apigateway.productionUnit.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ProductionUnitRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Holds no per-request state, because each returned lambda captures its own RoutingContext, so one
 * instance can serve every route.
 */
public class ProductionUnitHandler {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static ProductionUnitHandler instance;

    public static ProductionUnitHandler getInstance() {
        if(instance == null) {
            instance = new ProductionUnitHandler();
        }
        return instance;
    }

    /**
     * Skips the user check: the fixed user string "ping-user" and an empty payload go to the ping
     * routing key.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(),"ping-user", r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_PING(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * For a request with id parameter "12" from user u, the payload is
     * {"user":"u","id":12,"module":...}, with module read from the headers. A non-numeric id makes
     * Integer.valueOf throw NumberFormatException before any RPC is sent.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("module", Authorized.getModule(r.request().headers()));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Works like get but with no path id, so the payload carries only user and module.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the client's JSON body with updateLogin set to the caller, replacing any
     * updateLogin the client sent. The raw reply body ends the response without going through
     * getStatusResponse.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("updateLogin", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
        };
    }

    /**
     * Mirrors create with the update routing key and reads no path parameter, so any identifier
     * must come from the body.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("updateLogin", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
        };
    }

    /**
     * Wraps the request body under "links" instead of merging into it, so a body {"a":1} from user
     * u is sent as {"links":{"a":1},"user":"u"}.
     */
    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("links", r.getBodyAsJson());
                object.put("user", user);


                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_LINKS_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
        };
    }

    /**
     * Forwards the request body unchanged, with no user field added, so the user reaches the
     * consumer only as a sendRPC argument.
     */
    public  Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
        };
    }

    /**
     * Uses the same payload shape as getSector and getProdUnitLinks, the user plus the numeric
     * path id, and differs from them only in the routing key.
     */
    public Handler<RoutingContext> getAssociated(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_ASSOCIATED_SITE_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }


    public Handler<RoutingContext> getSector(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_SECTOR_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends the path id under the key "code" rather than "id", so the consumer of this routing key
     * must read it by that name.
     */
    public Handler<RoutingContext> getEvents(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("code", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_EVENT_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends both path ids as integers: for id 3 and eventId 9 the payload is
     * {"user":...,"productionUnitId":3,"eventId":9}.
     */
    public Handler<RoutingContext> getEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("productionUnitId", Integer.valueOf(r.request().getParam("id")))
                .put("eventId", Integer.valueOf(r.request().getParam("eventId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_EVENT_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Builds the same payload as getEvent but uses the delete routing key, and writes the reply
     * body unchanged.
     */
    public Handler<RoutingContext> deleteEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("productionUnitId", Integer.valueOf(r.request().getParam("id")))
                .put("eventId", Integer.valueOf(r.request().getParam("eventId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_EVENT_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * GenericHandler.sendWithBody carries the whole request flow, so this handler chooses only the
     * update routing key and the "event" argument.
     */
    public Handler<RoutingContext> updateEvent(Vertx vertx) { return r -> GenericHandler.sendWithBody(vertx, r, ProductionUnitRouting.PRODUCTION_UNIT_EVENT_UPDATE(), "event"); }

    /**
     * Works like updateEvent but with the create routing key.
     */
    public Handler<RoutingContext> createEvent(Vertx vertx) { return r -> GenericHandler.sendWithBody(vertx, r, ProductionUnitRouting.PRODUCTION_UNIT_EVENT_CREATE(), "event"); }

    /**
     * Puts no user field in the payload. The stationId and eventId path parameters go in as
     * integers, and the request body, which must parse as a JSON array, goes under "email".
     */
    public Handler<RoutingContext> sendEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")))
                .put("stationId", Integer.valueOf(r.request().getParam("stationId")))
                .put("email", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_EVENT_SEND_BY_MAIL(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getProdUnitLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user).put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_ASSOCIATED_LINKS(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Unlike updateLinks, merges user and the path id into the client body, so an "id" sent in the
     * body is replaced by the path id.
     */
    public Handler<RoutingContext> updateProdUnitLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user).put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ProductionUnitRouting.PRODUCTION_UNIT_ASSOCIATED_LINKS_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
