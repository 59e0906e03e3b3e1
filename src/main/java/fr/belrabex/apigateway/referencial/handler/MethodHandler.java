/*
 * Route handlers for methods addressed by a string code. Each one checks that the request headers
 * yield a user and relays the request as a RabbitMQ RPC message. Replies are handled in three
 * ways. getAll, getCount, get and replaceMethod write the reply body unchanged through
 * ResponseUtil.getResponse. updateMethod and createMethod parse the reply as JSON and turn an
 * "error" field into the HTTP status. deleteMethod, getCountDeleteMethod and purgeMethod hand the
 * reply to ResponseUtil.getStatusResponse. A null user gets 403 with an empty body and no message
 * is sent.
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

public class MethodHandler {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static MethodHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // getAll sends an empty string while getCount sends "{}"; both write the reply
                // back as the body without inspecting it.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_COUNT(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                // The code is taken as a plain string without parsing. If the parameter is absent,
                // getParam gives null and the payload is {"code":null}, whereas deleteMethod sends
                // the text "null".
                object.put("code", r.request().getParam("code"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> updateMethod(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                // The path code is paired with the body nested under method: path code M1 sends
                // {"code":"M1","method":{...}}.
                object.put("method", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                            try {
                                // Parsing the reply comes first. A reply that is not a JSON
                                // object, such as a bare array or plain text, throws here and ends
                                // in 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // This is a key check, so only a reply with a top-level
                                // "error" field takes this branch.
                                if (bodyResponse.containsKey("error")) {
                                    // getInteger throws when "error" is not numeric, and a null
                                    // "error" value fails in setStatusCode; the catch below turns
                                    // both into 400.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    // The response ends with an empty body, so only the status
                                    // carries the failure: a reply {"error":409} becomes a 409
                                    // with no content.
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    // A reply without an error key is forwarded verbatim as the
                                    // response body.
                                    ResponseUtil.getResponse(r.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> createMethod(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // Unlike updateMethod, the body is sent as it is, with no path code and no
                // wrapper, so any code has to be inside the body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.METHOD_CREATE(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // Key check, not a substring match: see updateMethod.
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    ResponseUtil.getResponse(r.response()).end(body);
                                }
                            } catch (Exception e) {
                                // Reached on an unparseable reply or on a non-numeric or null
                                // error value, the same cases as in updateMethod.
                                ResponseUtil.getResponse(r.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
                            }
                        });

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> deleteMethod(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                // String.valueOf turns a missing code into the four-letter text "null", so the
                // payload becomes {"code":"null"} rather than a JSON null.
                object.put("code", String.valueOf(r.request().getParam("code")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getCountDeleteMethod(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                // Same payload as deleteMethod; only the routing key differs, and the reply again
                // goes to getStatusResponse.
                object.put("code", String.valueOf(r.request().getParam("code")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_COUNT_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> purgeMethod(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // Purge sends only "{}", with no code.
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_PURGE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> replaceMethod(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // The body is forwarded unchanged and the reply is written back unchanged, with no
                // check for an error field.
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.METHOD_REPLACE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static MethodHandler getInstance() {
        // The first call creates the instance and later calls return it.
        if (instance == null) {
            instance = new MethodHandler();
        }
        return instance;
    }
}
