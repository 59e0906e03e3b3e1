/*
 * Relays zone operations from HTTP routes to referencial RPC calls, identifying zones by a numeric
 * "id" path parameter. Each handler resolves the user with Authorized.getUser and answers 403 when
 * there is none. Otherwise it sends a payload to RabbitmqUtil.sendRPC with the URI, user and
 * headers, and completes the response in the RPC callback, where every non-failing path hands the
 * reply to ResponseUtil.getStatusResponse. The id is parsed with Integer.valueOf before sending,
 * and the territory read and creation also put the caller's user value into the payload.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Holds no per-request fields; one shared instance from getInstance serves every route.
 */
public class ZonesHandler {

    /**
     * Assigned on the first getInstance call.
     */
    private static ZonesHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The list request sends the encoded empty object "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_ALL_READ(),
                        new JsonObject().encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // The 403 here is set directly on the response, skipping ResponseUtil, as in the
                // handlers up to getZonesByTerritory; from updateZone on it goes through
                // ResponseUtil.
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The count sends an empty string payload, whereas getAll sends "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_COUNT(),
                        "", ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf turns "12" into 12, sent as a JSON number; a missing or
                // non-numeric id such as "abc" throws NumberFormatException here, so no RPC is
                // sent and this handler writes no response.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getZonesByTerritory(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The payload pairs the caller's user with the territory id, e.g.
                // {"user":"...","id":3}; the id follows the same parsing rule as in get.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_TERRITORY_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> updateZone(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Wraps the body together with the parsed id as {"id":7,"zone":{...}}.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("zone", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                            try {
                                // Only a reply that parses as a JSON object gets past this line;
                                // anything else answers 400 with no body.
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    // Both branches write the full reply through
                                    // getStatusResponse; the error branch first sets the status
                                    // from the integer "error" field, e.g. 404 for {"error":404},
                                    // and a non-integer value throws and ends as 400.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getStatusResponse(r.response(), body);
                                } else {
                                    ResponseUtil.getStatusResponse(r.response(), body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createZone(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Sends {"user": ..., "zone": {...}} with no id; the reply is then handled as in
                // updateZone.
                object.put("user", user);
                object.put("zone", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_CREATE(), object.encode(),
                        (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getStatusResponse(r.response(), body);
                                } else {
                                    ResponseUtil.getStatusResponse(r.response(), body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteZone(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Deletion expects a JSON array body rather than an object, and forwards that
                // array as it is.
                JsonArray object = r.getBodyAsJsonArray();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getCountDeleteZone(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The same parsing rule as in get applies: a missing or non-numeric id throws
                // before any message is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_COUNT_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> purgeZone(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Purge targets no zone, so an empty object is sent.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_PURGE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> replaceZone(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Forwards the request body object unchanged on the replace route.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ZONE_REPLACE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static ZonesHandler getInstance() {
        if (instance == null) {
            instance = new ZonesHandler();
        }

        return instance;
    }
}
