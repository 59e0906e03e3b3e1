/*
 * Serves hydrological entity reads, counts, reference lists and writes by turning each authorized
 * HTTP request into an RPC through RabbitmqUtil.sendRPC and writing the reply as the response.
 * Each handler gets the user from Authorized.getUser and, when it is null, answers 403 through
 * ResponseUtil before any payload is built. List reads send the user, and single-entity work sends
 * a numeric code parsed from the path. Create and replace send the request body, while count and
 * purge send an empty payload. Create and update check the reply for an "error" key; delete,
 * count-delete and purge give it to ResponseUtil.getStatusResponse; the rest relay it unchanged.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class HydrologicalEntityHandler {

    /**
     * Single shared instance, built lazily by getInstance.
     */
    private static HydrologicalEntityHandler instance;

    public static HydrologicalEntityHandler getInstance() {
        if (instance == null) {
            instance = new HydrologicalEntityHandler();
        }
        return instance;
    }

    /**
     * Reads one entity whose id path parameter is sent as the "code" field along with the user.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf requires a numeric id: "12" becomes the JSON number 12, while a
                // missing or non-numeric id throws NumberFormatException, which leaves the handler
                // before the RPC is sent.
                object.put("code", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                // The refused case ends with an empty 403 body.
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Lists every entity; the payload holds only the user and the reply body is relayed unchanged.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Counting sends an empty string instead of a user object, which makes it the only read here
     * that omits the user.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_COUNT(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * getAllNature, getAllState, getAllStatus, getAllStructure and getAllType repeat the getAll
     * flow with the same user payload and differ only in the routing key they send.
     */
    public Handler<RoutingContext> getAllNature(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_NATURE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * As in every list read here, the reply body is not inspected; whatever comes back is written
     * out as is.
     */
    public Handler<RoutingContext> getAllState(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_STATE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getAllStatus(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_STATUS_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getAllStructure(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_STRUCTURE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Last of the list reads; same user payload and unchanged relay of the reply.
     */
    public Handler<RoutingContext> getAllType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_TYPE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Updates the entity whose numeric code is in the path; the body is nested under the key
     * "hydrogeologicalEntity", e.g. {"code":7,"hydrogeologicalEntity":{...}}.
     */
    public Handler<RoutingContext> updateHydrologicalEntity(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The code is parsed before anything is sent, so a non-numeric code such as "abc"
                // throws and no RPC happens.
                object.put("code", Integer.valueOf(routingContext.request().getParam("code")));
                object.put("hydrogeologicalEntity", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                            try {
                                // Parsing the reply throws for a body that is not a JSON object,
                                // and the catch below answers that with an empty 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // Key check on the reply: only an "error" field takes this
                                // branch, and a non-integer "error" field throws and becomes 400.
                                if (bodyResponse.containsKey("error")) {
                                    // For example, a reply {"error":409} sets status 409, and the
                                    // response then ends without the reply body.
                                    routingContext.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    // Replies without an "error" key are written out as the
                                    // received string.
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Creates an entity from the request body, which is sent re-encoded as the whole payload with
     * no code or user around it.
     */
    public Handler<RoutingContext> createHydrologicalEntity(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The request must carry a JSON object body, since getBodyAsJson returns null for
                // an empty one and encode is called on its result directly.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_CREATE(), routingContext.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            // Reply handling matches updateHydrologicalEntity: an "error" key
                            // becomes the status with an empty body, any other reply passes
                            // through, and any exception ends as 400.
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    routingContext.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Deletes the entity with the numeric code in the path by sending {"code":n} and leaves the
     * response to ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> deleteHydrologicalEntity(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Unlike deleteFraction, the code is sent as a JSON number and must parse as an
                // int: "42" gives {"code":42}, while "2147483648", just past Integer.MAX_VALUE,
                // throws like any non-numeric value.
                object.put("code", Integer.valueOf(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Builds the same numeric code payload as the delete handler on the COUNT_DELETE key, so the
     * same parsing rule applies.
     */
    public Handler<RoutingContext> getCountDeleteHydrologicalEntity(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", Integer.valueOf(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_COUNT_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Purge sends an empty object {} with no code and no user.
     */
    public Handler<RoutingContext> purgeHydrologicalEntity(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_PURGE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Replaces an entity with the whole request body; the reply is forwarded without the "error"
     * key check used by create and update.
     */
    public Handler<RoutingContext> replaceHydrologicalEntity(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // This handler requires a JSON object body, since getBodyAsJson returns null on an
                // empty body and the result is encoded directly.
                JsonObject object = routingContext.getBodyAsJson();
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.HYDROLOGICAL_ENTITY_REPLACE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }
}
