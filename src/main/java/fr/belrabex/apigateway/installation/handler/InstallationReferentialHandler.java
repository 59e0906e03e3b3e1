/*
 * Provides one route handler for requests that carry a resolvable user. It sends an empty JSON
 * query over RabbitMQ under the activity-list routing key and ends the HTTP response with the
 * reply body. All other requests get an empty 403.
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
 * InstallationReferentialHandler
 */
public class InstallationReferentialHandler {

    private static InstallationReferentialHandler instance;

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
                // The payload is {}, so nothing from the request beyond the URI, user and headers
                // reaches the receiver.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_ACTIVITY_ALL_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Lazily creates the shared instance on the first call and reuses it afterwards.
     */
    public static InstallationReferentialHandler getInstance() {
        if(instance == null) {
            instance = new InstallationReferentialHandler();
        }
        return instance;
    }
}
