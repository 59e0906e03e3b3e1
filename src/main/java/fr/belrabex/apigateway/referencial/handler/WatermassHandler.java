/*
 * Forwards watermass requests from HTTP routes to RPC calls on referencial routing keys, and turns
 * each reply into the HTTP response. Every handler checks the caller with Authorized.getUser and
 * ends with 403 when no user is found. It then builds a payload from the "code" path parameter,
 * the request body or both, and passes it with the URI, user and headers to RabbitmqUtil.sendRPC.
 * The HTTP response is finished only in the RPC callback. List, read, count, stations and replace
 * relay the reply text; create and update map an "error" field of the reply to the status; delete,
 * purge and the state handlers leave the status to ResponseUtil.getStatusResponse.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * The handlers are closures over the routing context with no per-request fields, so the single
 * instance from getInstance can serve every route.
 */
public class WatermassHandler {
    /**
     * Filled on the first getInstance call.
     */
    private static WatermassHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The list request sends an empty JSON object, "{}", as its payload.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.WATERMASS_ALL_READ(), new JsonObject().encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Unlike the unit count, which sends an empty string, this count sends the encoded
                // empty object "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.WATERMASS_COUNT(), new JsonObject().encode(), ((routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body)));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The code is put as read from the path; a missing parameter is sent as "code":
                // null.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_READ(),
                        object.encode(),  (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getStations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Uses the same {"code": ...} payload as get, but on the stations-read route; the
                // reply is relayed unchanged.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_STATIONS_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateWatermass(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Nests the request body under "watermass" beside the path code:
                // {"code":"X","watermass":{...}}.
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                object.put("watermass", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_UPDATE(),
                        object.encode(), (routingKey, body) -> {
                            try {
                                // Only a reply that parses as a JSON object reaches the branch
                                // below; anything else falls into the catch.
                                JsonObject bodyResponse = new JsonObject(body);
                                // Any reply with a top-level "error" field sets the status from
                                // that integer field and drops the body; if that field is not an
                                // integer, the catch answers 400.
                                if (bodyResponse.containsKey("error")) {
                                    // Example: a reply {"error":409} gives status 409 and an empty
                                    // body.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    // Success forwards the reply text itself rather than the
                                    // parsed object.
                                    ResponseUtil.getResponse(r.response()).end(body);
                                }
                            } catch (Exception e) {
                                // The 400 answer has no body, so a reply that could not be read is
                                // not passed on.
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createWatermass(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The payload is the request body alone, without the code wrapper that update
                // uses; the reply is handled as in updateWatermass.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_CREATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    ResponseUtil.getResponse(r.response()).end(body);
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

    public Handler<RoutingContext> deleteWatermass(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // String.valueOf makes a missing code the text "null", unlike get, which sends a
                // JSON null.
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getCountDeleteWatermass(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Builds the same payload as deleteWatermass but sends it on the count-delete
                // route.
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_COUNT_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> purgeWatermass(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Purge targets no code, so the payload is an empty object.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_PURGE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> replaceWatermass(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Forwards the request body and relays the reply without checking it for an
                // "error" field.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_REPLACE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getWatermassStates(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Reads the states for one code; unlike the other reads here, the reply goes
                // through getStatusResponse.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_STATES_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateWatermassState(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The state update forwards the request body unchanged; the path code is not added
                // to it.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_STATES_UPDATE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createWatermassState(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The state creation also sends the body as it is, with no code wrapper.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_STATES_CREATE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteWatermassState(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Deleting a state takes its target from the request body rather than from a path
                // parameter.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.WATERMASS_STATES_DELETE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the single instance on first use and returns it on every later call.
     */
    public static WatermassHandler getInstance() {
        if (instance == null) {
            instance = new WatermassHandler();
        }

        return instance;
    }
}
