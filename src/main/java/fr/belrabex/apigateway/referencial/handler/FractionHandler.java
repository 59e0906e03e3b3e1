/*
 * Exposes fraction operations as Vert.x route handlers that forward each HTTP request as an RPC
 * through RabbitmqUtil.sendRPC and write the reply back as the HTTP response. Every handler first
 * asks Authorized.getUser for a user from the request headers, and a null result ends the request
 * with 403 without sending anything. Otherwise the handler passes the absolute URI, the user, the
 * headers, a ReferencialRouting key and an encoded payload to sendRPC. The callback then does one
 * of three things: ends the response with the reply body, sets a status taken from an "error"
 * field in the reply, or hands the reply to ResponseUtil.getStatusResponse. The handlers keep no
 * state besides the shared instance returned by getInstance.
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

public class FractionHandler {

    /**
     * Lazily created single instance handed out by getInstance; the class has no other fields.
     */
    private static FractionHandler instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FractionHandler getInstance() {
        if (instance == null) {
            instance = new FractionHandler();
        }
        return instance;
    }

    /**
     * Sends an empty string as the payload on the FRACTION_ALL_READ key and relays the reply body
     * through ResponseUtil.getResponse without looking at its content.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            // A null result from Authorized.getUser is the only case treated as refused: it skips
            // the RPC and ends with 403.
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.FRACTION_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Same flow as getAll on the FRACTION_COUNT key; the count arrives as the reply body and is
     * written out as received.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.FRACTION_COUNT(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Reads one fraction by the code path parameter; unlike the other handlers here, both the
     * reply and the 403 are written straight on the response rather than through
     * ResponseUtil.getResponse.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
         return routingContext -> {
             String user = Authorized.getUser(routingContext.request().headers());
             if (user != null) {
                 JsonObject object = new JsonObject();
                 // getParam returns null when the route carries no code parameter, and put then
                 // stores a JSON null, so the payload becomes {"code":null}.
                 object.put("code", routingContext.request().getParam("code"));
                 RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                         ReferencialRouting.FRACTION_READ(), object.encode(),
                         (routingKey, body) -> routingContext.response().end(body));
             } else {
                 routingContext.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
             }
         };
    }

    /**
     * Updates the fraction named by the code path parameter with the JSON request body, and parses
     * the reply so that an error code inside it becomes the HTTP status.
     */
    public Handler<RoutingContext> updateFraction(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", routingContext.request().getParam("code"));
                // The request body is nested under "fraction" next to the code, e.g.
                // {"code":"F1","fraction":{...}}; an empty body puts a null value there.
                object.put("fraction", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.FRACTION_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                            // Any failure from parsing or reading the reply, such as a body that
                            // is not a JSON object, is turned into an empty 400 by the catch
                            // below.
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // The test checks for a top-level "error" key; getInteger then
                                // throws if that value is not numeric, which also ends as 400.
                                if (bodyResponse.containsKey("error")) {
                                    // For example, a reply {"error":404} sets status 404 before
                                    // the response is ended with no body, so the error payload
                                    // itself is not forwarded.
                                    routingContext.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    // Replies without an "error" key go back verbatim, as the
                                    // received string rather than the parsed object.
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
     * The whole request body is forwarded as-is; getBodyAsJson returns null on an empty body, which
     * is answered with 400 before any RPC is sent.
     */
    public Handler<RoutingContext> createFraction(Vertx vertx) {
        // A refused user gets 403 here as elsewhere; the null-body check below only runs for an
        // accepted user.
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject fraction = routingContext.getBodyAsJson();
                if (fraction == null) {
                    ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                    return;
                }
                // The payload is re-encoded from the parsed JsonObject rather than taken as the
                // raw request text.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.FRACTION_CREATE(), fraction.encode(),
                        (routingKey, body) -> {
                            // Same reply handling as updateFraction: an "error" key sets the
                            // status from its integer value and ends without a body, any other
                            // reply is forwarded, and any exception gives 400.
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
     * Deletes the fraction named by the code path parameter and passes the response and the reply
     * body to ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> deleteFraction(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // String.valueOf turns a missing parameter into the text "null", so the payload is
                // {"code":"null"} rather than the JSON null that get would send.
                object.put("code", String.valueOf(routingContext.request().getParam("code")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.FRACTION_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Sends the same code payload as deleteFraction on the FRACTION_COUNT_DELETE key and passes
     * the reply to getStatusResponse in the same way.
     */
    public Handler<RoutingContext> getCountDeleteFraction(Vertx vertx) {
         return routingContext -> {
             String user = Authorized.getUser(routingContext.request().headers());
             if (user != null) {
                 JsonObject object = new JsonObject();
                 object.put("code", String.valueOf(routingContext.request().getParam("code")));
                 RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                         ReferencialRouting.FRACTION_COUNT_DELETE(), object.encode(),
                         (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
             } else {
                 ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
             }
         };
    }

    /**
     * Purge takes no arguments: the payload is an empty object encoded as {}, not the empty string
     * that getAll and getCount send.
     */
    public Handler<RoutingContext> purgeFraction(Vertx vertx) {
         return routingContext -> {
             String user = Authorized.getUser(routingContext.request().headers());
             if (user != null) {
                 JsonObject object = new JsonObject();
                 RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                         ReferencialRouting.FRACTION_PURGE(), object.encode(),
                         (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
             } else {
                 ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
             }
         };
    }

    /**
     * Replaces a fraction with the request body; an empty body stops at 400 before any RPC, and
     * the reply is relayed without checking for an "error" key.
     */
    public Handler<RoutingContext> replaceFraction(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = routingContext.getBodyAsJson();
                if (object == null) {
                    ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                    return;
                }
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.FRACTION_REPLACE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }
}
