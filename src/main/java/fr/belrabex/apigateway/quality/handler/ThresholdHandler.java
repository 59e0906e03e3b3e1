/*
 * Turns HTTP threshold requests into RabbitMQ RPC calls under THRESHOLD_* QualityRouting keys. A
 * null caller from Authorized.getUser ends the response with 403, and nothing is sent. Four of the
 * five handlers write the reply body straight to the client with
 * ResponseUtil.getResponse(...).end(body) and take no status from it. updateThreshold alone parses
 * the reply: it turns an "error" field into the HTTP status, or answers 400 when the reply cannot
 * be handled. One lazily built instance serves all routes.
 */
package fr.belrabex.apigateway.quality.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class ThresholdHandler {
    /**
     * Holds the shared handler once getInstance has run.
     */
    private static ThresholdHandler instance;

    /**
     * Sends the caller as {"user":...}. The reply is written as the response body without being
     * parsed, so no status code is derived from it.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.THRESHOLD_ALL_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getQualityThreshold(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Both path segments go into the payload, with id parsed as an Integer and
                // thresholdType kept as a string. For example, /threshold/7/quality/abc gives
                // {"id":7,"thresholdType":"abc"}, and a non-integer id throws
                // NumberFormatException before sending.
                object.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                object.put("thresholdType", routingContext.request().getParam("thresholdType"));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.THRESHOLD_QUALITY_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Because id is parsed as an Integer, a value beyond the int range such as
                // "3000000000" throws instead of being sent.
                object.put("id", Integer.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.THRESHOLD_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateThreshold(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The request body is forwarded exactly as received, without the caller added.
                JsonObject object = routingContext.getBodyAsJson();
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.THRESHOLD_UPDATE(),
                        object.encode(),
                        (routingKey, body) -> {
                            try {
                                // The reply must decode as a JSON object; a reply that is not
                                // JSON, or is a JSON array, throws and ends in the 400 branch
                                // below.
                                JsonObject bodyResponse = new JsonObject(body);
                                // Only a top-level "error" key takes this branch. If its value is
                                // not an integer, the code falls into the 400 catch.
                                if (bodyResponse.containsKey("error")) {
                                    // Example: the reply {"error":404} sets status 404 and ends
                                    // with an empty body, so any other fields of that reply are
                                    // not sent to the client.
                                    routingContext.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(routingContext.response()).end();
                                } else {
                                    // A reply without "error", such as {"id":1}, is relayed
                                    // unchanged with whatever status getResponse leaves.
                                    ResponseUtil.getResponse(routingContext.response()).end(body);
                                }
                            } catch (Exception ce) {
                                // Any exception in the callback lands here and answers 400 with no
                                // body. That includes one raised while ending the response in the
                                // branches above.
                                ResponseUtil.getResponse(routingContext.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateAllThresholds(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The caller goes under "login" here, not under "user" as in getAll.
                object.put("login", user);
                // The body is read as a JSON array and nested whole, so [{"id":1}] from u1 becomes
                // {"login":"u1","input":[{"id":1}]}.
                object.put("input", routingContext.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.THRESHOLD_QUALITY_ALL_UPDATE(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getResponse(routingContext.response()).end(body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Creates the shared instance on the first call and returns it on every later call.
     */
    public static ThresholdHandler getInstance() {
        if (instance == null) {
            instance = new ThresholdHandler();
        }
        return instance;
    }
}
