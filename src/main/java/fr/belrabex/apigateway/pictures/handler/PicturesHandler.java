/*
 * Builds the Vert.x handler behind the pictures GET route and holds the lazily created instance
 * that PicturesRouter gets through getInstance. Each request is checked for a user in its headers,
 * then forwarded as an RPC carrying the path code, and the RPC reply is written as the HTTP body.
 */
package fr.belrabex.apigateway.pictures.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PicturesHandler {

    public Handler<RoutingContext> getAll (Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), StationRouting.STATION_PICTURE_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                // No user could be resolved from the headers, so the reply is a 403 with an empty
                // body and no RPC is sent.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    private static PicturesHandler instance;

    public static PicturesHandler getInstance() {
        if (instance == null) {
            instance = new PicturesHandler();
        }
        return instance;
    }

}
