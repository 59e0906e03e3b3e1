/*
 * Serves the state list: once Authorized.getUser finds a caller in the request headers, the
 * request is relayed as an RPC under ReferencialRouting.STATE_ALL_READ with an empty payload and
 * the reply body is written back unchanged; without a caller it answers 403 and sends nothing.
 * getInstance returns one lazily created shared instance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class StateHandler {

    private static StateHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.STATE_ALL_READ(), "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public static StateHandler getInstance() {
        if(instance == null)
            instance = new StateHandler();
        return instance;
    }
}
