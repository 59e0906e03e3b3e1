/*
 * Sends the SDAGE read under CATCHMENT_SDAGE_ACTIVE_ALL_READ for an authenticated user and writes
 * the reply back as the HTTP response. It answers 403 when the headers give no user.
 */
package fr.belrabex.apigateway.catchment.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.CatchmentRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class SDAGEHandler {

    private static SDAGEHandler instance;

    /**
     * Creates the shared instance on first call and returns it on every call after that.
     */
    public static SDAGEHandler getInstance() {
        if (instance == null) instance = new SDAGEHandler();
        return instance;
    }


    public Handler<RoutingContext> getAllLastActive(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Only the user is sent; unlike the catchment handlers, no module is added.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_SDAGE_ACTIVE_ALL_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
