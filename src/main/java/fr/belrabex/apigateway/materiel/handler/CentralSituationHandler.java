/*
 * Turns HTTP requests about centrals, their situations and their types into RabbitMQ RPC calls.
 * Every handler first resolves the user from the request headers and answers 403 with no message
 * sent when that user is null. Otherwise the handler builds a payload from path parameters, query
 * parameters or the request body, then calls RabbitmqUtil.sendRPC. That call carries the absolute
 * URI, the user, the headers and a MaterielRouting key, and its callback hands only the reply body
 * to ResponseUtil.getStatusResponse. The handlers share no state beyond the lazily created
 * singleton.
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

public class CentralSituationHandler {

    /**
     * Created by the first getInstance call and returned unchanged afterwards. The handler
     * factories keep no per-instance data.
     */
    private static CentralSituationHandler instance;


    /**
     * Reads the path parameter id and sends it under the key idCentral. CentralRangeHandler sends
     * the same kind of value under centralId, so the payload key must match what each routing key
     * expects.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // Integer.valueOf throws NumberFormatException when id is absent or not an int,
                // for example "abc". In that case no RPC is sent and no 403 is written here. The
                // same applies to every Integer.valueOf on a parameter below.
                input.put("idCentral", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_SITUATION_ALL_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // Here the path id names a single situation, not a central, so it goes under
                // idCentralSituation.
                input.put("idCentralSituation", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_SITUATION_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Reads the path parameter siteId rather than id and sends it with a fixed typeSite of 1 on
     * the shared last-situation routing key.
     */
    public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                // The constant typeSite is the only difference between the five getLastSituation*
                // handlers. They all send the same siteId field on the same routing key, so the
                // number chosen here decides which kind of site the request is about.
                input.put("typeSite", 1);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                // Same flow as getLastSituationPiezometer, but with typeSite 3.
                input.put("typeSite", 3);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                // Same flow, with typeSite 7.
                input.put("typeSite", 7);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                // Same flow, with typeSite 4.
                input.put("typeSite", 4);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.valueOf(routingContext.request().getParam("siteId")));
                // Same flow, with typeSite 2.
                input.put("typeSite", 2);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Unlike the typed variants above, this takes the id path parameter and sends it under the
     * plain key id. It uses a separate routing key that looks up by central rather than by site
     * and type.
     */
    public Handler<RoutingContext> getLastSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_BY_CENTRAL_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getTypes(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // The query parameter withEquipmentType is optional. When it is absent, the key is
                // left out and the payload is just {}.
                String withData = routingContext.request().getParam("withEquipmentType");
                if (withData != null) {
                    // Boolean.valueOf gives true only for "true" in any letter case. So "TRUE"
                    // sends true, while "yes" or "1" sends false rather than being rejected.
                    input.put("withEquipmentType", Boolean.valueOf(withData));
                }
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_TYPE_ALL_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // The id is sent as the only field, with no user, unlike the type write handlers
                // below.
                input.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_TYPE_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                // Delete, create and update of a type also copy the user into the payload body.
                // Reads pass the user only as the separate sendRPC argument.
                input.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_TYPE_DELETE(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // The whole request body is parsed as JSON and nested under input next to user,
                // rather than being sent as the top-level payload.
                input.put("input", routingContext.getBodyAsJson());
                input.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_TYPE_CREATE(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateType(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // Same payload shape as createType. The type to change is taken from the body,
                // because no path id is read.
                input.put("input", routingContext.getBodyAsJson());
                input.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_TYPE_UPDATE(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }


    public Handler<RoutingContext> createCentralSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The only handler here that forwards the raw request body string unchanged. There
                // is no wrapping object, no added user field and no JSON parsing in the gateway,
                // so the body must already be in the shape the consumer expects.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_SITUATION_CREATE(),
                        routingContext.getBodyAsString(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateCentralSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // The path id and the parsed body go side by side, so the situation being changed
                // is named by the URL and not by any id inside the body.
                input.put("idCentralSituation", Integer.valueOf(routingContext.request().getParam("id")));
                input.put("centralSituation", routingContext.getBodyAsJson());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_SITUATION_UPDATE(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteCentralSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // Only the situation id is sent; the user is not added to the payload here, unlike
                // deleteType.
                input.put("idCentralSituation", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_SITUATION_DELETE(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllLastSituation(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // There are no path or query parameters. The payload carries only the user, so the
                // result scope is left to the consumer.
                input.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_LAST_SITUATION_ALL_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getByEvent(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // All three route parameters are required. eventId and stationId must parse as
                // int, and stationType is converted by HandlerUtil.getStationType before it is
                // sent.
                input.put("eventId", Integer.valueOf(routingContext.request().getParam("eventId")));
                input.put("stationId", Integer.valueOf(routingContext.request().getParam("stationId")));
                input.put("stationType", HandlerUtil.getStationType(routingContext.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_SITUATION_EVENT_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static CentralSituationHandler getInstance() {
        if (instance == null) {
            instance = new CentralSituationHandler();
        }
        return instance;
    }
}
