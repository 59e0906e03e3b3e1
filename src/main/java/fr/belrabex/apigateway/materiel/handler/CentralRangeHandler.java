/*
 * Handles one HTTP route. It checks the caller through Authorized, sends the central id from the
 * path as a JSON RPC message through RabbitmqUtil, and passes the reply body to ResponseUtil. When
 * no user is found, it answers 403.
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

public class CentralRangeHandler {

    /**
     * Lazily built shared instance. The first getInstance call creates it, and every later call
     * returns the same object.
     */
    private static CentralRangeHandler instance;

    public Handler<RoutingContext> getCentralRange(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject input = new JsonObject();
                // The path parameter id must parse as an int. If it is missing or not numeric,
                // Integer.valueOf throws NumberFormatException before sendRPC runs, so this code
                // writes neither the 403 nor a reply.
                input.put("centralId", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_CENTRAL_RANGE_ALL_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public static CentralRangeHandler getInstance() {
        if (instance == null) {
            instance = new CentralRangeHandler();
        }
        return instance;
    }
}
