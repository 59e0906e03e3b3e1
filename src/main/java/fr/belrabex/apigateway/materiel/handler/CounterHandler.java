/*
 * Exposes a single read route that lists all counters. It resolves the user from the headers, then
 * sends an RPC with an empty JSON payload through RabbitmqUtil and passes the reply body to
 * ResponseUtil. Callers without a user get 403.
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

public class CounterHandler {

    private static CounterHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The payload stays empty and encodes as {}. The user and headers still reach the
                // consumer as separate sendRPC arguments.
                JsonObject input = new JsonObject();
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user, routingContext.request().headers(), MaterielRouting.MATERIEL_COUNTER_ALL_READ(),
                        input.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body)
                );
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Lazy singleton access: the instance is created on the first call, and that same instance is
     * returned on every call after.
     */
    public static CounterHandler getInstance() {
        if (instance == null) {
            instance = new CounterHandler();
        }
        return instance;
    }
}
