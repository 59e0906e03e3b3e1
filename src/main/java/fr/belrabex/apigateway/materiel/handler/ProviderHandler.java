/*
 * Exposes two read-only Vert.x handlers for providers. They forward authenticated requests over
 * RabbitMQ RPC and write the reply body as the HTTP response without status processing. As in the
 * other materiel handlers, a null user from the headers yields 403 without any RPC, and one shared
 * object comes from getInstance.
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

public class ProviderHandler {

    private static ProviderHandler instance;

    /**
     * Returns a handler that lists all providers. No request parameter is read, and an empty
     * string rather than a JSON object is sent as the payload.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_PROVIDER_ALL_READ(), "",
                        (routingKey,  body) -> {
                            // The reply does not pass through getStatusResponse: the response from
                            // ResponseUtil.getResponse(r.response()) is ended with the body
                            // exactly as received.
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject json = new JsonObject();
                // A missing or non-numeric id path parameter makes Integer.valueOf throw
                // NumberFormatException before the RPC.
                json.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MaterielRouting.MATERIEL_PROVIDER_READ(), json.encode(),
                        (routingKey,  body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public static ProviderHandler getInstance() {
        // Created on the first call and reused by every later call.
        if(instance == null){
            instance = new ProviderHandler();
        }
        return instance;
    }
}
