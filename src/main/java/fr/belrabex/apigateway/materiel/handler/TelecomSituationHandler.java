/*
 * Turns HTTP requests about telecom situations and telecom types into RabbitMQ RPC calls and
 * writes the reply back to the HTTP response. Each public method returns a Vert.x handler that
 * follows the same path: read the user from the request headers, answer 403 when there is none,
 * otherwise build a small JSON payload from path or query parameters or the body and send it with
 * sendRPC under one MaterielRouting key. The callback passed to sendRPC hands the reply body to
 * ResponseUtil.getStatusResponse on the original response. The only shared state is the single
 * instance kept by getInstance, and the handlers themselves store nothing between requests.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.HandlerUtil;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Class to handle the telecom situation url
 */
public class TelecomSituationHandler {

    /**
     * Instance
     */
    private static TelecomSituationHandler instance;

    /**
     * @param vertx The vertx
     * @return Get all materiel telecom situation of a telecom
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        // The lambda runs once per matching request, so everything below is rebuilt for each call
        // and nothing leaks between requests.
        return req -> {
            // Authorization is decided only by whether Authorized.getUser finds a user in the
            // headers; every handler in the class uses this same null check before doing any work.
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The id path parameter is parsed with Integer.valueOf, so a missing or
                // non-numeric id (for example "abc") throws NumberFormatException here and no RPC
                // is sent; "12" becomes the JSON number 12 under idTelecom.
                object.put("idTelecom", Integer.valueOf(req.request().getParam("id")));

                // The absolute URI, user and original headers go with the message, and the reply
                // callback ignores the routing key and passes only the body on, so the HTTP
                // response is completed asynchronously when the RPC reply arrives.
                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_SITUATION_ALL_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                // With no user the response is ended immediately with 403 and no message is
                // published.
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Get a telecom situation
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same lookup as getAll but keyed as idTelecomSituation, so the receiver reads a
                // single situation rather than the list for a telecom.
                object.put("idTelecomSituation", Integer.valueOf(req.request().getParam("id")));

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_SITUATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return The last piezometer situation of a site
     */
    public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Reads siteId rather than id, so the route for this handler must declare a siteId
                // parameter or Integer.valueOf throws.
                object.put("siteId", Integer.valueOf(req.request().getParam("siteId")));
                // The typeSite constant is the only thing that separates this handler from the
                // other getLastSituation variants; they all send
                // MATERIEL_TELECOM_LAST_SITUATION_READ with a payload of the form {siteId,
                // typeSite}.
                object.put("typeSite", 1);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return The last qualitometer situation of a site
     */
    public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("siteId", Integer.valueOf(req.request().getParam("siteId")));
                // Same routing key and payload shape as the handler above, differing only in this
                // typeSite value, so changing it changes which site family the receiver looks up.
                object.put("typeSite", 3);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return The last installation situation of a site
     */
    public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("siteId", Integer.valueOf(req.request().getParam("siteId")));
                // Again only typeSite differs; a new site family can be served by copying this
                // handler with another value and a new route.
                object.put("typeSite", 7);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return The last hydrometer situation of a site
     */
    public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("siteId", Integer.valueOf(req.request().getParam("siteId")));
                // Distinct typeSite value for this endpoint; the shared routing key means the
                // receiver must tell site families apart from this field alone.
                object.put("typeSite", 4);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return The last pluviometer situation of a site
     */
    public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("siteId", Integer.valueOf(req.request().getParam("siteId")));
                // Last of the per-site-family variants, again differing only in this typeSite
                // value.
                object.put("typeSite", 2);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return The last situation of a telecom
     */
    public Handler<RoutingContext> getLastSituation(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Unlike the site variants this sends a telecom id under the key id and uses
                // MATERIEL_TELECOM_LAST_SITUATION_BY_TELECOM_READ, so no typeSite is included.
                object.put("id", Integer.valueOf(req.request().getParam("id")));

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_BY_TELECOM_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Get telecom types
     */
    public Handler<RoutingContext> getTypes(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                String param = req.request().getParam("withEquipmentType");
                // The flag is optional: when the query parameter is absent the payload stays {}
                // and the receiver applies its own default; when present, Boolean.valueOf yields
                // true only for "true" in any letter case, so "1" or "yes" are sent as false.
                if (param != null) object.put("withEquipmentType", Boolean.valueOf(param));


                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Get a telecom type
     */
    public Handler<RoutingContext> getType(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Plain numeric id of the telecom type; the same parsing rule applies, so a bad id
                // throws before any message is published.
                object.put("id", Integer.valueOf(req.request().getParam("id")));

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Delete a type of telecom
     */
    public Handler<RoutingContext> deleteType(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(req.request().getParam("id")));
                // The acting user is copied into the payload as well as passed to sendRPC, so the
                // receiver of the delete can read who made the change from the message body.
                object.put("user", user);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_DELETE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Create a new type of telecom
     */
    public Handler<RoutingContext> createType(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The request body is parsed as JSON and nested under input, so a body that is not
                // valid JSON fails here and nothing is sent; the sent message looks like {"input":
                // {...}, "user": "..."}.
                object.put("input", req.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_CREATE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Update a type of telecom
     */
    public Handler<RoutingContext> updateType(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same envelope as createType; no id is taken from the path, so the target type
                // must be identified inside the body itself.
                object.put("input", req.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_UPDATE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Create a new telecom situation
     */
    public Handler<RoutingContext> createTelecomSituation(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                // The raw body string is forwarded unchanged, without the input or user wrapping
                // used by createType, so the receiver gets exactly what the client posted and only
                // learns the user from the sendRPC argument.
                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_SITUATION_CREATE(),
                        req.getBodyAsString(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Update a telecom situation
     */
    public Handler<RoutingContext> updateTelecomSituation(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The situation id comes from the path while the new content comes from the body,
                // so a body carrying its own id does not override the one in the URL.
                object.put("idTelecomSituation", Integer.valueOf(req.request().getParam("id")));
                // The parsed body is nested under telecomSituation, so the sent message is
                // {"idTelecomSituation": n, "telecomSituation": {...}}.
                object.put("telecomSituation", req.getBodyAsJson());

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_SITUATION_UPDATE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Delete a telecom situation
     */
    public Handler<RoutingContext> deleteTelecomSituation(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Only the id is sent; unlike deleteType the user is not copied into the payload.
                object.put("idTelecomSituation", Integer.valueOf(req.request().getParam("id")));

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_SITUATION_DELETE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Get all the last telecom situations
     */
    public Handler<RoutingContext> getAllLastSituation(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // No parameters are read, and the payload carries only the user, so the receiver
                // can narrow the returned list by that user if it wishes.
                object.put("user", user);

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_LAST_SITUATION_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @param vertx The vertx
     * @return Get the telecom situations of an event of a station
     */
    public Handler<RoutingContext> getByEvent(Vertx vertx) {
        return req -> {
            String user = Authorized.getUser(req.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(req.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(req.request().getParam("stationId")));
                // stationType is passed through HandlerUtil.getStationType instead of being parsed
                // here, while eventId and stationId are parsed with Integer.valueOf and throw on a
                // missing or non-numeric value.
                object.put("stationType", HandlerUtil.getStationType(req.request().getParam("stationType")));

                RabbitmqUtil.sendRPC(req.request().absoluteURI(), user, req.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_SITUATION_EVENT_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(req.response(), body));
            } else {
                ResponseUtil.getResponse(req.response(), 403).end();
            }
        };
    }

    /**
     * @return The instance
     */
    public static TelecomSituationHandler getInstance() {
        // The instance is created on the first call and the same object is returned afterwards;
        // since the class keeps no other fields, handlers from one instance behave the same as
        // from any other.
        if (instance == null) instance = new TelecomSituationHandler();
        return instance;
    }
}
