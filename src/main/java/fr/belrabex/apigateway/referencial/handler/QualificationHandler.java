/*
 * Forwards a request for all qualifications to RabbitMQ over RPC once Authorized.getUser finds a
 * user in the headers, and writes the reply body back unchanged. A request without a user gets
 * 403. The one shared instance comes from the lazily filled static field.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;

public class QualificationHandler {

    private static QualificationHandler instance;

    /**
     * Sends an empty-string payload; the reply callback ignores its routing key.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.QUALIFICATION_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call, then keeps returning that same object.
     */
    public static QualificationHandler getInstance() {
        if (instance == null) {
            instance = new QualificationHandler();
        }
        return instance;
    }

}
