/*
 * Maps tank HTTP routes to RabbitMQ RPC calls and writes each reply back as the HTTP response.
 * tanksTable, updateTank and updateTankLinks resolve the user from the headers and refuse with 403
 * when none is found. Otherwise they build a payload and call RabbitmqUtil.sendRPC with a routing
 * key from InstallationRouting. The agri tank listing, agri tank creation and tank read hand the
 * whole exchange to GenericHandler helpers, and getInstance supplies the one shared handler
 * object.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.InstallationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Handle tank queries
 */
public class TankHandler {
    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    private static TankHandler instance;

    /**
     * Mirrors the STEP table query. The body becomes tankTableInput with the user added inside it,
     * the module read from the headers sits beside it, and the reply ends the response unchanged.
     */
    public Handler<RoutingContext> tanksTable(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                JsonObject tankTableInput = r.getBodyAsJson();
                tankTableInput.put("user", user);
                object.put("tankTableInput", tankTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_TANK_TABLE(), object.encode(),
                        (x,result) -> {
                            // The callback's first argument is ignored; only the reply body is
                            // written to the client.
                            ResponseUtil.getResponse(r.response()).end(result);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllAgriTanks(Vertx vertx) {
        // GenericHandler.sendWithUser receives only the routing key for the read of all agri
        // tanks, so this method builds no payload itself.
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_AGRI_TANKS_ALL_READ());
    }

    public Handler<RoutingContext> createAgriTank(Vertx vertx) {
        // The body is passed to GenericHandler.sendWithBody together with the key name "tank".
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_AGRI_TANK_CREATE(), "tank");
    }

    public Handler<RoutingContext> getTank(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_TANK_READ());
    }

    /**
     * Sends the envelope {"data": body, "user": user} and writes the reply back unchanged. A
     * missing user yields a 403 with an empty body.
     */
    public Handler<RoutingContext> updateTank(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("data", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_TANK_UPDATE(), object.encode(), (x,result) -> {
                            ResponseUtil.getResponse(r.response()).end(result);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Places the body under links together with the user. Unlike updateTank, a refused request
     * gets a JSON-encoded 403 body, and the reply goes through getStatusResponse.
     */
    public Handler<RoutingContext> updateTankLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("links", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_TANK_LINKS_UPDATE(), object.encode(), (x,result) -> {
                            ResponseUtil.getStatusResponse(r.response(), result);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TankHandler getInstance() {
        if (instance == null) {
            instance = new TankHandler();
        }
        return instance;
    }
}
