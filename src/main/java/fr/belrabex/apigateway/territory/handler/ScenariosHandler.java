/*
 * Relays HTTP requests about scenarios to a backend service as RabbitMQ RPC calls and writes each
 * reply back as the HTTP response. Every handler first resolves the user from the request headers
 * through Authorized.getUser and answers 403 when none is found. Otherwise it assembles a JSON
 * payload from the user, the numeric id path parameter or the request body, then calls
 * RabbitmqUtil.sendRPC with a TerritoryRouting key chosen per operation. The reply body reaches
 * the client through ResponseUtil.getStatusResponse once the backend answers.
 */
package fr.belrabex.apigateway.territory.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.TerritoryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class ScenariosHandler {
    /**
     * Holds the object returned by getInstance; it is null until the first call.
     */
    private static ScenariosHandler instance;

    public ScenariosHandler(){
    }

    /**
     * Reads scenarios tied to the id path parameter. get below sends the identical {user, id}
     * payload, and only the routing key differs.
     */
    public Handler<RoutingContext> getByMatriceId(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // A missing or non-numeric id makes Integer.valueOf throw NumberFormatException,
                // so the request fails before any RPC is sent.
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                // The callback ignores the reply's routing key and uses only its body to build the
                // HTTP response.
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_MATRICE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                // The read, start and delete handlers in this class deny by setting 403 directly
                // on the response. Only create and update go through ResponseUtil.getResponse.
                event.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Lists every scenario. The payload carries the user alone, with no id.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Reads several scenarios at once: the request body must be a JSON array of ids.
     */
    public Handler<RoutingContext> getMultiple(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The payload holds only ids and no user field, so the caller's identity reaches
                // the backend only through the user and headers arguments of sendRPC.
                object.put("ids", event.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_READ_MULTIPLE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Starts the scenario named by the id path parameter. The payload is just {user, id}, and no
     * body is read.
     */
    public Handler<RoutingContext> start(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_START(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Creates a scenario from the JSON object body, nested under scenario. No id parameter is
     * read.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("scenario", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Sends the path id and the whole body, nested as scenario. Any id inside the body is not
     * checked against the path id here.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                object.put("scenario", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Deletes one scenario by id. deleteByMatriceId below sends the same payload shape under
     * SCENARIOS_MATRICE_DELETE.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteByMatriceId(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.SCENARIOS_MATRICE_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Creates the handler on the first call and reuses it after that. The check-then-assign has no
     * locking, and the public constructor still allows other instances.
     */
    public static ScenariosHandler getInstance() {
        if (instance == null) {
            instance = new ScenariosHandler();
        }
        return instance;
    }
}
