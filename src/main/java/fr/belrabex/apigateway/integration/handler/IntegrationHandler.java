/*
 * Builds Vert.x request handlers that relay HTTP calls to the integration engine as RabbitMQ RPC
 * messages and write the reply back as the HTTP response. Each message carries the absolute URI, a
 * user name, the request headers, a routing key and a string body. The two upload endpoints first
 * resolve the user from the headers and answer 403 when none is found.
 */
package fr.belrabex.apigateway.integration.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.IntegrationEngineRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class IntegrationHandler {

    private static IntegrationHandler instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static IntegrationHandler getInstance() {
        if(instance == null) {
            instance = new IntegrationHandler();
        }

        return instance;
    }

    public Handler<RoutingContext> ping(Vertx vertx) {
        // There is no authorization check here: the fixed user name "ping-user" and an empty body
        // are sent, and the reply body is turned into a status response.
        return r-> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(),
                IntegrationEngineRouting.INTEGRATION_PING(), "", (routingKey, body) ->
                        ResponseUtil.getStatusResponse(r.response(), body));
    }

    public Handler<RoutingContext> integrationEdilabo(Vertx vertx) {
        return r-> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The parsed JSON body is re-encoded to a string for the message, and the reply
                // body is written to the response unchanged.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        IntegrationEngineRouting.INTEGRATION_EDILABO_RPC(), object.encode(), (routingKey, body)
                                -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                // A request without a resolvable user ends with status 403 and no body.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> validationXsd(Vertx vertx) {
        return r-> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        IntegrationEngineRouting.VALIDATION_FICHIER_XSD(), object.encode(), (routingKey, body)
                                -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
}
