/*
 * Exposes Vert.x route handlers that read sensor situations, sensor types and last situations, and
 * create, update or delete sensor situations and sensor types. Each handler first resolves the
 * caller from the request headers through Authorized.getUser. If a user is found, it builds a
 * payload from path or query parameters or from the request body, and sends it with a routing key
 * over RabbitMQ through RabbitmqUtil.sendRPC. The reply body is written back to the HTTP response
 * by getStatusResponse; with no user, the request ends at once with 403. Callers obtain the
 * handlers from one lazily created instance returned by getInstance.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;
import static fr.belrabex.apigateway.ResponseUtil.getStatusResponse;
import static fr.belrabex.apigateway.util.HandlerUtil.getStationType;

/**
 * Holds no per-request state, so one instance can build every handler; each factory method returns
 * a new lambda bound to its own routing key and payload shape.
 */
public class SensorSituationHandler {

    /**
     * Set on the first getInstance call and returned unchanged on every later call.
     */
    private static SensorSituationHandler instance;

    /**
     * Builds the payload {"idSensor": n} from the "id" path parameter, so on this route "id" names
     * a sensor, not a situation. Integer.valueOf throws NumberFormatException when the parameter
     * is missing or not a decimal integer, for example "12a". The exception leaves the handler
     * before any RPC is sent, and the same holds for every handler below that parses a parameter
     * this way.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            // A null user is the only case that leads to the 403 branch; any non-null value is
            // passed on as the caller identity in the RPC.
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("idSensor", Integer.valueOf(routingContext.request().getParam("id")));
                // Arguments are the absolute request URI, the user, the original headers, the
                // routing key and the encoded payload. The callback ignores the routing key it
                // receives and hands the raw reply body to getStatusResponse, so this branch never
                // ends the response itself.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_SITUATION_ALL_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Reads the same "id" path parameter as getAll, but sends it under the key "idSensorSituation"
     * with the single-situation read key. The same parameter name therefore stands for a different
     * entity here.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("idSensorSituation", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_SITUATION_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Reads the "siteId" path parameter instead of "id". This handler shares
     * MATERIEL_SENSOR_LAST_SITUATION_READ with the four sibling site handlers below. Only the
     * typeSite constant sets them apart: 1 here, 3 for qualitometer, 7 for installation, 4 for
     * hydrometer and 2 for pluviometer. These values must stay distinct or two routes would send
     * identical requests.
     */
    public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                context.put("typeSite", 1);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Same flow as the piezometer handler; with siteId "12" the encoded payload is
     * {"siteId":12,"typeSite":3}.
     */
    public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                context.put("typeSite", 3);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Same flow as the other site handlers, differing only in the typeSite constant 7.
     */
    public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                context.put("typeSite", 7);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Same flow as the other site handlers, differing only in the typeSite constant 4.
     */
    public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                context.put("typeSite", 4);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Same flow as the other site handlers, differing only in the typeSite constant 2.
     */
    public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                context.put("typeSite", 2);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Sends the "id" path parameter under the plain key "id" with the by-sensor last-situation
     * key, so no typeSite is attached, unlike the site handlers.
     */
    public Handler<RoutingContext> getLastSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_BY_SENSOR_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Takes no path parameter. The optional query parameter "withEquipmentType" is the only input.
     */
    public Handler<RoutingContext> getTypes(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                String withEquipmentType = routingContext.request().getParam("withEquipmentType");
                // The key is added only when the parameter is present, so a request without it
                // sends {}. Boolean.valueOf yields true only for "true" in any letter case, so "1"
                // or "yes" is sent as false.
                if (withEquipmentType != null) context.put("withEquipmentType", Boolean.valueOf(withEquipmentType));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_TYPE_ALL_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Sends the "id" path parameter as {"id": n} with the single sensor-type read key.
     */
    public Handler<RoutingContext> getType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_TYPE_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Unlike the read handlers, the payload also carries the user as a field, next to the user
     * already passed to sendRPC; for id "5" and user u it encodes {"id":5,"user":"u"}.
     */
    public Handler<RoutingContext> deleteType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                context.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_TYPE_DELETE(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Wraps the parsed JSON request body under "input" and adds the user. The body must have been
     * read before this handler runs, and a body that is not valid JSON makes getBodyAsJson throw
     * before any RPC is sent.
     */
    public Handler<RoutingContext> createType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("input", routingContext.getBodyAsJson());
                context.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_TYPE_CREATE(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Payload shape is identical to createType, with the body under "input" plus the user, and no
     * id is read from the path. Any identifier of the type to update can only come from inside the
     * body.
     */
    public Handler<RoutingContext> updateType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("input", routingContext.getBodyAsJson());
                context.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_TYPE_UPDATE(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Forwards the request body string as the RPC payload without parsing or wrapping it. Unlike
     * createType, no user field is added and malformed JSON is not rejected here.
     */
    public Handler<RoutingContext> createSensorSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_SITUATION_CREATE(),
                        routingContext.getBodyAsString(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Combines the "id" path parameter with the JSON body. For id "9" and body {"a":1} the payload
     * is {"idSensorSituation":9,"sensorSituation":{"a":1}}. A body that is not valid JSON throws
     * before sending.
     */
    public Handler<RoutingContext> updateSensorSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("idSensorSituation", Integer.valueOf(routingContext.request().getParam("id")));
                context.put("sensorSituation", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_SITUATION_UPDATE(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Sends only {"idSensorSituation": n}. Unlike deleteType, the user is not added to the payload
     * and travels only through the sendRPC arguments.
     */
    public Handler<RoutingContext> deleteSensorSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("idSensorSituation", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_SITUATION_DELETE(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Takes no request parameters. The payload holds only the resolved user, which is its sole
     * input.
     */
    public Handler<RoutingContext> getAllLastSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_LAST_SITUATION_ALL_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Needs three path parameters. eventId and stationId must parse as integers, and stationType
     * is converted by getStationType before being added. A non-numeric eventId or stationId throws
     * before the RPC is sent.
     */
    public Handler<RoutingContext> getByEvent(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject context = new JsonObject();
                context.put("eventId", Integer.valueOf(routingContext.request().getParam("eventId")));
                context.put("stationId", Integer.valueOf(routingContext.request().getParam("stationId")));
                context.put("stationType", getStationType(routingContext.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_SENSOR_SITUATION_EVENT_READ(),
                        context.encode(),
                        (routingKey, body) -> getStatusResponse(routingContext.response(), body));
            } else
                getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static SensorSituationHandler getInstance() {
        if (instance == null) instance = new SensorSituationHandler();

        return instance;
    }
}
