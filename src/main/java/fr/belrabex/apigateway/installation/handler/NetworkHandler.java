/*
 * Offers one route handler for the network table. When the headers resolve to a user, the JSON
 * body is used as the table query, tagged with that user, and nested under networkTableInput with
 * the module beside it. It is then sent as a RabbitMQ RPC, and the reply body ends the HTTP
 * response. Otherwise, an empty 403 is returned.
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

/**
 * NetworkHandler
 */
public class NetworkHandler {

    private static NetworkHandler instance;

    public Handler<RoutingContext> networksTable(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                JsonObject tankTableInput = r.getBodyAsJson();
                // The user is written into the body object itself, so any user field sent by the
                // client is overwritten.
                tankTableInput.put("user", user);
                object.put("networkTableInput", tankTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_NETWORK_TABLE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static NetworkHandler getInstance() {
        if(instance == null) {
            instance = new NetworkHandler();
        }
        return instance;
    }
}
