/*
 * Exposes sim-card situation and sim-type operations as Vert.x web handlers that pass each HTTP
 * request on as a RabbitMQ RPC call. Every handler first gets a token from the request headers
 * through Authorized.getUser. A null token ends the response with 403 and sends nothing. Otherwise
 * the handler builds a message from path or query parameters and, for writes, the request body,
 * then calls RabbitmqUtil.sendRPC with the absolute URI, the token, the headers and a
 * MaterielRouting key. The reply callback passes the returned body to
 * ResponseUtil.getStatusResponse, so the HTTP response is completed later, when the RPC answers.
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
 * Handler sim card situations
 */
public class SimSituationHandler {

    /**
     * Holds the single instance returned by getInstance; it stays null until the first call.
     */
    private static SimSituationHandler instance = null;

    /**
     * Reads all situations of one sim card: the "id" parameter is parsed with Integer.valueOf and
     * sent as "idSim", so an id of "12" yields {"idSim":12}. A missing or non-numeric id throws
     * NumberFormatException before any message is sent.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            // The returned value is both the access gate and the token passed to sendRPC; some
            // handlers below also put it in the payload as "user".
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("idSim", Integer.valueOf(r.request().getParam("id")));
                // The callback runs when the RPC reply arrives, not inside this lambda, so the
                // handler returns right after sendRPC and the response stays open until then.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SITUATION_ALL_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one situation by its own id: the same "id" parameter as in getAll is sent under
     * "idSimSituation" instead of "idSim", with a different routing key.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("idSimSituation", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SITUATION_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Latest sim situation for a site given by the "siteId" parameter; typeSite is fixed at 1
     * here.
     */
    public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                // The five per-site variants share the routing key
                // MATERIEL_SIM_LAST_SITUATION_READ and differ only in this constant: 1 here, then
                // 3, 7, 4 and 2 in the qualitometer, installation, hydrometer and pluviometer
                // handlers.
                payload.put("typeSite", 1);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same request as getLastSituationPiezometer, with typeSite set to 3.
     */
    public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                payload.put("typeSite", 3);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same request as getLastSituationPiezometer, with typeSite set to 7.
     */
    public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                payload.put("typeSite", 7);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same request as getLastSituationPiezometer, with typeSite set to 4.
     */
    public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                payload.put("typeSite", 4);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same request as getLastSituationPiezometer, with typeSite set to 2.
     */
    public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                payload.put("typeSite", 2);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Latest situation looked up by sim rather than by site: the "id" parameter is sent as "id"
     * under MATERIEL_SIM_LAST_SITUATION_BY_SIM_READ.
     */
    public Handler<RoutingContext> getLastSituation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_BY_SIM_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists sim types; the optional "withEquipmentType" parameter is added to the payload only
     * when it is present.
     */
    public Handler<RoutingContext> getTypes(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                String withEquipmentType = r.request().getParam("withEquipmentType");
                // Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" sends
                // true while "1" or "yes" send false. An absent parameter leaves the key out, so
                // the payload is {}.
                if(withEquipmentType != null) payload.put("withEquipmentType", Boolean.valueOf(withEquipmentType));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_TYPE_ALL_READ(),
                                                        payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one sim type by its numeric "id" parameter.
     */
    public Handler<RoutingContext> getType(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_TYPE_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes a sim type; besides the id, the token goes into the payload as "user", which
     * deleteSimSituation does not do.
     */
    public Handler<RoutingContext> deleteType(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("id", Integer.valueOf(r.request().getParam("id")));
                payload.put("user", token);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_TYPE_DELETE(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a sim type: the body parsed as JSON becomes "input" and the token becomes "user", so
     * a body {"name":"a"} yields {"input":{"name":"a"},"user":token}. In Vert.x, getBodyAsJson
     * returns the body only when a BodyHandler has read it earlier in the route.
     */
    public Handler<RoutingContext> createType(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("input", r.getBodyAsJson());
                payload.put("user", token);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_TYPE_CREATE(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload as createType: no path parameter is read, so the message carries
     * only the parsed body and the token.
     */
    public Handler<RoutingContext> updateType(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("input", r.getBodyAsJson());
                payload.put("user", token);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_TYPE_UPDATE(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a sim situation by sending the raw body string unchanged as the message, without
     * parsing or wrapping it, so the token travels only as the sendRPC argument.
     */
    public Handler<RoutingContext> createSimSituation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SITUATION_CREATE(),
                                                r.getBodyAsString(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Updates a situation: unlike createSimSituation, the body is parsed and nested under
     * "simSituation" next to the path id, so an id of "5" gives
     * {"idSimSituation":5,"simSituation":{...}}.
     */
    public Handler<RoutingContext> updateSimSituation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("idSimSituation", Integer.valueOf(r.request().getParam("id")));
                payload.put("simSituation", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SITUATION_UPDATE(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes a situation whose path id is sent as "idSimSituation"; no "user" field is added.
     */
    public Handler<RoutingContext> deleteSimSituation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("idSimSituation", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SITUATION_DELETE(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Latest situations for all sims; the only request data sent is the token, placed in the
     * payload as "user".
     */
    public Handler<RoutingContext> getAllLastSituation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("user", token);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_LAST_SITUATION_ALL_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Situations tied to one event at one station; "eventId" and "stationId" must both parse as
     * integers, or Integer.valueOf throws before sending.
     */
    public Handler<RoutingContext> getByEvent(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                payload.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                payload.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                // The raw "stationType" parameter is converted by HandlerUtil.getStationType
                // before it is sent, so accepted values depend on that method.
                payload.put("stationType", HandlerUtil.getStationType(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SITUATION_EVENT_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Latest situation of every sim subscription; no request data is read, so an empty string is
     * sent as the message body and only the routing key, token and headers carry information.
     */
    public Handler<RoutingContext> getAllSubscriptionLastSituation(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_SIM_SUBSCRIPTION_LAST_SITUATION_ALL_READ(),
                                                "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SimSituationHandler getInstance() {
        if(instance == null) instance = new SimSituationHandler();
        return instance;
    }

}
