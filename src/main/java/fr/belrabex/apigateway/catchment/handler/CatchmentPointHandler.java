/*
 * Serves a ping check and the listing of catchment points by sending RabbitMQ RPC requests and
 * relaying the replies. The listing follows the usual user check and 403 path, while ping skips
 * it.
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

public class CatchmentPointHandler {

    private static CatchmentPointHandler instance;

    public static CatchmentPointHandler getInstance() {
        if (instance == null) instance = new CatchmentPointHandler();
        return instance;
    }

    /**
     * Ping reads no user from the headers and has no 403 branch. It always sends an empty payload
     * under the fixed user "ping-user" and relays whatever body comes back.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r->RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                "ping-user",
                r.request().headers(),
                CatchmentRouting.CATCHMENT_PING(),
                "",
                (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The payload carries the user and the module from the headers, with no id or
                // filter.
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_POINT_ALL_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
