/*
 * Turns hydrological station event requests into RabbitMQ RPC calls and sends the replies back as
 * HTTP responses. Each handler first gets the caller from the request headers with
 * Authorized.getUser, and answers 403 without sending anything when that returns null. Otherwise
 * it builds a JSON payload from path parameters, the caller and sometimes the request body. It
 * sends that payload through RabbitmqUtil.sendRPC under a HydrologicalRouting key and writes the
 * HTTP response from the reply callback. getInstance lazily creates one shared instance, and the
 * handlers keep no state in it.
 */
package fr.belrabex.apigateway.hydrologicalStation.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.HydrologicalRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.time.Instant;

/**
 * Hydrological Station Event Handler
 */
public class HydrologicalStationEventHandler {
    /**
     * Assigned only by the first getInstance call and reused after that.
     */
    private static HydrologicalStationEventHandler instance;

    /**
     * Asks for the events of the station named by the "id" path parameter, and the payload carries
     * only that id: path id "7" gives {"id":7}. The start time, routing key and payload string go
     * to getStatusResponse along with the reply.
     */
    public Handler<RoutingContext> getEvents(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException for a missing or non-numeric id
                // such as "abc", so the exception leaves the handler before any RPC is sent.
                object.put("id", Integer.valueOf(r.request().getParam(("id"))));
                // Taken before the RPC is sent, so the value given to getStatusResponse marks when
                // the request started.
                Instant dteDeb = Instant.now();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body, dteDeb, HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_ALL_READ(), object.toString()));
            } else {
                // The caller is unknown, so the response ends with status 403 and an empty body.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike getEvents, the payload has no id and only {"user": caller}, and the reply goes
     * through the two-argument getStatusResponse.
     */
    public Handler<RoutingContext> getAllEvents(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                Instant dteDeb = Instant.now();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_EVENTS_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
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
                // The campaign id comes from "idCampaign" but is sent under the key "id":
                // idCampaign "3" for caller "u" gives {"id":3,"user":"u"}.
                object.put("id", Integer.valueOf(r.request().getParam(("idCampaign"))));
                object.put("user", user);
                Instant dteDeb = Instant.now();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_BY_CAMPAIGN_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Handles both create and update, chosen by add. The request body is the event, and its "code"
     * is set from path "id". For an update, "number" comes from path "eventId" and the routing key
     * changes from CREATE to UPDATE. Example: id "4", eventId "2" and body {"comment":"x"} send
     * the event {"comment":"x","code":4,"number":2} inside {"user":..., "hydrologicalEvent":...}.
     */
    public Handler<RoutingContext> addOrUpdateEvent(Vertx vertx, boolean add) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject eventObject = r.getBodyAsJson();
                JsonObject object = new JsonObject();
                // The path values replace any "code" or "number" that the client put in the body.
                eventObject.put("code", Integer.valueOf(r.request().getParam(("id"))));
                String rabbitmqKey = HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_CREATE();
                if(!add) {
                    eventObject.put("number", Integer.valueOf(r.request().getParam(("eventId"))));
                    rabbitmqKey = HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_UPDATE();
                }
                object.put("user", user);
                object.put("hydrologicalEvent", eventObject);
                final String nameQueue =  rabbitmqKey;
                Instant dteDeb = Instant.now();
                // Unlike the other handlers, this one decodes the reply itself, so a numeric
                // "error" in the reply becomes the HTTP status.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), rabbitmqKey, object.encode(),
                        (routingKey, body) -> {
                            try {
                                // A reply that is not a JSON object makes this constructor throw,
                                // which ends in the catch below with status 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // This branch is taken only when the reply has a top-level
                                // "error" key. getInteger("error") then fails if that key is not
                                // a number, and the catch below turns that into a 400.
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    // On success the raw reply string is written unchanged as the
                                    // response body.
                                    ResponseUtil.getResponse(r.response()).end(body);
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
     * Reads one event, identified by both the station id and the event id. Both are parsed with
     * Double.valueOf, so path "12" is sent as 12.0, not 12.
     */
    public Handler<RoutingContext> getEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject json = new JsonObject();
                // Double.valueOf throws for a missing or non-numeric parameter, before any RPC is
                // sent.
                json.put("hydrologicalStationId", Double.valueOf(r.request().getParam("id")));
                json.put("eventId", Double.valueOf(r.request().getParam("eventId")));
                Instant dteDeb = Instant.now();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body, dteDeb, HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_READ(), json.toString()));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload, with the same parsing, as getEvent, but sends it under the DELETE
     * routing key.
     */
    public Handler<RoutingContext> deleteEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject json = new JsonObject();
                json.put("hydrologicalStationId", Double.valueOf(r.request().getParam("id")));
                json.put("eventId", Double.valueOf(r.request().getParam("eventId")));
                Instant dteDeb = Instant.now();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_DELETE(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body, dteDeb, HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_DELETE(), json.toString()));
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
                // The ids come from "eventId" and "stationId", not from "id".
                object.put("eventId", Integer.valueOf(r.request().getParam(("eventId"))));
                object.put("stationId", Integer.valueOf(r.request().getParam(("stationId"))));
                // The request body must be a JSON array, and it is stored whole under "email".
                object.put("email", r.getBodyAsJsonArray());
                Instant dteDeb = Instant.now();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_SEND_BY_MAIL(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body, dteDeb, HydrologicalRouting.HYDROLOGICAL_STATION_EVENT_SEND_BY_MAIL(), object.toString()));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static HydrologicalStationEventHandler getInstance() {
        if (instance == null) {
            instance = new HydrologicalStationEventHandler();
        }
        return instance;
    }
}
