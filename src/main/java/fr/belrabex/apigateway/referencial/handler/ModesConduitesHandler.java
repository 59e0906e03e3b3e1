/*
 * Exposes Vert.x Web route handlers that turn HTTP requests on the modes-conduites referential
 * into RPC messages through RabbitmqUtil.sendRPC, then write each reply back onto the HTTP
 * response. Each factory method returns a lambda that first resolves the caller from the request
 * headers with Authorized.getUser. A null caller ends the request with 403 and sends no message.
 * Otherwise the lambda builds a payload from the path id and/or the request body, and sends it
 * with the absolute URI, the user, the headers and a ReferencialRouting key; the reply callback
 * then completes the response. The handlers share no mutable state, and callers get one shared
 * object through getInstance.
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

public class ModesConduitesHandler {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static ModesConduitesHandler instance;

    public Handler<RoutingContext> getParents(Vertx vertx) {
        return routingContext -> {
            String user;
            // The assignment inside the condition reads the caller and tests it in one step. When
            // it yields null, the else branch ends the request with 403 before any payload is
            // built or sent.
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // The reply callback ignores the routing key and hands the raw reply body, with
                // the response, to ResponseUtil.getStatusResponse. The payload here is an empty
                // JSON object, encoded as "{}".
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_PARENTS_READ(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_ALL_READ(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }


    public Handler<RoutingContext> getCount(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // Unlike getAll, the payload is an empty string rather than "{}", so the receiver
                // gets no JSON document at all for a count.
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_COUNT(),
                        "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // A missing or non-numeric id, such as "abc", makes Integer.valueOf throw
                // NumberFormatException here, before any message is sent. An id of "12" yields the
                // payload {"id":12}.
                object.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getModesConduitesByTerritory(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // Unlike get, this payload also names the caller, giving for id "3"
                // {"user":<user>,"id":3}.
                object.put("user", user);
                object.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_TERRITORY_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> updateModeConduite(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // The path id and the parsed request body travel together, as
                // {"id":12,"modeConduite":{...}}. Unlike createModeConduite, no user field is
                // added.
                object.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                object.put("modeConduite", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_UPDATE(),
                        object.encode(),
                        (routingKey, body) -> {
                            // A reply that is not JSON, or an "error" value that getInteger cannot
                            // return as an Integer, throws inside this block. Either case produces
                            // an empty 400 response instead of the reply.
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // The reply is treated as an error reply only when it carries a
                                // top-level "error" field.
                                if (bodyResponse.containsKey("error")) {
                                    // The status comes from the reply's error code; a reply of
                                    // {"error":409,...} gives 409. It is set before
                                    // getStatusResponse is called, and the same call is made on
                                    // the non-error branch.
                                    routingContext.response()
                                            .setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getStatusResponse(routingContext.response(), body);
                                } else {
                                    ResponseUtil.getStatusResponse(routingContext.response(), body);
                                }
                            } catch (Exception e) {
                                // This fallback writes the 400 response itself, so the reply body
                                // is never forwarded when it cannot be parsed.
                                ResponseUtil.getResponse(routingContext.response(), 400).end();
                            }
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createModeConduite(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The create payload carries the caller and the body, as
                // {"user":<user>,"modeConduite":{...}}, and takes no id from the path.
                object.put("modeConduite", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_CREATE(),
                        object.encode(),
                        (routingKey, body) -> {
                            // The parsing and status handling match updateModeConduite. An
                            // unparseable reply likewise becomes an empty 400 response.
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // Same test as in update: a top-level "error" field in the reply
                                // selects the error path.
                                if (bodyResponse.containsKey("error")) {
                                    routingContext.response()
                                            .setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getStatusResponse(routingContext.response(), body);
                                } else {
                                    ResponseUtil.getStatusResponse(routingContext.response(), body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(routingContext.response(), 400).end();
                            }
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }



    public Handler<RoutingContext> deleteModeConduite(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // The request body must parse as a JSON array. It is re-encoded and forwarded
                // unchanged, and no id is taken from the path.
                JsonArray object = routingContext.getBodyAsJsonArray();
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getCountDeleteModeConduite(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // The id comes from the path exactly as in get, so the same NumberFormatException
                // applies to a missing or non-numeric value.
                object.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_COUNT_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> purgeModeConduite(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // Nothing from the request goes into the purge payload; it is always the empty
                // object "{}".
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_PURGE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> replaceModeConduite(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // The body object is forwarded as-is, with no id wrapper and no user field, unlike
                // updateModeConduite.
                JsonObject object = routingContext.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.MODE_CONDUITE_REPLACE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public static ModesConduitesHandler getInstance() {
        // The handler is created lazily on the first call, and the same instance is returned on
        // every later call.
        if (instance == null) {
            instance = new ModesConduitesHandler();
        }
        return instance;
    }
}
