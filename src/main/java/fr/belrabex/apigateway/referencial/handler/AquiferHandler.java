/*
 * Builds Vert.x route handlers for reading, counting, creating, updating, replacing and deleting
 * aquifers by forwarding each request as an RPC through RabbitmqUtil. Every handler except getOne
 * first asks Authorized for the caller from the request headers. When there is no caller, it
 * answers 403 without sending anything. An accepted request sends the absolute URI, the user, the
 * headers, a ReferencialRouting key and a JSON or empty payload, and the HTTP response is written
 * only inside the reply callback. The reply is handled in one of three ways: written back as the
 * body, handed to ResponseUtil.getStatusResponse, or checked for an "error" key that becomes the
 * status. getInstance keeps one lazily created handler in a static field.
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

import java.net.HttpURLConnection;

/**
 * The returned lambdas read everything they need from the RoutingContext they receive and keep
 * nothing between requests, so one instance can serve every aquifer route.
 */
public class AquiferHandler {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static AquiferHandler instance;

    public AquiferHandler() {
    }

    /**
     * With a user, an empty-string payload is sent under the all-read key, and the reply text
     * becomes the response body unchanged.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.AQUIFER_ALL_READ(), "", (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }


    /**
     * No Authorized check is made here: the RPC always carries the fixed user name public-user, so
     * this read is answered whether or not the caller sent credentials.
     */
    public Handler<RoutingContext> getOne(Vertx vertx) {
        return context -> {
            JsonObject object = new JsonObject();
           // The path value is put as it is; when the parameter is absent, getParam yields null
           // and the encoded payload holds "code":null.
           object.put("code", context.request().getParam("code"));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  "public-user",context.request().headers(),
                        ReferencialRouting.AQUIFER_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.AQUIFER_COUNT(), "", (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    /**
     * Lazy creation: the first call builds the handler and later calls return that same object,
     * though the public constructor can still make separate instances.
     */
    public static AquiferHandler getInstance() {
        if(instance == null) {
            instance = new AquiferHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> updateAquifer(Vertx vertx) {
        return context -> {


            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // The payload nests the client body beside the path code. For example, code A1
                // with body {"name":"x"} is sent as {"code":"A1","aquifer":{"name":"x"}}.
                JsonObject object = new JsonObject();
                object.put("code", context.request().getParam("code"));
                object.put("aquifer",context.getBodyAsJson());
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.AQUIFER_UPDATE(),
                        object.encode(),
                        (routingKey, body) -> {
                            try{
                                JsonObject bodyResponse = new JsonObject(body);

                                // Only a top-level "error" key counts. If its value is not an
                                // integer, getInteger or setStatusCode throws and the catch
                                // answers 400.
                                if (bodyResponse.containsKey("error")) {
                                    // The status is set on the response before
                                    // ResponseUtil.getResponse is called without a status
                                    // argument, and the response then ends with no body.
                                    context.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(context.response()).end();
                                } else {
                                    ResponseUtil.getResponse(context.response()).end(body);
                                }
                            } catch (Exception e){
                                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_BAD_REQUEST).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(context.response(),HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> createAquifer(Vertx vertx) {
        return context -> {
                String user = Authorized.getUser(context.request().headers());

                if(user != null) {
                    // Unlike updateAquifer, the body is sent without wrapping; a null body stops
                    // here with 400 and no RPC is made.
                    JsonObject aquifer = context.getBodyAsJson();
                    if (aquifer == null) {
                        ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_BAD_REQUEST).end();
                        return;
                    }
                    RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                            ReferencialRouting.AQUIFER_CREATE(), aquifer.encode(), (routingKey, body) -> {
                                try {
                                    JsonObject bodyResponse = new JsonObject(body);

                                    // Example: a reply of {"error":409} ends with status 409 and
                                    // an empty body, while {"code":"A1"} is written back as
                                    // received. A reply that is not a JSON object lands in the
                                    // catch and gives 400.
                                    if (bodyResponse.containsKey("error")) {
                                        context.response().setStatusCode(bodyResponse.getInteger("error"));
                                        ResponseUtil.getResponse(context.response()).end();
                                    } else {
                                        ResponseUtil.getResponse(context.response()).end(body);
                                    }
                                } catch (Exception e) {
                                    ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_BAD_REQUEST).end();
                                }
                            });
                } else {
                    ResponseUtil.getResponse(context.response(),HttpURLConnection.HTTP_FORBIDDEN).end();
                }
            };
    }

    public Handler<RoutingContext> deleteAquifer(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // String.valueOf turns a missing code into the text "null" rather than a JSON
                // null, so the code value in this payload is always a string.
                object.put("code", String.valueOf(context.request().getParam("code")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.AQUIFER_DELETE(), object.encode(),
                        (routingKey, body) -> {
                            // The raw reply goes to ResponseUtil.getStatusResponse, which is given
                            // the response to write; nothing here inspects the reply.
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    /**
     * Builds the same payload as deleteAquifer, sends it under the count-delete key, and passes
     * the reply to getStatusResponse in the same way.
     */
    public Handler<RoutingContext> getCountDeleteAquifer(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(context.request().getParam("code")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.AQUIFER_COUNT_DELETE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);});
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }


    public Handler<RoutingContext> replaceAquifer(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // The client body goes through as is; a missing body is answered with 400.
                JsonObject object = context.getBodyAsJson();
                if (object == null) {
                    ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_BAD_REQUEST).end();
                    return;
                }
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.AQUIFER_REPLACE(), object.encode(),
                        (routingKey, body) -> {
                            // The reply becomes the body without the error-key check that
                            // createAquifer and updateAquifer apply.
                            ResponseUtil.getResponse(context.response())
                                    .end(body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }
}
