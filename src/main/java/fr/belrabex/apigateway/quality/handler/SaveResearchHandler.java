/*
 * Forwards requests on saved research to RabbitMQ RPC calls under SAVE_RESEARCH_* QualityRouting
 * keys and passes each reply to ResponseUtil.getStatusResponse. Each handler first resolves the
 * caller with Authorized.getUser and ends with 403 when it is null, sending nothing. The two list
 * handlers send an empty payload, and the id-based handlers send {"id":<long>} taken from the
 * path. Create and update forward the request body unchanged, and all handlers come from the one
 * instance getInstance builds on first use.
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

public class SaveResearchHandler {

    /**
     * Null until getInstance first runs, then reused by every route.
     */
    private static SaveResearchHandler instance;

    /**
     * Creates the shared handler on the first call and returns it unchanged afterwards.
     */
    public static SaveResearchHandler getInstance() {
        if (instance == null) {
            instance = new SaveResearchHandler();
        }
        return instance;
    }

    /**
     * The payload is an empty string, not an empty JSON object. The caller reaches sendRPC only as
     * its user argument and in the forwarded headers.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.SAVE_RESEARCH_ALL_READ(),
                        "",
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    /**
     * Identical to getAll except for the routing key, so nothing in the payload itself tells the
     * caller apart.
     */
    public Handler<RoutingContext> getAllByUser(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.SAVE_RESEARCH_USER_READ(),
                        "",
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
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
                // The id path segment is parsed as a Long, so "42" gives {"id":42}. A missing or
                // non-numeric id throws NumberFormatException before any message is sent.
                object.put("id", Long.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.SAVE_RESEARCH_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The JSON object body is re-encoded and forwarded as received. No id or caller
                // field is added to it.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.SAVE_RESEARCH_CREATE(),
                        routingContext.body().asJsonObject().encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                // The :id path segment is not copied into the payload; it reaches sendRPC only as
                // part of the absolute URI.
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.SAVE_RESEARCH_UPDATE(),
                        routingContext.body().asJsonObject().encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Uses the same Long parsing of id as get, so the delete payload has the same
                // shape, e.g. {"id":42}.
                object.put("id", Long.valueOf(routingContext.request().getParam("id")));
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(),
                        user,
                        routingContext.request().headers(),
                        QualityRouting.SAVE_RESEARCH_DELETE(),
                        object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                ResponseUtil.getResponse(routingContext.response(), 403).end();
            }
        };
    }
}
