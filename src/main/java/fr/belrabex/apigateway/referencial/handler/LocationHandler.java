/*
 * Forwards the JSON object body of a caller whose headers yield a user as a RabbitMQ RPC message
 * under the LOCATION_CREATE key, and completes the response through
 * ResponseUtil.getStatusResponse. When no user is found it answers 403 and sends nothing.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class LocationHandler {
    private static LocationHandler instance;

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // No user and no path parameter are added, so the receiver gets exactly the
                // client's object. A body that is not a JSON object fails here before sending.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.LOCATION_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                // 403 is set directly on the response, with an empty body.
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static LocationHandler getInstance() {
        // Lazily builds the single shared instance.
        if (instance == null) {
            instance = new LocationHandler();
        }
        return instance;
    }
}
