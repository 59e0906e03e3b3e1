/*
 * Turns authenticated HTTP requests about a qualitometer's events into RPC messages and writes
 * each RPC reply back as the HTTP response. Each handler factory returns a Vert.x route handler
 * that first resolves the caller with Authorized.getUser from the request headers, and answers 403
 * with an empty body when that yields null. For a known user it copies path parameters, and
 * sometimes the request body, into a JSON payload and calls RabbitmqUtil.sendRPC with the absolute
 * URI, the user, the headers and a routing key chosen per operation. Most reply callbacks end the
 * response with the raw reply body, some hand it to ResponseUtil.getStatusResponse, and the
 * create/update handler inspects the reply for an error code first.
 */
package fr.belrabex.apigateway.qualitometer.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class QualitometerEventHandler {

    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * one; the class has no other fields, so one instance can serve all routes.
     */
    private static QualitometerEventHandler instance;

    /**
     * Reads the events of one qualitometer: the id path parameter is sent as a JSON number under
     * "id", e.g. id=42 becomes {"id":42.0}. A missing or non-numeric id makes Double.valueOf throw
     * before any message is sent.
     */
    public Handler<RoutingContext> getEvents(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), StationRouting.STATION_QUALITOMETER_EVENT_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response())
                                .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * No path parameter is used here: the payload carries only the resolved user under "user", so
     * the request depends on the caller alone, not on a station id.
     */
    public Handler<RoutingContext> getAllEvents(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), StationRouting.STATION_QUALITOMETER_EVENTS_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response())
                                .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same user-only payload as getAllEvents, but on a QualityRouting key, and passes
     * the reply to ResponseUtil.getStatusResponse instead of writing it directly.
     */
    public Handler<RoutingContext> getEventsToClose(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), QualityRouting.QUALITOMETER_EVENT_TO_CLOSE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Serves creation (add true) and update (add false) from one request body. The body JSON gets
     * "code" from the id parameter; for updates it also gets "number" from eventId, and the
     * routing key switches from CREATE to UPDATE. Example: id=7, eventId=3 and body
     * {"comment":"x"} send {"comment":"x","code":7.0,"number":3.0} on the update key.
     */
    public Handler<RoutingContext> addOrUpdateEvent(Vertx vertx, boolean add){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject jsonFront = r.getBodyAsJson();
                // Overwrites any "code" the client put in the body, so the path parameter always
                // wins.
                jsonFront.put("code", Double.valueOf(r.request().getParam("id")));
                String rabbitmqKey = StationRouting.STATION_QUALITOMETER_EVENT_CREATE();
                if (!add) {
                    jsonFront.put("number", Double.valueOf(r.request().getParam("eventId")));
                    rabbitmqKey = StationRouting.STATION_QUALITOMETER_EVENT_UPDATE();
                }
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), rabbitmqKey,
                        jsonFront.encode(), (routingKey, body) -> {
                            // The reply must parse as a JSON object. Any failure here, including a
                            // non-object reply or an "error" value that is not an integer, becomes
                            // a 400 with no body.
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // This branch is taken only when the reply object has a top-level
                                // "error" key.
                                if(bodyResponse.containsKey("error")){
                                    // The error value becomes the HTTP status and the reply text
                                    // is not forwarded: a reply {"error":404} produces a 404 with
                                    // an empty body.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response())
                                            .end();
                                } else {
                                    ResponseUtil.getResponse(r.response())
                                            .end(body);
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
     * Reads one event. The keys differ from the update path: id and eventId go under
     * "qualitometerId" and "eventId", not "code" and "number".
     */
    public Handler<RoutingContext> getEvent(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject json = new JsonObject();
                json.put("qualitometerId", Double.valueOf(r.request().getParam("id")));
                json.put("eventId", Double.valueOf(r.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), StationRouting.STATION_QUALITOMETER_EVENT_READ(),
                        json.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response())
                                .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same two-key payload as getEvent, only on the delete routing key; the reply body
     * is written as-is.
     */
    public Handler<RoutingContext> deleteEvent(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject json = new JsonObject();
                json.put("qualitometerId", Double.valueOf(r.request().getParam("id")));
                json.put("eventId", Double.valueOf(r.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), StationRouting.STATION_QUALITOMETER_EVENT_DELETE(),
                        json.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response())
                                .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Uses the "code"/"number" key pair like addOrUpdateEvent, plus the caller under "user".
     */
    public Handler<RoutingContext> facebookPublish(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject json = new JsonObject();
                json.put("user", user);
                json.put("code", Double.valueOf(r.request().getParam("id")));
                json.put("number", Double.valueOf(r.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        StationRouting.STATION_QUALITOMETER_EVENT_FACEBOOK_PUBLISH(),
                        json.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * eventId and stationId are parsed with Integer.valueOf, so "3" gives the JSON integer 3 while
     * "3.0" throws, unlike the Double parsing elsewhere. The body must be a JSON array and is
     * stored under "email".
     */
    public Handler<RoutingContext> sendEvent(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                object.put("email", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), StationRouting.STATION_QUALITOMETER_EVENT_SEND_BY_MAIL(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The first call constructs the instance and every later call returns that same object.
     */
    public static QualitometerEventHandler getInstance(){
        if (instance == null) instance = new QualitometerEventHandler();
        return instance;
    }
}
