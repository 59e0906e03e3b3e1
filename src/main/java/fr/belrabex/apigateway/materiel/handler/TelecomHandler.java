/*
 * Turns HTTP requests about telecom equipment into message-bus RPC calls and writes each reply
 * back as the HTTP response. Each handler factory returns a Vert.x lambda that follows the same
 * path. It reads the user from the request headers through Authorized and answers 403 when none is
 * found. Otherwise it builds a JSON payload from path or query parameters and the body, then calls
 * RabbitmqUtil.sendRPC with a routing key from MaterielRouting. The reply callback passes the
 * message to ResponseUtil.getStatusResponse or writes it as a plain response body, and the class
 * keeps no state besides one lazily created shared instance.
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
 * Each method below except getInstance returns a new handler per call, and all work happens inside
 * that lambda, so nothing runs until Vert.x routes a request to it and every payload is built
 * fresh for that request.
 */
public class TelecomHandler {

    /**
     * Shared instance, null until the first getInstance call and returned unchanged by every later
     * call.
     */
    private static TelecomHandler instance;

    /**
     * Builds the handler that lists telecoms. The payload always carries the user and adds a
     * boolean withEquipment only when that query parameter is present, and the reply is passed to
     * getStatusResponse rather than written raw.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return routingContext -> {

            // A null user name is the only case that leads to refusal, and every branch below
            // depends on this one lookup of the request headers.
            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){
                JsonObject params = new JsonObject();
                params.put("user", userName);

                // Boolean.valueOf yields true only for the text true in any letter case, so
                // ?withEquipment=TRUE sends true while ?withEquipment=1 or yes sends false.
                // Leaving the parameter out omits the key, and the payload for user u1 then
                // encodes as {"user":"u1"}.
                String withEquipment = routingContext.request().getParam("withEquipment");

                if (withEquipment != null){
                    params.put("withEquipment", Boolean.valueOf(withEquipment));
                }

                // Passes the absolute URI, the user and the raw headers along with the routing key
                // and the encoded JSON text. The callback receives a routing key and the reply
                // message, and this branch writes nothing to the response until that callback
                // runs.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ALL_READ(), params.encode(), ((rKey,message)-> {

                            ResponseUtil.getStatusResponse(routingContext.response(), message);
                        }));
            }else {

                // A refused request ends with status 403 and an empty body, and no message goes to
                // the bus.
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Fetches one telecom by the id path parameter. The payload pairs the id with the user, so id
     * 7 for user u1 encodes as {"id":7,"user":"u1"}, and the reply is passed to getStatusResponse.
     */
    public Handler<RoutingContext> get(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){
                JsonObject params = new JsonObject();
                // Integer.valueOf throws NumberFormatException when id is absent or is not a
                // decimal integer such as 7a. The exception leaves the handler before any RPC is
                // sent, and this code writes no response for it.
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                params.put("user", userName);

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_READ(), params.encode(), ((rKey, message) -> {

                            ResponseUtil.getStatusResponse(routingContext.response(), message);
                        }));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lists telecom types. The payload is the empty string rather than an encoded JSON object
     * because this read takes no parameters.
     */
    public Handler<RoutingContext> getTypes(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                // The reply message becomes the response body as is, through the one-argument
                // getResponse and not getStatusResponse.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_ALL_READ(), "", ((rKey, message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads one telecom type by id. Unlike get, the payload carries only the id and no user key,
     * so the user reaches the bus only as the separate sendRPC argument.
     */
    public Handler<RoutingContext> getType(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                // Written raw like the other type and assignment reads, not through
                // getStatusResponse.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_TYPE_READ(), params.encode(),
                        ((rKey, message) -> ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Creates a telecom from the request body. The parsed body is nested under the telecom key
     * next to the user, so body {"name":"T1"} from user u1 is sent as
     * {"user":"u1","telecom":{"name":"T1"}}.
     */
    public Handler<RoutingContext> createTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("user", userName);
                // getBodyAsJson parses the collected request body, and a body that cannot be
                // decoded as a JSON object makes it throw, which stops the handler before the RPC.
                params.put("telecom", routingContext.getBodyAsJson());

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_CREATE(), params.encode(), ((rKey,message) ->{

                                ResponseUtil.getStatusResponse(routingContext.response(), message);
                                }));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Updates the telecom named by the id path parameter with the request body. The payload joins
     * three keys, id, user and telecom, so a numeric id and a readable JSON body must both be
     * present before the RPC is sent.
     */
    public Handler<RoutingContext> updateTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                // The id is parsed before the body is read, so a bad id fails first even when the
                // body is also malformed.
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                params.put("user", userName);
                params.put("telecom", routingContext.getBodyAsJson());

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_UPDATE(), params.encode(), ((rKey,message) ->{

                            ResponseUtil.getStatusResponse(routingContext.response(), message);
                        }));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Deletes by id. The payload holds the id alone, without the user key that create and update
     * add, yet the reply still goes through getStatusResponse like the other write handlers.
     */
    public Handler<RoutingContext> deleteTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                // For id 9 the payload is {"id":9}.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_DELETE(), params.encode(), ((rKey,message) ->{

                            ResponseUtil.getStatusResponse(routingContext.response(), message);
                        }));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lists every hydrometry assignment of telecoms with an empty-string payload, since this read
     * takes no parameters, and writes the reply unchanged as the body.
     */
    public Handler<RoutingContext> getAssignmentHydrometries(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_HYDROMETRY_ALL_READ(), "", ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Sends only the id under the ID_ASSIGNMENT_HYDROMETRY_ALL_READ key.
     * getAssignmentHydrometryTelecoms sends an identical payload, so the routing key alone
     * separates the two lookups.
     */
    public Handler<RoutingContext> getAssignmentHydrometry(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_HYDROMETRY_ALL_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Differs from getAssignmentHydrometry only in its routing key, ASSIGNMENT_HYDROMETRY_ID_READ.
     * A change to one route's key must therefore not be copied to the other.
     */
    public Handler<RoutingContext> getAssignmentHydrometryTelecoms(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_HYDROMETRY_ID_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Needs both id and siteId. With id 3 and siteId 12 the payload is {"id":3,"siteId":12}.
     */
    public Handler<RoutingContext> getAssignmentHydrometryTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // siteId is parsed after id, so when both are bad the id error is the one raised,
                // and either failure stops the handler before sendRPC.
                params.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_HYDROMETRY_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Piezometer counterpart of getAssignmentHydrometries. It has the same empty-string payload
     * and raw reply, and only the routing key differs.
     */
    public Handler<RoutingContext> getAssignmentPiezometers(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                // The empty string is sent as is, with no JSON encoding.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_PIEZOMETER_ALL_READ(), "", ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Id-only payload under the ID_ASSIGNMENT_PIEZOMETER_ALL_READ key, parsed with the same
     * NumberFormatException rule as every other id here.
     */
    public Handler<RoutingContext> getAssignmentPiezometer(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_PIEZOMETER_ALL_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Same payload as getAssignmentPiezometer but routed with ASSIGNMENT_PIEZOMETER_ID_READ, so
     * the two differ only in routing key.
     */
    public Handler<RoutingContext> getAssignmentPiezometerTelecoms(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_PIEZOMETER_ID_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Piezometer version of the two-key lookup. id and siteId must both be decimal integers, for
     * example id 4 with siteId 20 sends {"id":4,"siteId":20}.
     */
    public Handler<RoutingContext> getAssignmentPiezometerTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // Each key is stored as a number, not as the raw string from the path.
                params.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_PIEZOMETER_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Pluviometer counterpart of the assignment listings. It takes no parameters and sends the
     * empty string.
     */
    public Handler<RoutingContext> getAssignmentPluviometers(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                // The reply is written as the body with no status handling, unlike the telecom
                // write handlers.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_PLUVIOMETER_ALL_READ(), "", ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Id-only pluviometer lookup under the ID_ASSIGNMENT_PLUVIOMETER_ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentPluviometer(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_PLUVIOMETER_ALL_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Same id-only payload as getAssignmentPluviometer, told apart only by the
     * ASSIGNMENT_PLUVIOMETER_ID_READ key.
     */
    public Handler<RoutingContext> getAssignmentPluviometerTelecoms(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_PLUVIOMETER_ID_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Pluviometer lookup by id and siteId. Both parameters are required and parsed in that order
     * before the RPC.
     */
    public Handler<RoutingContext> getAssignmentPluviometerTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // A siteId of 05 parses to 5, so leading zeros are dropped from the payload.
                params.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_PLUVIOMETER_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Qualitometer counterpart of the assignment listings, with an empty-string payload and a raw
     * reply body.
     */
    public Handler<RoutingContext> getAssignmentQualitometers(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                // No params object is built here, so the user name travels only as the sendRPC
                // argument.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_QUALITOMETER_ALL_READ(), "", ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Id-only qualitometer lookup under the ID_ASSIGNMENT_QUALITOMETER_ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentQualitometer(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_QUALITOMETER_ALL_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Same payload as getAssignmentQualitometer but routed with ASSIGNMENT_QUALITOMETER_ID_READ.
     */
    public Handler<RoutingContext> getAssignmentQualitometerTelecoms(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_QUALITOMETER_ID_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Qualitometer lookup by id and siteId. For id 2 and siteId 8 the payload is
     * {"id":2,"siteId":8}.
     */
    public Handler<RoutingContext> getAssignmentQualitometerTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // A missing siteId throws here even when id parsed successfully, so nothing is
                // sent.
                params.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_QUALITOMETER_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Installation counterpart of the assignment listings. It sends the empty string and writes
     * the reply as the body.
     */
    public Handler<RoutingContext> getAssignmentInstallations(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                // The routing key is the only thing that distinguishes this request from the other
                // parameterless listings.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_INSTALLATION_ALL_READ(), "", ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Id-only installation lookup under the ID_ASSIGNMENT_INSTALLATION_ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentInstallation(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_INSTALLATION_ALL_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Same payload as getAssignmentInstallation, routed with ASSIGNMENT_INSTALLATION_ID_READ.
     */
    public Handler<RoutingContext> getAssignmentInstallationTelecoms(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ASSIGNMENT_INSTALLATION_ID_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Installation lookup by id and siteId, both parsed as integers before the RPC is sent.
     */
    public Handler<RoutingContext> getAssignmentInstallationTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                params.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // The parse order matches the other siteId handlers: id first, then siteId.
                params.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_ID_ASSIGNMENT_INSTALLATION_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads pictures by the code parameter, which stays a string and is never parsed, so any text
     * passes through unchanged.
     */
    public Handler<RoutingContext> getPictureTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                // When code is absent, getParam returns null and the payload encodes as
                // {"code":null}.
                params.put("code", routingContext.request().getParam("code"));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_PICTURE_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads files by code with the same string-only payload as getPictureTelecom, under the
     * FILES_READ routing key.
     */
    public Handler<RoutingContext> getFilesTelecom(Vertx vertx){
        return routingContext -> {

            String userName = Authorized.getUser(routingContext.request().headers());

            if (userName != null){

                JsonObject params = new JsonObject();
                // The value is copied as text, so code ab-01 is sent as {"code":"ab-01"}.
                params.put("code", routingContext.request().getParam("code"));

                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), userName, routingContext.request().headers(),
                        MaterielRouting.MATERIEL_TELECOM_FILES_READ(), params.encode(), ((rKey,message) ->
                                ResponseUtil.getResponse(routingContext.response()).end(message)));
            }else {

                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call. Its factory methods still build a new lambda each time they are called.
     */
    public static TelecomHandler getInstance(){
        if (instance==null){
            instance = new TelecomHandler();
        }

        return instance;
    }
}
