/*
 * Handles polluted-soil reads by converting each HTTP request into a RabbitMQ RPC call. The user
 * is resolved from the headers, and a JSON payload is sent under the matching routing key with the
 * absolute URI and headers. The reply body then becomes the HTTP response body. Without a user, an
 * empty 403 ends the request and nothing is sent. getInstance hands out one shared instance.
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
 * PollutedSoilHandler
 */
public class PollutedSoilHandler {

    private static PollutedSoilHandler instance;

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
                // An id parameter of 12 yields {"id":12}; a missing or non-numeric id makes
                // Long.valueOf throw before sending.
                object.put("id", Long.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_POLLUTED_SOIL_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for getAll method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> getAll(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The list read sends {}, taking no filter from the request body or parameters.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_POLLUTED_SOIL_ALL_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static PollutedSoilHandler getInstance() {
        if(instance == null) {
            instance = new PollutedSoilHandler();
        }
        return instance;
    }
}
