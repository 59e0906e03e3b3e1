/*
 * Builds Vert.x request handlers that fetch key figures by RPC over RabbitMQ. Each handler reads
 * the caller from the request headers through Authorized and answers 403 when none is found.
 * Otherwise it sends an empty JSON object on the routing key for quality, user or piezometry
 * figures, and ends the HTTP response with the reply body once it arrives. One lazily created
 * instance is shared through getInstance.
 */
package fr.belrabex.apigateway.keyFigures.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.PiezometryRouting;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;
import fr.belrabex.rabbitmq.api.constant.UserRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class KeyFiguresHandler {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static KeyFiguresHandler instance;

    public Handler<RoutingContext> getQualityKeyFigures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // These lookups take no filter, so the payload always encodes to {}.
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITY_KEYFIGURES(), object.encode(), (routingKey,body) -> {
                            // Runs when the RPC reply arrives; its routing key is not used and its
                            // body becomes the response.
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                // A request with no resolvable user gets an empty 403, and no RPC is sent.
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> getUserKeyFigures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_KEYFIGURES_ALL_READ(), object.encode(), (routingKey,body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> getPiezometryKeyFigures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PiezometryRouting.PIEZOMETER_KEYFIGURES(), object.encode(), (routingKey,body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public static KeyFiguresHandler getInstance() {
        if (instance == null) {
            instance = new KeyFiguresHandler();
        }

        return instance;
    }
}
