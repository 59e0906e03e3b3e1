/*
 * Requests station filters over RabbitmqUtil.sendRPC, using a StationRouting key rather than a
 * ReferencialRouting one, and writes the reply text as the HTTP body. It answers 403 when
 * Authorized.getUser finds no user.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.Arrays;

public class FilterStationHandler {
    private static FilterStationHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("login", user);
                // The module list is fixed to the single entry "SIQ" and the login is the header
                // user, so a request by u1 always sends {"login":"u1","module":["SIQ"]}.
                object.put("module", new JsonArray(Arrays.asList("SIQ")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), StationRouting.FILTER_STATION_READ(), object.encode(),
                        (routingKey, message) -> ResponseUtil.getResponse(r.response()).end(message));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns the one lazily created instance, building it on the first call.
     */
    public static FilterStationHandler getInstance() {
        if (instance == null) {
            instance = new FilterStationHandler();
        }
        return instance;
    }
}
