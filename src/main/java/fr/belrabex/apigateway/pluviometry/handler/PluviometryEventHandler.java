/*
 * Builds Vert.x request handlers for pluviometer events, each of which forwards its HTTP call over
 * RabbitMQ as a request-reply message. Every handler reads the caller's user from the request
 * headers through Authorized.getUser; with no user it answers 403 and ends the response. Otherwise
 * it packs path parameters, the user name or the request body into a JsonObject and calls
 * RabbitmqUtil.sendRPC with a PluviometryRouting key. The reply body is passed, together with the
 * response, to ResponseUtil.getStatusResponse. One shared instance comes from getInstance, and the
 * router calls each factory once to get a reusable handler.
 */
package fr.belrabex.apigateway.pluviometry.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.PluviometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PluviometryEventHandler {
    /**
     * The shared instance, created by getInstance; the class holds no other state.
     */
    private static PluviometryEventHandler instance;

    public static PluviometryEventHandler getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new PluviometryEventHandler();
        }
        return instance;
    }

    /**
     * Serves GET /:stationId/event/:eventId. Both path segments are sent as integers under the
     * keys eventId and stationId.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException for a segment such as "abc", so a
                // non-numeric id leaves the handler before any RPC is sent; "12" becomes 12.
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));

                // sendRPC also receives the absolute URI, the user and all request headers. The
                // callback ignores its routingKey and uses only the reply body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_READ(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                // When the headers yield no user, the response is an empty 403 and no message is
                // sent.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getByStation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The station id goes out under the key id, matching the :id segment of GET
                // /:id/event.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_BY_STATION_READ(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The full event list needs no path or body values, so an empty string is sent
                // instead of an encoded JsonObject.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_ALL_READ(), "", (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> insert(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The user name goes into the payload as well as into the separate user argument
                // of sendRPC.
                object.put("user", user);
                // getBodyAsJson decodes the body as a JSON object; a body that is not valid JSON
                // throws here, before the RPC.
                object.put("event", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_INSERT(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("event", r.getBodyAsJson());
                // The event is identified only by eventId, sent under the key id rather than
                // eventId as get and delete do; stationId from the path is not included.
                object.put("id", Integer.valueOf(r.request().getParam("eventId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_UPDATE(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same payload shape as get: eventId and stationId, both as integers.
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_DELETE(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> sendEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                // The body must decode as a JSON array and is sent under the key email; a JSON
                // object body fails here before any RPC.
                object.put("email", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_EVENT_SEND_BY_MAIL(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getEventsByCampaign(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Here id is the campaign id from /campaign/:id/event, and the user name is added
                // to the payload.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_EVENT_BY_CAMPAIGN_ALL_READ(), object.encode(), (routingKey, body) -> {
                    ResponseUtil.getStatusResponse(r.response(), body);
                });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
}
