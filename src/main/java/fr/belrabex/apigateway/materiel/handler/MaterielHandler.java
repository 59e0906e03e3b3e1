/*
 * Turns HTTP requests on materiel routes into RabbitMQ RPC calls and relays each reply to the HTTP
 * response. Each public method builds a Vert.x route handler. Every handler except ping first
 * resolves the caller from the request headers through Authorized.getUser, and answers 403 with an
 * empty body when that yields null. For an authorized caller the handler packs path parameters,
 * the request body and often the user name into a JsonObject, and encodes it to a string. It hands
 * that string, with the request URI, headers and a MaterielRouting key, to RabbitmqUtil.sendRPC,
 * whose callback passes the reply body to ResponseUtil.getStatusResponse. Handlers keep no state
 * between requests, and the class is reached through the shared instance built by getInstance.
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

public class MaterielHandler {

    /**
     * Health check that sends an empty payload under the fixed user name "ping-user" without
     * reading any credentials, so no authorized user is needed for it to reach the backend.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), MaterielRouting.MATERIEL_PING(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Sends the numeric id and date path parameters; the response is written only inside the
     * sendRPC callback, once the reply arrives, not by the handler body itself.
     */
    public Handler<RoutingContext> getMaterielByPiezometerEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            // A null user means the headers carry no authorized caller; that branch ends the
            // response with 403 and sends nothing to RabbitMQ.
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException when id is missing or not an
                // integer, so no RPC is sent in that case; id "12" travels as the JSON number 12.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // The date is parsed as a long, so a value such as 3000000000, beyond int range,
                // is kept whole; a missing or non-numeric date throws before the RPC.
                object.put("date", Long.valueOf(r.request().getParam("date")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_PIEZOMETER_EVENT_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads every materiel type; the request carries no arguments, so the payload is an empty
     * string rather than a JSON object.
     */
    public Handler<RoutingContext> getType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_TYPE_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike getType, this sends the caller's name in a {"user": ...} payload and uses the
     * TYPES_ALL_READ key instead of TYPE_ALL_READ.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_TYPES_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Wraps the request body JSON as materielType, alongside the user and the field path
     * parameter.
     */
    public Handler<RoutingContext> createMatType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("materielType", r.getBodyAsJson());
                // String.valueOf turns a missing field parameter into the text "null" rather than
                // a JSON null, so the receiver always gets a string here.
                object.put("field", String.valueOf(r.request().getParam("field")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_TYPE_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same payload as createMatType without the field parameter, sent under the TYPE_UPDATE
     * routing key.
     */
    public Handler<RoutingContext> updateMatType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("materielType", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_TYPE_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Bulk variant: the body is read as a JSON array and sent as materielTypes together with the
     * user.
     */
    public Handler<RoutingContext> updateType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("materielTypes", r.getBodyAsJsonArray());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_TYPES_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * The id stays a string here, unlike the integer id in getMaterielByPiezometerEvent; a missing
     * id is sent as "null".
     */
    public Handler<RoutingContext> getExploitationPumps(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", String.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_EXPLOITATION_PUMPS_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Same request shape as getExploitationPumps, differing only in the routing key.
     */
    public Handler<RoutingContext> getExploitationCounters(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", String.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_EXPLOITATION_COUNTERS_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same id-only payload as the other exploitation reads, under the VARIOUS_MAT routing key.
     */
    public Handler<RoutingContext> getExploitationVariousMat(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", String.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_EXPLOITATION_VARIOUS_MAT_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Same id-only payload, under the LAST_SITUATION routing key.
     */
    public Handler<RoutingContext> getExploitationLastSituation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", String.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_EXPLOITATION_LAST_SITUATION_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads all setting rules with an empty payload; the user goes only as the sendRPC argument,
     * not inside the body.
     */
    public Handler<RoutingContext> getAllSettingRule(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SETTING_RULE_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The body is read as a JSON array of rules and sent under rules with the user name.
     */
    public Handler<RoutingContext> createSettingRules(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("rules", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_SETTING_RULE_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };

    }

    /**
     * Reads the keys with an empty payload after the same user check as the other handlers.
     */
    public Handler<RoutingContext> getKeys(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_KEYS_READ(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Shared instance, created on the first getInstance call and reused for every later one.
     */
    private static MaterielHandler instance;

    public static MaterielHandler getInstance() {
        if (instance == null) {
            instance = new MaterielHandler();
        }
        return instance;
    }
}
