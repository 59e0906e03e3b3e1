/*
 * Serves the culture-family endpoints as Vert.x handlers that authenticate the caller from the
 * headers and answer 403 when no user is found. Otherwise they forward a JSON payload through
 * RabbitmqUtil.sendRPC with a culture-family ReferencialRouting key. Most replies go straight to
 * ResponseUtil.getStatusResponse, but update and create first parse the reply to use an "error"
 * field as the HTTP status. No request state is kept, and getInstance hands out one shared
 * instance.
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

public class CulturesFamilyHandler {

    private static CulturesFamilyHandler instance;

    /**
     * Sends "{}" and leaves building the response from the reply to
     * ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_ALL_READ(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // The read handlers getAll, getCount and get end the 403 directly on the response,
                // while the write handlers use ResponseUtil.getResponse.
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Sends the empty string rather than an empty JSON object.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_COUNT(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * A missing or non-numeric "id" makes Integer.valueOf throw before any message is sent.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // A copy of the body becomes the payload and gets the body itself nested under
                // "cultureFamily", plus "id" and "user". For example, the body {"name":"A"}
                // is sent as {"name":"A","id":3,"cultureFamily":{"name":"A"},"user":...}.
                JsonObject object = r.getBodyAsJson().copy();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("cultureFamily", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_UPDATE(), object.encode(), (routingKey, body) -> {
                            try {
                                // Throws when the reply is not a JSON object, and the catch then
                                // ends the response with 400.
                                final JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    // Takes the status from the reply's "error" value, so
                                    // {"error":409} gives 409. Unlike the contributor handlers,
                                    // the error reply body is still passed on. Both branches make
                                    // the same call, so the preset status is their only
                                    // difference. A non-numeric "error" makes getInteger throw,
                                    // which also ends in 400.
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

    /**
     * Builds the payload like update but without "id": body {"name":"A"} is sent as
     * {"name":"A","user":"u1","cultureFamily":{"name":"A"}}. A client-sent top-level "user" is
     * replaced by the authenticated caller.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // copy() makes a deep copy, so the keys put on the payload are not added to the
                // object nested under "cultureFamily".
                JsonObject object = r.getBodyAsJson().copy();
                object.put("user", user);
                object.put("cultureFamily", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_CREATE(), object.encode(), (routingKey, body) -> {
                            try {
                                final JsonObject bodyResponse = new JsonObject(body);
                                // Same reply handling as in update: an "error" field sets the
                                // status before the body is passed on.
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

    /**
     * The body must be a JSON array, such as [3,5], and is sent unchanged. Unlike the other
     * writes, no "user" field is added.
     */
    public Handler<RoutingContext> deleteMultiple(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                final JsonArray object = r.getBodyAsJsonArray();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends "{}", with neither an id nor a user in the payload.
     */
    public Handler<RoutingContext> purge(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_PURGE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the family id from the path, the caller and the body array of culture ids. For
     * example, id "3" and body [1,2] give {"id":3,"user":"u1","culturesIds":[1,2]}.
     */
    public Handler<RoutingContext> updateCultures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                object.put("culturesIds", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CULTURE_FAMILY_UPDATE_CULTURES(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CulturesFamilyHandler getInstance() {
        if (instance == null)
            instance = new CulturesFamilyHandler();
        return instance;
    }
}
