/*
 * Turns each watershed HTTP request into an RPC sent through RabbitmqUtil.sendRPC with a
 * ReferencialRouting key and a JSON payload, then answers the HTTP response from the reply. Every
 * handler first reads the user from the request headers with Authorized.getUser. A null user gets
 * a 403 with an empty body and sends no message. The payloads take one of three forms: the path id
 * parsed as a Double, the request body as JSON, or an empty object. Replies are written back as
 * the raw body, as a status taken from an "error" field (create and update), or through
 * ResponseUtil.getStatusResponse (delete, countDelete and purge).
 */
package fr.belrabex.apigateway.watershed.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class WatershedHandler {

    /**
     * Created on the first getInstance call and then returned to every route that asks for a
     * handler.
     */
    private static WatershedHandler instance;

    /**
     * Payload is {"user": user, "id": id}, where the id comes from the ":id" path parameter.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Double.valueOf turns "12" into 12.0, which is then encoded as a number. A
                // non-numeric id such as "abc" throws NumberFormatException inside the handler, so
                // no RPC is sent.
                object.put("id", Double.valueOf(context.request().getParam("id")));

                // The reply callback ends the response with the reply body unchanged, with no
                // check of its content.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                // Without a user no message goes out; the client gets 403 and an empty body.
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Payload carries only the user; the reply body is returned unchanged.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_ALL_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends "{}" with no user key in the payload, although the user is still given to sendRPC as
     * its own argument.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_COUNT(), new JsonObject().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same payload shape as get ({"user", "id"} with a Double id) but a different routing key, so
     * the same id reaches another consumer.
     */
    public Handler<RoutingContext> getStations(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Double.valueOf(context.request().getParam("id")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_STATIONS_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body JSON as the whole payload, with no user or id added. The reply is
     * inspected before it is written.
     */
    public Handler<RoutingContext> createWatershed(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_CREATE(), context.getBodyAsJson().encode(), (routingKey, body) -> {
                            try {
                                // A reply that is not a JSON object makes this constructor throw,
                                // which the catch below turns into a 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // Only a reply with a top-level "error" field takes this path,
                                // and its value is used as the status code.
                                if(bodyResponse.containsKey("error")){
                                    // The "error" value becomes the HTTP status and the body stays
                                    // empty; for example {"error":409} gives 409 with no content.
                                    // getInteger throws if the value is not a number, which also
                                    // ends in 400.
                                    context.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(context.response()).end();
                                }
                                else {
                                    ResponseUtil.getResponse(context.response()).end(body);
                                }
                            } catch (Exception e) {
                                // Reached for any exception raised while parsing the reply or
                                // applying its "error" value.
                                ResponseUtil.getResponse(context.response(), 400).end();
                            }
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Wraps the body as {"id": id, "watershed": body}, so the consumer gets the path id apart from
     * the data. No user key is added here.
     */
    public Handler<RoutingContext> updateWatershed(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(context.request().getParam("id")));
                object.put("watershed", context.getBodyAsJson());
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_UPDATE(), object.encode(), (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // Same rule as in createWatershed: an "error" key sets the status
                                // with an empty body, otherwise the reply passes through.
                                if(bodyResponse.containsKey("error")){
                                    context.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(context.response()).end();
                                }
                                else {
                                    ResponseUtil.getResponse(context.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(context.response(), 400).end();
                            }
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Payload holds only the Double id; turning the reply into a status is left to
     * ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> deleteWatershed(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_DELETE(), object.encode(), (routingKey, body) -> {
                            // Unlike get, the reply body is not written directly;
                            // getStatusResponse decides what reaches the client.
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same {"id"} payload as deleteWatershed but under a separate routing key, and
     * answers in the same way through getStatusResponse.
     */
    public Handler<RoutingContext> getCountDeleteWatershed(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_COUNT_DELETE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends an empty object with no id, so the request names no single watershed.
     */
    public Handler<RoutingContext> purgeWatershed(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_PURGE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * The request body is forwarded as is, and the reply is written raw with no "error" check,
     * unlike create and update.
     */
    public Handler<RoutingContext> replaceWatershed(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = context.getBodyAsJson();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_REPLACE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Even for an upload, the request body must parse as JSON; the encoded object is the whole
     * payload and the reply is returned unchanged.
     */
    public Handler<RoutingContext> uploadCSV(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = context.getBodyAsJson();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_IMPORT_CSV(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as uploadCSV: the body is read as JSON here too, and only the routing key differs.
     */
    public Handler<RoutingContext> uploadXML(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = context.getBodyAsJson();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), ReferencialRouting.WATERSHED_IMPORT_XML(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }
            else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Lazily creates the instance on the first call; later calls return that same object.
     */
    public static WatershedHandler getInstance() {
        if(instance == null) {
            instance = new WatershedHandler();
        }

        return instance;
    }

}
