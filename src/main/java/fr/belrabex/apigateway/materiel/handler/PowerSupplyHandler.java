/*
 * Exposes power-supply endpoints as Vert.x route handlers that forward each HTTP call to a backend
 * service over RabbitMQ RPC and relay the reply. Each factory method returns a new lambda that
 * reads the caller from the request headers through Authorized.getUser and answers 403 when no
 * user comes back. For a known user, the lambda packs path or query parameters, and sometimes the
 * JSON body, into a JsonObject. It then hands the encoded text to RabbitmqUtil.sendRPC with the
 * request's absolute URI, the user, the headers and one MaterielRouting key per operation. The
 * reply callback ends the HTTP response, and one shared handler object is handed out by
 * getInstance.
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
 * Holds no per-request state, so one object can serve every route it is registered on; all request
 * data lives in the RoutingContext captured by each lambda.
 */
public class PowerSupplyHandler {

    /**
     * Created lazily by getInstance on its first call and reused by every later call.
     */
    private static PowerSupplyHandler instance;

    /**
     * Builds the list handler; the Vertx argument is not read by the lambda, which works only on
     * the RoutingContext given by the router.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return routingContext -> {
            // A null result is the only signal of a refused caller; every handler in the class
            // branches on it before touching parameters or the body.
            String userEmail = Authorized.getUser(routingContext.request().headers());

            // The 403 branch ends the response with no body and sends nothing over RabbitMQ, so no
            // backend call is made for a refused caller.
            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("user", userEmail);

                // The optional filter is only added when the query parameter is present, so the
                // backend can tell an absent flag from false.
                String withEquipment = routingContext.request().getParam("withEquipment");
                // Boolean.valueOf is true only for "true" in any letter case, so
                // ?withEquipment=TRUE gives true while ?withEquipment=1 or =yes gives false.
                if (withEquipment != null)
                    fullRequest.put("withEquipment", Boolean.valueOf(withEquipment));

                // The callback ignores the routing key of the reply and passes the raw reply body
                // to getStatusResponse, which writes the response; the five create, read, update
                // and delete handlers reply this way, unlike the assignment, picture and file
                // handlers further down.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ALL_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads a single power supply, selected by the id route parameter.
     */
    public Handler<RoutingContext> get(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                // Integer.valueOf turns "12" into 12; a missing or non-numeric id such as "abc"
                // throws NumberFormatException here, before any RPC is sent and without writing a
                // 403.
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                fullRequest.put("user", userEmail);

                // The payload sent for id 12 by user u is {"id":12,"user":"u"}; the key order
                // follows the put calls above.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Creates a power supply from the request body, so the route needs Vert.x's BodyHandler to
     * have run first, or no body is available to getBodyAsJson.
     */
    public Handler<RoutingContext> createPowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("user", userEmail);
                // The client's JSON object is nested whole under "powerSupply" rather than merged,
                // so its own fields cannot overwrite "user".
                fullRequest.put("powerSupply", routingContext.getBodyAsJson());

                // Uses the create routing key; the reply is relayed through getStatusResponse like
                // the other write operations.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_CREATE(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Updates the power supply named by the id route parameter with the fields from the JSON body;
     * like create, it depends on the body having been read before this handler runs.
     */
    public Handler<RoutingContext> updatePowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                fullRequest.put("user", userEmail);
                // The payload for id 5 is {"id":5,"user":"u","powerSupply":{...}}, with the id
                // taken from the path, not from the body.
                fullRequest.put("powerSupply", routingContext.getBodyAsJson());

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_UPDATE(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Deletes the power supply named by the id route parameter.
     */
    public Handler<RoutingContext> deletePowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                // The JSON payload holds only the id; the user still reaches sendRPC as its second
                // argument together with the headers.
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                // The reply is relayed through getStatusResponse, the same way as for the other
                // create, read and update handlers.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_DELETE(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Hydrometry assignment handlers start here; this one lists every hydrometry assignment and
     * needs no route parameter.
     */
    public Handler<RoutingContext> getAssignmentHydrometries(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                // Sends an empty string as the message body because there is nothing to filter on;
                // the reply is written to the client unchanged through getResponse(...).end(body),
                // with no status taken from it.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_HYDROMETRY_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads the hydrometry assignments of one power supply, chosen by the id route parameter.
     */
    public Handler<RoutingContext> getAssignmentHydrometry(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                // Parsed the same way as in get, so a missing id fails with NumberFormatException
                // before the RPC.
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_HYDROMETRY_ALL_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Sends the same {"id":n} payload as the previous handler but on a different routing key, so
     * the backend, not this class, decides how the id is read.
     */
    public Handler<RoutingContext> getAssignmentHydrometryPowerSupplys(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_HYDROMETRY_ID_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads one assignment that links a power supply id with a hydrometry site id, both taken from
     * the route.
     */
    public Handler<RoutingContext> getAssignmentHydrometryPowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // Both values must parse as integers: with id=3 and siteId=7 the payload is
                // {"id":3,"siteId":7}, and a missing siteId throws before sending.
                fullRequest.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_HYDROMETRY_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Piezometer assignment handlers repeat the hydrometry set with piezometer routing keys; this
     * one lists all of them with an empty message body.
     */
    public Handler<RoutingContext> getAssignmentPiezometers(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {

                // The reply goes to the client unchanged, as for all assignment handlers.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_PIEZOMETER_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads the piezometer assignments of one power supply chosen by id.
     */
    public Handler<RoutingContext> getAssignmentPiezometer(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_PIEZOMETER_ALL_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Same {"id":n} payload as getAssignmentPiezometer, sent on the id-read routing key instead of
     * the id-all-read one.
     */
    public Handler<RoutingContext> getAssignmentPiezometerPowerSupplys(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_PIEZOMETER_ID_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads one assignment for a power supply id and a piezometer site id taken from the route.
     */
    public Handler<RoutingContext> getAssignmentPiezometerPowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // A siteId such as "7" becomes the integer 7; a non-numeric value throws
                // NumberFormatException inside the handler.
                fullRequest.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_PIEZOMETER_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Pluviometer assignment handlers follow the same four-step pattern; this one lists all
     * pluviometer assignments with an empty message body.
     */
    public Handler<RoutingContext> getAssignmentPluviometers(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_PLUVIOMETER_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads the pluviometer assignments of one power supply chosen by id.
     */
    public Handler<RoutingContext> getAssignmentPluviometer(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_PLUVIOMETER_ALL_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Same {"id":n} payload as the previous handler, routed with the pluviometer id-read key.
     */
    public Handler<RoutingContext> getAssignmentPluviometerPowerSupplys(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_PLUVIOMETER_ID_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads one assignment for a power supply id and a pluviometer site id.
     */
    public Handler<RoutingContext> getAssignmentPluviometerPowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // The payload is complete once siteId is added, so it is sent straight away; its
                // shape matches the other site-level lookups.
                fullRequest.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_PLUVIOMETER_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Qualitometer assignment handlers repeat the pattern; this one lists all qualitometer
     * assignments with an empty message body.
     */
    public Handler<RoutingContext> getAssignmentQualitometers(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_QUALITOMETER_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads the qualitometer assignments of one power supply chosen by id.
     */
    public Handler<RoutingContext> getAssignmentQualitometer(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_QUALITOMETER_ALL_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Same {"id":n} payload, routed with the qualitometer id-read key.
     */
    public Handler<RoutingContext> getAssignmentQualitometerPowerSupplys(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_QUALITOMETER_ID_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads one assignment for a power supply id and a qualitometer site id; both parameters must
     * be integers.
     */
    public Handler<RoutingContext> getAssignmentQualitometerPowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                fullRequest.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_QUALITOMETER_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Installation assignment handlers complete the set; this one lists all installation
     * assignments with an empty message body.
     */
    public Handler<RoutingContext> getAssignmentInstallations(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_INSTALLATION_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads the installation assignments of one power supply chosen by id.
     */
    public Handler<RoutingContext> getAssignmentInstallation(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_INSTALLATION_ALL_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Same {"id":n} payload, routed with the installation id-read key.
     */
    public Handler<RoutingContext> getAssignmentInstallationPowerSupplys(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ASSIGNMENT_INSTALLATION_ID_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }
    /**
     * Reads one assignment for a power supply id and an installation site id, built as
     * {"id":n,"siteId":m}.
     */
    public Handler<RoutingContext> getAssignmentInstallationPowerSupply(Vertx vertx){
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                fullRequest.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_ID_ASSIGNMENT_INSTALLATION_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Fetches picture data for a power supply, keyed by the code route parameter instead of a
     * numeric id.
     */
    public Handler<RoutingContext> getPicturePowerSupply(Vertx vertx) {
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                // The code is kept as a string with no parsing, so a missing parameter is put as
                // JSON null instead of throwing as the integer ids do.
                fullRequest.put("code", routingContext.request().getParam("code"));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_PICTURE_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Fetches file data for a power supply by code; it builds the same payload as
     * getPicturePowerSupply but uses the files routing key and relays the reply unchanged.
     */
    public Handler<RoutingContext> getFilesPowerSupply(Vertx vertx) {
        return routingContext -> {
            String userEmail = Authorized.getUser(routingContext.request().headers());

            if(userEmail != null) {
                JsonObject fullRequest = new JsonObject();
                fullRequest.put("code", routingContext.request().getParam("code"));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userEmail, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_FILES_READ(), fullRequest.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(routingContext.response()).end(body));
            } else
                ResponseUtil.getResponse(routingContext.response(), 403).end();
        };
    }

    /**
     * Returns the shared handler that routes are built from; each call to a factory method on it
     * still yields a new lambda.
     */
    public static PowerSupplyHandler getInstance(){
        // The object is created only when the field is still null, and later calls return that
        // same object.
        if(instance == null)
            instance = new PowerSupplyHandler();

        return instance;
    }
}
