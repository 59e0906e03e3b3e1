/*
 * Forwards a request for all qualitometer quality entries to RabbitMQ over RPC when the headers
 * identify a user. The reply body is written back unchanged, and a request with no user ends with
 * 403. getInstance lazily creates and then reuses one shared instance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;

public class QualitometerQualityHandler{

    private static QualitometerQualityHandler instance;

    /**
     * Sends an empty-string payload with the URI, user and headers, and ends the response only
     * when the reply arrives.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.QUALITOMETER_QUALITY_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call; every later call returns the same object.
     */
    public static QualitometerQualityHandler getInstance() {
        if (instance == null) {
            instance = new QualitometerQualityHandler();
        }

        return instance;
    }
}
