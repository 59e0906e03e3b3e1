/*
 * Turns HTTP requests about units into RPC messages on fixed referencial routing keys, and writes
 * each RPC reply back as the HTTP response. Each public method returns a Vert.x route handler that
 * first resolves the caller with Authorized.getUser from the request headers and answers 403 when
 * none is found. Otherwise it builds a payload from path or query parameters and the request body,
 * and calls RabbitmqUtil.sendRPC with the absolute URI, the user and the headers. The response is
 * ended only inside the RPC callback, so the HTTP exchange stays open until the reply arrives.
 * Create and update inspect the reply for an error code; the other handlers pass it on.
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

import java.util.Arrays;

/**
 * One shared instance is handed out by getInstance; its only field is that instance, so the same
 * handlers serve every request.
 */
public class UnitHandler {

    /**
     * Set by getInstance on its first call and never reset afterwards.
     */
    private static UnitHandler instance;

    /**
     * Lists units, optionally narrowed by the comma-separated "units" query parameter.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Without the parameter the payload stays an empty object, "{}".
                if (r.request().getParam("units") != null) {
                    // Java's split drops only trailing empty pieces: "kg,,m," gives ["kg","","m"],
                    // so an inner empty code is still forwarded.
                    String[] splitUnit = r.request().getParam("units").split(",");
                    JsonArray parameterUnits = new JsonArray(Arrays.asList(splitUnit));
                    object.put("units", parameterUnits);
                }
                // The callback ignores the routing key and relays the reply text unchanged through
                // ResponseUtil's default response.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_ALL_READ(),
                        object.encode(), (routingKey, body) ->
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
                // Unlike the other handlers, the count request carries an empty string as its
                // payload rather than an encoded JSON object.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_COUNT(),
                        "", ((routingKey, body) ->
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
                // The code is taken as read from the request; when the parameter is absent, the
                // payload holds "code": null.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Wraps the path code and the request body as {"code": ..., "unit": {...}} for the update
     * route.
     */
    public Handler<RoutingContext> updateUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                object.put("unit", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_UPDATE(),
                        object.encode(), (routingKey, body) -> {
                            try {
                                // The reply must parse as a JSON object before any branch is
                                // taken; plain text or a bare array throws here and ends as 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // Only a reply with a top-level "error" field takes this branch;
                                // getInteger then needs that field to be an integer, otherwise
                                // the exception path answers 400.
                                if (bodyResponse.containsKey("error")) {
                                    // Example: a reply {"error":404} answers 404 with an empty
                                    // body.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    // On success the original reply text is sent, not a
                                    // re-encoding of the parsed object.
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

    /**
     * Sends the request body itself as the payload, with no code wrapper, and handles the reply
     * like updateUnit.
     */
    public Handler<RoutingContext> createUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_CREATE(),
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
                                // The 400 answer carries no body, so the reply text is not passed
                                // on.
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Delete, count-delete and purge leave both the status and the written body to
     * ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> deleteUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // String.valueOf turns a missing code into the text "null", so the payload becomes
                // {"code":"null"} rather than the JSON null that get sends.
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same {"code": ...} payload as deleteUnit but sends it on the count-delete route.
     */
    public Handler<RoutingContext> getCountDeleteUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_COUNT_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Purge names no single unit, so the payload is the empty object "{}".
     */
    public Handler<RoutingContext> purgeUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_PURGE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The request body is forwarded as it is, and the reply is relayed without looking for an
     * "error" field.
     */
    public Handler<RoutingContext> replaceUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.UNIT_REPLACE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static UnitHandler getInstance() {
        if (instance == null) {
            instance = new UnitHandler();
        }

        return instance;
    }
}
