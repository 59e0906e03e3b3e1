/*
 * Exposes a Vert.x route handler that reads a single cavity record. It checks the caller through
 * the request headers and forwards a JSON query over RabbitMQ as an RPC. The reply body is written
 * straight into the HTTP response, or the handler answers with an empty 403 when no user is found.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.rabbitmq.api.constant.InstallationRouting.*;

public class CavityHandler {

    private static CavityHandler instance;

    /**
     * Handler method for get method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> get(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The id parameter is parsed as a long, so an id of 42 becomes {"id":42}; a
                // missing or non-numeric value makes Long.valueOf throw before any message is
                // sent.
                object.put("id", Long.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_CAVITY_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CavityHandler getInstance() {
        if(instance == null) {
            instance = new CavityHandler();
        }
        return instance;
    }
}
