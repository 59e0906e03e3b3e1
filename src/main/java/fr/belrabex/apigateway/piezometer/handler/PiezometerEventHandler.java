/*
 * Exposes Vert.x HTTP route handlers for piezometer events, diagnostics, solutions, actions and
 * intervention causes, each of which forwards the request as a RabbitMQ RPC and writes the reply
 * back to the client. Every handler takes the same path: it reads the caller from the request
 * headers through Authorized, answers 403 with an empty body when no user is found, and otherwise
 * builds a payload from path parameters, query parameters or the request body. It then calls
 * RabbitmqUtil.sendRPC with the absolute URI, the user, the headers, a PiezometryRouting key and
 * the encoded payload. The reply callback hands the body either to ResponseUtil.getStatusResponse
 * or to ResponseUtil.getResponse(...).end, and one shared instance is handed out by getInstance.
 */
package fr.belrabex.apigateway.piezometer.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.PiezometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Holds no per-request state. The only field is the static instance, so each handler factory can
 * be called any number of times, and each returned lambda works only on the RoutingContext it is
 * given.
 */
public class PiezometerEventHandler {

    /**
     * Set lazily by getInstance and null until the first call.
     */
    private static PiezometerEventHandler instance;

    /**
     * Asks for the events of one piezometer. The "id" path parameter is parsed as an Integer, so
     * "42" is sent as {"id":42}; an absent or non-numeric value throws NumberFormatException
     * inside the lambda before any message goes out.
     */
    public Handler<RoutingContext> getEvents(Vertx vertx) {
        return requestContext -> {
            // The user is taken from the headers alone. A null result is the only case that leads
            // to the 403 branch, and this same check opens every handler below.
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(requestContext.request().getParam("id")));
                // The reply comes back asynchronously. The callback ignores the routing key and
                // passes the response object and the reply body to getStatusResponse, so this
                // handler never ends the response itself on the success path.
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                // No RPC is sent here: the response is ended at once with status 403 and no body.
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Builds the payload from two path parameters of different types. For id "5" and date "1500",
     * it sends {"piezometerId":5,"date":1500.0}. A missing "date" makes Double.valueOf throw, so
     * both parameters must be present and numeric.
     */
    public Handler<RoutingContext> getEventLastReplacementActions(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("piezometerId", Integer.valueOf(requestContext.request().getParam("id")));
                object.put("date", Double.valueOf(requestContext.request().getParam("date")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                    PiezometryRouting.PIEZOMETER_EVENT_REPLACEMENT_ACTIONS_READ(), object.encode(), (routingKey, body) ->
                        ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * The "id" path parameter is parsed as a Double here, so "8" travels as 8.0, unlike getEvents.
     * The user is written into the payload as well as passed to sendRPC.
     */
    public Handler<RoutingContext> getEventsByCampaign(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(requestContext.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                    PiezometryRouting.PIEZOMETER_EVENT_BY_CAMPAIGN_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil
                    .getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads no request parameters. The payload carries only the user, so the result can depend
     * only on who is asking.
     */
    public Handler<RoutingContext> getEventsToClose(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_TO_CLOSE(), object.encode(), (routingKey, body) -> ResponseUtil
                        .getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Serves both creation and update from one factory: add picks the routing key and decides
     * whether the "eventId" path parameter is read at all. Both variants send {"user":...,
     * "piezometerEvent":...} and end the response with the raw reply body.
     */
    public Handler<RoutingContext> addOrUpdateEvent(Vertx vertx, boolean add) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                // The request body must parse as a JSON object. It is modified in place and then
                // nested whole under "piezometerEvent".
                final JsonObject eventObject = requestContext.getBodyAsJson();
                final JsonObject object = new JsonObject();
                // The path "id" overwrites any "code" that the client put in the body, so the URL
                // decides which piezometer the event belongs to.
                eventObject.put("code", Integer.valueOf(requestContext.request().getParam("id")));
                // Defaults to the create key, and only the update branch below replaces it.
                String rabbitmqKey = PiezometryRouting.PIEZOMETER_EVENT_CREATE();
                // For add=false with id "7" and eventId "3", the event gets code 7 and number 3
                // and is sent under the update key. With add=true, "eventId" is never read and
                // "number" keeps whatever value the body held.
                if (!add) {
                    eventObject.put("number", Integer.valueOf(requestContext.request().getParam("eventId")));
                    rabbitmqKey = PiezometryRouting.PIEZOMETER_EVENT_UPDATE();
                }
                object.put("user", user);
                object.put("piezometerEvent", eventObject);
                // Unlike most read handlers, the reply goes through getResponse(...).end(body)
                // rather than getStatusResponse.
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(), rabbitmqKey,
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Lists events for the current user, with an optional type filter taken from the query string.
     */
    public Handler<RoutingContext> getAllEvents(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                // "eventTypes" is optional. When it is present, it must be JSON array text:
                // "[1,2]" becomes a two-element JsonArray, while "1,2" fails to decode and throws.
                // When it is absent, the key is left out of the payload entirely.
                if (requestContext.request().getParam("eventTypes") != null)
                    object.put("eventTypes", new JsonArray(requestContext.request().getParam("eventTypes")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                    PiezometryRouting.PIEZOMETER_EVENTS_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil
                                .getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Uses the request body itself as the payload. JsonObject.put replaces an existing key, so any
     * "user" field sent by the client is overwritten by the authenticated user.
     */
    public Handler<RoutingContext> getInterventionEvents(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = requestContext.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_INTERVENTION_EVENTS_ALL_READ(), object.encode(), (routingKey, body) ->
                        ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads one event. Both path parameters become Doubles, so id "3" and eventId "10" are sent as
     * {"piezometerId":3.0,"eventId":10.0}.
     */
    public Handler<RoutingContext> getEvent(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject json = new JsonObject();
                json.put("piezometerId", Double.valueOf(requestContext.request().getParam("id")));
                json.put("eventId", Double.valueOf(requestContext.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_READ(), json.encode(), (routingKey, body) -> ResponseUtil
                        .getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload shape as getEvent and differs only in its routing key, so a change
     * to how ids are parsed should be made in both handlers.
     */
    public Handler<RoutingContext> deleteEvent(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject json = new JsonObject();
                json.put("piezometerId", Double.valueOf(requestContext.request().getParam("id")));
                json.put("eventId", Double.valueOf(requestContext.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_DELETE(), json.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Maps the same two path parameters to "code" and "number", the names addOrUpdateEvent uses
     * inside an event, but here as Doubles and at the top level, next to the user.
     */
    public Handler<RoutingContext> facebookPublish(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject json = new JsonObject();
                json.put("user", user);
                json.put("code", Double.valueOf(requestContext.request().getParam("id")));
                json.put("number", Double.valueOf(requestContext.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_FACEBOOK_PUBLISH(), json.encode(), (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Takes no input at all. The payload is an empty string rather than JSON text, and the four
     * handlers that follow use the same pattern with different routing keys.
     */
    public Handler<RoutingContext> getAllDiagnostic(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_DIAGNOSTIC_ALL_READ(), "", (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Follows the same empty-payload pattern as getAllDiagnostic and differs only in its routing
     * key.
     */
    public Handler<RoutingContext> getAllDiagnosticLinkMaterial(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_DIAGNOSTIC_LINK_MATERIAL_ALL_READ(), "", (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Follows the same empty-payload pattern as getAllDiagnostic and differs only in its routing
     * key.
     */
    public Handler<RoutingContext> getAllDiagnosticLinkEventType(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_DIAGNOSTIC_LINK_EVENT_TYPE_ALL_READ(), "", (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Follows the same empty-payload pattern as getAllDiagnostic and differs only in its routing
     * key.
     */
    public Handler<RoutingContext> getAllSolution(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_SOLUTION_ALL_READ(), "", (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Follows the same empty-payload pattern as getAllDiagnostic and differs only in its routing
     * key.
     */
    public Handler<RoutingContext> getAllLinkProblemSolution(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_PROBLEM_SOLUTION_ALL_READ(), "", (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads the piezometer from a path parameter named "piezoId", not "id" as most handlers here
     * do, so the route must declare that name or Integer.valueOf receives null and throws.
     */
    public Handler<RoutingContext> getActions(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("piezometerId", Integer.valueOf(requestContext.request().getParam("piezoId")));
                object.put("eventId", Integer.valueOf(requestContext.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_SOLUTION_READ(), object.encode(), (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Sends an empty JSON object, which encodes to "{}". The diagnostic handlers above send an
     * empty string instead, so a consumer that parses the body as JSON sees different input.
     */
    public Handler<RoutingContext> getAllEventsAction(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENTS_ACTION_ALL_READ(), object.encode(), (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Sends the "id" path parameter as an Integer, so "12" becomes {"id":12}.
     */
    public Handler<RoutingContext> getAllActions(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(requestContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_ACTION_ALL_READ(), object.encode(), (routingKey, body) ->
                        ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Sends the user and a module, both read from the request headers through Authorized. No path
     * or body input is used.
     */
    public Handler<RoutingContext> getStationDataWithCampaignsAndEvents(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(requestContext.request().headers()));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_STATION_DATA_CAMPAIGNS_EVENTS_READ(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Nests the request body, without changes, under "event" next to the user. Whatever JSON
     * object the client sends is forwarded as-is.
     */
    public Handler<RoutingContext> createEventWithDiagnostic(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("event", requestContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_DIAGNOSTIC_CREATE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload as createEventWithDiagnostic plus an "eventId" parsed as a Double
     * from the path, so "4" is sent as 4.0.
     */
    public Handler<RoutingContext> updateWithDiagnostic(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("event", requestContext.getBodyAsJson());
                object.put("eventId", Double.valueOf(requestContext.request().getParam("eventId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_EVENT_DIAGNOSTIC_UPDATE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body unchanged and adds no "user" key. The user reaches the broker only
     * as a sendRPC argument, not inside the payload.
     */
    public Handler<RoutingContext> getChartLandmarks(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = requestContext.getBodyAsJson();
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_CHART_LANDMARKS_READ(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(requestContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * The request body must be a JSON array, and it is stored under "email". The event and station
     * ids are parsed as Integers, so eventId "9" and stationId "2" with body ["a@b"] give
     * {"eventId":9,"stationId":2,"email":["a@b"]}.
     */
    public Handler<RoutingContext> sendEvent(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(requestContext.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(requestContext.request().getParam("stationId")));
                object.put("email", requestContext.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETRY_EVENT_SEND_BY_MAIL(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads the causes of an intervention. The ids come from the "eventId" and "piezoId" path
     * parameters as Integers, and the reply is passed to getStatusResponse.
     */
    public Handler<RoutingContext> getCauseInterventions(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(requestContext.request().getParam("eventId")));
                object.put("piezoId", Integer.valueOf(requestContext.request().getParam("piezoId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_CAUSE_INTERVENTION_READ(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same id pair as getCauseInterventions. The request body must be a JSON array, and
     * it is sent under "causeInterventions".
     */
    public Handler<RoutingContext> insertCauseInterventions(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(requestContext.request().getParam("eventId")));
                object.put("piezoId", Integer.valueOf(requestContext.request().getParam("piezoId")));
                object.put("causeInterventions", requestContext.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_CAUSE_INTERVENTION_INSERT(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Uses the same two Integer ids as the read and insert handlers above. It sends no body
     * content, so the whole selection rests on the event and piezometer ids.
     */
    public Handler<RoutingContext> deleteCauseInterventions(Vertx vertx) {
        return requestContext -> {
            final String user = Authorized.getUser(requestContext.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(requestContext.request().getParam("eventId")));
                object.put("piezoId", Integer.valueOf(requestContext.request().getParam("piezoId")));
                RabbitmqUtil.sendRPC(requestContext.request().absoluteURI(), user, requestContext.request().headers(),
                        PiezometryRouting.PIEZOMETER_CAUSE_INTERVENTION_DELETE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(requestContext.response(), body));
            } else {
                ResponseUtil.getResponse(requestContext.response(), 403).end();
            }
        };
    }

    /**
     * Creates the handler on the first call and returns that same object on every later call. It
     * holds no per-request state, so routes that share it share no data through it.
     */
    public static PiezometerEventHandler getInstance() {
        if (instance == null)
            instance = new PiezometerEventHandler();
        return instance;
    }
}
