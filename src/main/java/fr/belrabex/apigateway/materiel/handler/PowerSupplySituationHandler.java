/*
 * Builds Vert.x route handlers that turn HTTP requests about power supply situations and power
 * supply types into RabbitMQ RPC calls. Each factory method returns a lambda that first resolves
 * the caller from the request headers with Authorized.getUser. When that gives null, the lambda
 * ends the response with 403 and sends nothing. Otherwise it packs path or query parameters and/or
 * the request body into a payload, sends it with RabbitmqUtil.sendRPC under a MaterielRouting key,
 * and hands the reply body to ResponseUtil.getStatusResponse to finish the HTTP response. One
 * shared object is obtained through getInstance.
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

public class PowerSupplySituationHandler {

    /**
     * Stays null until the first getInstance call creates it; getInstance then returns it on every
     * later call.
     */
    private static PowerSupplySituationHandler instance;

    /**
     * Returns a handler that reads all situations of one power supply. The path parameter id is
     * sent under the key idPowerSupply, while get sends the same path parameter as
     * idPowerSupplySituation.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException when id is absent or not numeric,
                // so such a request fails here before any RPC is sent.
                object.put("idPowerSupply", Integer.valueOf(r.request().getParam("id")));
                // The HTTP response is written later, from the reply callback. The routingKey
                // argument of the callback is ignored and only the reply body reaches the client.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_SITUATION_ALL_READ(),
                        object.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                // A null user means the headers identified no one. The request is answered 403
                // with an empty body and never reaches the message bus.
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Returns a handler that reads a single situation, addressed by the path parameter id sent as
     * idPowerSupplySituation.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("idPowerSupplySituation", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_SITUATION_READ(), object.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The five getLastSituation* handlers share the routing key
     * MATERIEL_POWER_SUPPLY_LAST_SITUATION_READ and differ only in the constant typeSite they add
     * next to siteId. For example, a request with siteId 12 here sends {"siteId":12,"typeSite":1}.
     */
    public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject input = new JsonObject();
                // Reads the path parameter siteId rather than id. A missing or non-numeric value
                // throws NumberFormatException before the RPC.
                input.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                input.put("typeSite", 1);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
       };
    }

    public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                // Same payload shape as getLastSituationPiezometer, but with typeSite 3.
                input.put("typeSite", 3);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                // Same payload shape as the other last-situation handlers, with typeSite 7.
                input.put("typeSite", 7);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_READ(),
                        input.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                // Same payload shape as the other last-situation handlers, with typeSite 4.
                input.put("typeSite", 4);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_READ(),
                        input.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                // Same payload shape as the other last-situation handlers, with typeSite 2.
                input.put("typeSite", 2);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_READ(),
                        input.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Looks up the last situation by the path parameter id under its own routing key, instead of
     * by siteId and typeSite.
     */
    public Handler<RoutingContext> getLastSituation(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_BY_POWER_SUPPLY_READ(),
                        input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that lists power supply types, optionally filtered by the query parameter
     * withEquipmentType.
     */
    public Handler<RoutingContext> getTypes(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                String param = r.request().getParam("withEquipmentType");
                // The flag is put only when the parameter is present, so an absent parameter sends
                // {}. Boolean.valueOf yields true only for "true" in any letter case;
                // withEquipmentType=yes therefore sends false.
                if(param != null) {
                    input.put("withEquipmentType", Boolean.valueOf(param));
                }
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_TYPE_ALL_READ(), input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that reads one power supply type by the path parameter id.
     */
    public Handler<RoutingContext> getType(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_TYPE_READ(), input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Returns a handler that deletes a type by id.
     */
    public Handler<RoutingContext> deleteType(Vertx vertx){
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(r.request().getParam("id")));
                // Besides being passed to sendRPC, the user name is also written into the payload,
                // giving for example {"id":5,"user":"..."}.
                input.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_TYPE_DELETE(), input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that creates a type. The request body is parsed as a JSON object and
     * nested under input next to user, so the receiver gets {"input":{...},"user":...}.
     */
    public Handler<RoutingContext> createType(Vertx vertx){
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("input", r.getBodyAsJson());
                input.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_TYPE_CREATE(), input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload shape as createType but sends it under the update routing key. No
     * path parameter is read, so anything identifying the type travels only inside the body.
     */
    public Handler<RoutingContext> updateType(Vertx vertx){
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("input", r.getBodyAsJson());
                input.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_TYPE_UPDATE(), input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that creates a situation.
     */
    public Handler<RoutingContext> createPowerSupplySituation(Vertx vertx){
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body is forwarded as its raw string, with no parsing or wrapping and no user
                // field, unlike the other write handlers in this class.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_SITUATION_CREATE(), r.getBodyAsString(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that updates a situation. It combines the path id and the parsed body into
     * {"idPowerSupplySituation":id,"powerSupplySituation":{...}}.
     */
    public Handler<RoutingContext> updatePowerSupplySituation(Vertx vertx){
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("idPowerSupplySituation", Integer.valueOf(r.request().getParam("id")));
                input.put("powerSupplySituation", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_SITUATION_UPDATE(), input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that deletes a situation. Only the id is sent; unlike deleteType, no user
     * field is added to the payload.
     */
    public Handler<RoutingContext> deletePowerSupplySituation(Vertx vertx){
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("idPowerSupplySituation", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_SITUATION_DELETE(), input.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler for the last situations across all power supplies. No request parameter is
     * read, and the payload carries only the caller's user name.
     */
    public Handler<RoutingContext> getAllLastSituation(Vertx vertx){
        return r -> {

            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject input = new JsonObject();
                input.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_LAST_SITUATION_ALL_READ(),
                        input.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns a handler that reads situations linked to an event at a given station.
     */
    public Handler<RoutingContext> getByEvent(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject input = new JsonObject();
                // eventId and stationId both go through Integer.valueOf, so either one missing or
                // non-numeric throws NumberFormatException before the RPC.
                input.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                input.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                // The raw stationType path parameter is converted by HandlerUtil.getStationType,
                // and that result is what goes into the payload.
                input.put("stationType", HandlerUtil.getStationType(r.request().getParam("stationType")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_POWER_SUPPLY_SITUATION_EVENT_READ(),
                        input.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);

                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };

    }

    /**
     * To get instance of PowerSupplySituationHandler
     * @return instance
     */
    public static PowerSupplySituationHandler getInstance(){
        // The first call builds the object, and every later call returns that same object.
        if(instance == null) {
            instance = new PowerSupplySituationHandler();
        }
        return instance;
    }
}
