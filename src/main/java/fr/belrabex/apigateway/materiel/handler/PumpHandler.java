/*
 * Provides one Vert.x handler that lists pumps over RabbitMQ RPC for authenticated callers and
 * returns the reply through ResponseUtil.getStatusResponse; callers without a user get 403.
 * getInstance lazily creates and then reuses the single handler object.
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

public class PumpHandler {

    private static PumpHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The payload is encoded from an empty object, so the receiving service gets {}
                // rather than the empty string that ProviderHandler.getAll sends.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_PUMP_ALL_READ(),
                        object.encode(), (routingKey,  body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    public static PumpHandler getInstance(){
        // The first call creates the handler, and later calls return the same one.
        if(instance == null) {
            instance = new PumpHandler();
        }
        return instance;
    }
}
