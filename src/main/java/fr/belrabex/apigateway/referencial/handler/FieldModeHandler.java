/*
 * Serves the list of field modes. Once Authorized.getUser finds a user in the headers, it sends an
 * empty-string payload on the FIELD_MODE_ALL_READ key and writes the reply text as the response
 * body; if no user is found, it answers 403.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class FieldModeHandler {
    private static FieldModeHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx)
    {
        return context -> {

            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.FIELD_MODE_ALL_READ(), "",
                        (route, result) -> ResponseUtil.getResponse(context.response()).end(result));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and reuses it afterward.
     */
    public static FieldModeHandler getInstance() {
        if (instance == null) {
            instance = new FieldModeHandler();
        }
        return instance;
    }
}
