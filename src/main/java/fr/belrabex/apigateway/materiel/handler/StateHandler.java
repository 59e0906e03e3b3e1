/*
 * Passes state reads on to RabbitMQ as RPC calls for HTTP clients. It uses the same token check
 * and 403 fallback as the sim situation handlers, and is reached through a lazily created shared
 * instance.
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

public class StateHandler {

    private static StateHandler instance = null;

    /**
     * Unlike SimSituationHandler, the replies here go through getResponse(...).end(body), which
     * writes the reply body directly, instead of getStatusResponse.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        // Lists every state; no request data is read, so an empty string is sent as the message.
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_STATE_ALL_READ(),
                                                        "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String token = Authorized.getUser(r.request().headers());
            if(token != null) {
                JsonObject payload = new JsonObject();
                // The "id" path parameter must parse as an integer, otherwise Integer.valueOf
                // throws before any RPC is sent.
                payload.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), token, r.request().headers(), MaterielRouting.MATERIEL_STATE_READ(),
                                                payload.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns it on every later call.
     */
    public static StateHandler getInstance() {
        if(instance == null) instance = new StateHandler();

        return instance;
    }

}
