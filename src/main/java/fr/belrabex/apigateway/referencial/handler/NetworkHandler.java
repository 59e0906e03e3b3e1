/*
 * Exposes Vert.x Web route handlers for the network referential, each forwarding an HTTP request
 * as an RPC through RabbitmqUtil.sendRPC and writing the reply back. Every lambda first resolves
 * the caller with Authorized.getUser and answers 403, with no message sent, when that returns
 * null. Records are addressed by a numeric "code" path parameter. Most replies are written
 * verbatim through ResponseUtil.getResponse(response).end(body), while delete, count-delete and
 * purge go through getStatusResponse. One shared instance, holding no mutable state, is obtained
 * through getInstance.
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

public class NetworkHandler {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static NetworkHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // The read-all payload carries only the caller, as {"user":<user>}.
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            // The reply is written as the response body without being parsed. An
                            // error reply therefore goes out with whatever status getResponse
                            // applies, not a code taken from the reply.
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> getCount(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_COUNT(),
                        "",
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // Integer.parseInt and Integer.valueOf behave the same for this payload. A code of
                // "7" gives {"code":7}, and a missing or non-numeric code throws
                // NumberFormatException before sending.
                object.put("code", Integer.parseInt(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(routingContext.response()).end(body);
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateNetwork(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                object.put("code", Integer.valueOf(routingContext.request().getParam("code")));
                // The path code and the body are wrapped together as {"code":7,"network":{...}},
                // with no user field.
                object.put("network", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_UPDATE(),
                        object.encode(),
                        (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // An "error" field in the reply selects the error path.
                                if (bodyResponse.containsKey("error")) {
                                    // The status must be set before the response is ended. A reply
                                    // of {"error":404} ends with 404.
                                    routingContext.response()
                                            .setStatusCode(bodyResponse.getInteger("error"));
                                    // Only the status goes out on this path; the reply body
                                    // describing the error is dropped. In ModesConduitesHandler
                                    // the body is passed on.
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
                                }
                            } catch (Exception e) {
                                // A non-JSON reply, or an "error" value that is not an integer,
                                // lands here as an empty 400 response.
                                ResponseUtil.getResponse(routingContext.response(), 400).end();
                            }
                        }
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createNetwork(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // The create body is forwarded directly, with no wrapper or user field, unlike
                // createModeConduite. It has the same reply handling as updateNetwork.
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_CREATE(),
                        routingContext.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    routingContext.response()
                                            .setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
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



    public Handler<RoutingContext> deleteNetwork(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // A single code is taken from the path here, whereas deleteModeConduite forwards a
                // JSON array from the body.
                object.put("code", Integer.parseInt(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }



    public Handler<RoutingContext> getCountDeleteNetwork(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                JsonObject object = new JsonObject();
                // The code parsing matches get. An invalid code throws before the count-delete
                // message is sent.
                object.put("code", Integer.valueOf(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_COUNT_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> purgeNetwork(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // The purge payload ignores the request entirely and is always "{}".
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_PURGE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> replaceNetwork(Vertx vertx) {
        return routingContext -> {
            String user;
            if ((user = Authorized.getUser(routingContext.request().headers())) != null) {
                // The whole body is forwarded as the replace payload, and the reply is written
                // back verbatim with no error-field check.
                JsonObject object = routingContext.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        ReferencialRouting.NETWORK_REPLACE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public static NetworkHandler getInstance() {
        // The handler is created lazily on the first call, and the same instance is returned
        // afterwards.
        if (instance == null) {
            instance = new NetworkHandler();
        }
        return instance;
    }
}
