/*
 * Turns culture-related HTTP requests into request/reply messages sent with RabbitmqUtil.sendRPC,
 * and writes each reply back to the HTTP response. Each factory method returns a Vert.x handler
 * that first resolves the caller with Authorized.getUser from the request headers and answers 403
 * when that yields null. Otherwise it builds a payload from path parameters or the body and sends
 * it with the request URI, the user, the headers and a ReferencialRouting key. The HTTP response
 * is only completed later, inside the reply callback, which receives the reply body. getInstance
 * hands out one shared instance.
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

public class CulturesHandler
{
    private static CulturesHandler instance;

    /**
     * Sends an empty JSON object, encoded as "{}", and passes the reply body unchanged to
     * ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }


    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Unlike getAll, the payload here is an empty string rather than "{}", so no JSON
                // text is sent at all.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_COUNT(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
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
                // Integer.valueOf throws NumberFormatException when the id parameter is missing or
                // not a number, for example "abc", so no message is sent and the exception leaves
                // the handler; "42" gives the payload {"id":42}.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getCulturesByTerritory(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Besides the id, the user name resolved from the headers is copied into the
                // payload under "user", so it travels in the body as well as in the sendRPC user
                // argument.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Sends {"id":<path id>,"culture":<request body>}; unlike the plain readers, this handler
     * parses the reply so that an "error" field can set the HTTP status.
     */
    public Handler<RoutingContext> updateCulture(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("culture", context.getBodyAsJson());
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                    try {
                        // new JsonObject(body) throws when the reply is not a JSON object, which
                        // routes to the catch and a 400 response.
                        JsonObject bodyResponse = new JsonObject(body);
                        // Only a reply with an "error" key takes this branch; getInteger then needs
                        // an integer "error" field.
                        if (bodyResponse.containsKey("error")) {
                            context.response().setStatusCode(bodyResponse.getInteger("error"));
                            ResponseUtil.getStatusResponse(context.response(), body);
                        } else {
                            // Both branches forward the same reply body; they differ only in
                            // whether a status was set just before.
                            ResponseUtil.getStatusResponse(context.response(), body);
                        }
                    } catch (Exception e) {
                        // Also reached when "error" is not numeric, since setStatusCode would then
                        // fail.
                        ResponseUtil.getResponse(context.response(), 400).end();
                    }
                });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"user":...,"culture":<request body>} and follows the same status handling as
     * updateCulture: a reply such as {"error":404,...} sets status 404 before the body is
     * forwarded, and a reply that is not a JSON object gives 400.
     */
    public Handler<RoutingContext> createCulture(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("culture", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_CREATE(), object.encode(),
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

    public Handler<RoutingContext> deleteCulture(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The request body is read as a JSON array and re-encoded as the whole payload,
                // with no id or user field added.
                JsonArray object = context.getBodyAsJsonArray();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> getCountDeleteCulture(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Builds {"id":n} from the path exactly like get, but sends it on the
                // CULTURE_COUNT_DELETE key.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_COUNT_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> purgeCulture(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // No request data is read: the payload is always "{}", so only the routing key and
                // the user argument vary between calls.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_PURGE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> replaceCulture(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The JSON object body is forwarded as the payload without additions, so the
                // payload carries only what the client sent.
                JsonObject object = context.getBodyAsJson();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_REPLACE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }




    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CulturesHandler getInstance()
    {
        if(instance == null){
            instance = new CulturesHandler();
        }
        return instance;
    }
}
