/*
 * Exposes sensor REST operations as Vert.x route handlers that forward each HTTP request over
 * RabbitMQ and relay the reply. Every handler follows the same path: it resolves the caller from
 * the request headers through Authorized and answers 403 with an empty body when no user is found.
 * Otherwise it builds a JSON payload from path or query parameters and the body, then calls
 * RabbitmqUtil.sendRPC with a MaterielRouting key. The reply callback writes the HTTP response,
 * through getStatusResponse for the create, read, update and delete routes, or by ending a plain
 * response with the raw body for the assignment, picture and files routes. The handlers share no
 * state, and callers obtain one SensorHandler through getInstance.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Each public method returns a new handler lambda that keeps no per-request state outside the
 * RoutingContext it receives, so one handler can be registered once and serve every matching
 * request.
 */
public class SensorHandler {

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static SensorHandler instance;

    /**
     * Lists sensors. The payload always carries the user, and it gets withEquipment only when that
     * query parameter is present, so an absent parameter leaves the key out instead of sending
     * false.
     */
    public Handler<RoutingContext> getAll(Vertx vertx)
    {
        return r -> {
            // Authorization gate repeated in every handler: a null user ends the request with 403
            // before any payload is built or any message is sent.
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                String param = r.request().getParam("withEquipment");
                // Boolean.valueOf yields true only for "true" in any letter case, and any other
                // present value becomes false. For example, ?withEquipment=TRUE gives
                // {"user":"u1","withEquipment":true}, while ?withEquipment=1 gives false.
                if(param != null)
                    object.put("withEquipment", Boolean.valueOf(param));

                // Besides the routing key and the encoded payload, sendRPC receives the absolute
                // URI, the user and the original request headers. Its callback gets the reply's
                // routing key and body, and here hands the body to getStatusResponse together with
                // the HTTP response.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Reads one sensor by its numeric path id.
     */
    public Handler<RoutingContext> get(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException when id is missing, non-numeric or
                // outside the int range (3000000000, for example), so the lambda fails before
                // sendRPC and no reply is written here. The same holds for every id and siteId
                // parsed below.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates a sensor from the request body.
     */
    public Handler<RoutingContext> createSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The parsed body is nested under "sensor" next to the user, so the backend
                // receives a single object such as {"user":"u1","sensor":{...}}.
                object.put("sensor", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_CREATE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Updates a sensor by combining the path id, the user and the body into one payload. For
     * example, id "7" with body {"name":"x"} gives {"id":7,"user":"u1","sensor":{"name":"x"}}.
     */
    public Handler<RoutingContext> updateSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                object.put("sensor", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_UPDATE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Deletes a sensor by its path id.
     */
    public Handler<RoutingContext> deleteSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                // The payload holds only the id. The caller reaches the backend through the user
                // argument of sendRPC, not inside the JSON.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_DELETE(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Lists hydrometry assignments across sensors. No parameter is read, so the payload is an
     * empty string rather than an encoded JSON object.
     */
    public Handler<RoutingContext> getAssignmentHydrometries(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            // From here on, the reply callbacks end a response from getResponse with the raw reply
            // body instead of going through getStatusResponse, so the backend's reply text is
            // written unchanged.
            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_HYDROMETRY_ALL_READ(),
                        "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Reads the hydrometry assignments of the sensor given by the path id.
     */
    public Handler<RoutingContext> getAssignmentHydrometry(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                // This handler sends {"id":n} under
                // MATERIEL_SENSOR_ID_ASSIGNMENT_HYDROMETRY_ALL_READ, while
                // getAssignmentHydrometrySensors sends the same payload shape under
                // MATERIEL_SENSOR_ASSIGNMENT_HYDROMETRY_ID_READ. Only the routing key separates
                // the two lookups, so exchanging the keys would exchange what each route returns.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_HYDROMETRY_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends the path id under the hydrometry ID_READ key, using the same id-only payload as
     * getAssignmentHydrometry.
     */
    public Handler<RoutingContext> getAssignmentHydrometrySensors(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_HYDROMETRY_ID_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Needs both the id and siteId path parameters, and parses both as ints, so a missing siteId
     * fails the handler just as a missing id does. For example, id "4" and siteId "9" give
     * {"id":4,"siteId":9}.
     */
    public Handler<RoutingContext> getAssignmentHydrometrySensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_HYDROMETRY_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Piezometer version of the all-sensors listing, with an empty-string payload.
     */
    public Handler<RoutingContext> getAssignmentPiezometers(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_PIEZOMETER_ALL_READ(),
                        "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Piezometer counterpart of getAssignmentHydrometry, keyed by
     * MATERIEL_SENSOR_ID_ASSIGNMENT_PIEZOMETER_ALL_READ.
     */
    public Handler<RoutingContext> getAssignmentPiezometer(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_PIEZOMETER_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Piezometer counterpart of getAssignmentHydrometrySensors. It sends the same {"id":n} payload
     * under a different key.
     */
    public Handler<RoutingContext> getAssignmentPiezometerSensors(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_PIEZOMETER_ID_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Piezometer lookup by id and siteId, built the same way as getAssignmentHydrometrySensor.
     */
    public Handler<RoutingContext> getAssignmentPiezometerSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_PIEZOMETER_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Pluviometer listing across sensors, which reads no parameters and sends an empty string.
     */
    public Handler<RoutingContext> getAssignmentPluviometers(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_PLUVIOMETER_ALL_READ(),
                        "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Pluviometer assignments of one sensor, sending the id under the ID_ASSIGNMENT ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentPluviometer(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_PLUVIOMETER_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends the path id under the pluviometer ASSIGNMENT ID_READ key. The payload matches
     * getAssignmentPluviometer, and only the key differs.
     */
    public Handler<RoutingContext> getAssignmentPluviometerSensors(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_PLUVIOMETER_ID_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Pluviometer lookup that needs both the id and siteId ints in the path.
     */
    public Handler<RoutingContext> getAssignmentPluviometerSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_PLUVIOMETER_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Qualitometer listing across sensors, with an empty-string payload.
     */
    public Handler<RoutingContext> getAssignmentQualitometers(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_QUALITOMETER_ALL_READ(),
                        "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Qualitometer assignments of one sensor, keyed by
     * MATERIEL_SENSOR_ID_ASSIGNMENT_QUALITOMETER_ALL_READ.
     */
    public Handler<RoutingContext> getAssignmentQualitometer(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_QUALITOMETER_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same id-only payload as getAssignmentQualitometer, sent under the qualitometer ASSIGNMENT
     * ID_READ key.
     */
    public Handler<RoutingContext> getAssignmentQualitometerSensors(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_QUALITOMETER_ID_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Qualitometer lookup by id and siteId. A non-numeric value in either parameter stops the
     * handler before sending.
     */
    public Handler<RoutingContext> getAssignmentQualitometerSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_QUALITOMETER_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Installation listing across sensors. No parameters are read and the payload is an empty
     * string.
     */
    public Handler<RoutingContext> getAssignmentInstallations(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_INSTALLATION_ALL_READ(),
                        "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Installation assignments of one sensor, sending the id under the ID_ASSIGNMENT ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentInstallation(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_INSTALLATION_ALL_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends the path id under the installation ASSIGNMENT ID_READ key, with the same payload shape
     * as getAssignmentInstallation.
     */
    public Handler<RoutingContext> getAssignmentInstallationSensors(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ASSIGNMENT_INSTALLATION_ID_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Installation lookup that parses both id and siteId as ints before building the payload.
     */
    public Handler<RoutingContext> getAssignmentInstallationSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_ID_ASSIGNMENT_INSTALLATION_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Fetches a sensor picture by the code parameter, which is passed through as a string and not
     * parsed.
     */
    public Handler<RoutingContext> getPictureSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                // When code is absent, getParam returns null and the payload becomes
                // {"code":null}, and the request is still sent.
                object.put("code", r.request().getParam("code"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_PICTURE_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same code-keyed request as getPictureSensor, sent under MATERIEL_SENSOR_FILES_READ.
     */
    public Handler<RoutingContext> getFilesSensor(Vertx vertx)
    {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SENSOR_FILES_READ(),
                        object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Returns the shared handler object, creating it on the first call. Later calls return that
     * same object.
     */
    public static SensorHandler getInstance() {
        if(instance == null)
            instance = new SensorHandler();

        return instance;
    }
}
