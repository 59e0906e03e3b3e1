/*
 * Exposes one route handler that forwards an authorized caller's request for all monitored
 * materiels over RabbitMQ RPC, with the user name in the JSON payload. It answers 403 when
 * Authorized.getUser finds no user, and getInstance builds the shared instance on first use.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class MonitoredMaterielHandler {
    public Handler<RoutingContext> getMonitoredMateriels(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                // Unlike MaterielHandler, the reply body is written through
                // ResponseUtil.getResponse(...).end(body) rather than getStatusResponse.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_MONITORED_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static MonitoredMaterielHandler instance;

    public static MonitoredMaterielHandler getInstance() {
        if (instance == null) {
            instance = new MonitoredMaterielHandler();
        }
        return instance;
    }
}
