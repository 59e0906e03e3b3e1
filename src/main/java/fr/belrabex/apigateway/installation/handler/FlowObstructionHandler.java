/*
 * Turns flow-obstruction HTTP routes into RabbitMQ RPC calls. Each returned handler first resolves
 * the user from the request headers. With a user, it builds a JSON payload and sends it under a
 * routing key from InstallationRouting, together with the absolute URI and headers. It then ends
 * the HTTP response with whatever body the reply carries, without looking at the reply's routing
 * key. Without a user, the handler ends with an empty 403 response and sends nothing. A single
 * shared instance is handed out by getInstance.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.rabbitmq.api.constant.InstallationRouting.*;

/**
 * FlowObstructionHandler
 */
public class FlowObstructionHandler {

    private static FlowObstructionHandler instance;

    /**
     * Handler method for getAll method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> getAll(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // An empty object is sent, encoded as {}, so the list read carries no filter taken
                // from the request.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_FLOW_OBSTRUCTION_ALL_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for get method
     * @param vertx  : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> get(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // An id parameter of 5 gives {"id":5}; a missing or non-numeric id makes
                // Long.valueOf throw before anything is published.
                object.put("id", Long.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_FLOW_OBSTRUCTION_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for flowObstructionsTable method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> flowObstructionsTable(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The request body is taken as the table query, and the resolved user is written
                // into it under user, overriding any user field the client sent; the module value
                // read from the headers sits beside it at the top level.
                JsonObject flowObstructionTableInput = r.getBodyAsJson();
                flowObstructionTableInput.put("user", user);
                object.put("flowObstructionTableInput", flowObstructionTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_FLOW_OBSTRUCTION_TABLE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> updateFlowObstruction(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Unlike the table route, the body is forwarded unchanged, with no user or module
                // added.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_FLOW_OBSTRUCTION_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static FlowObstructionHandler getInstance() {
        if(instance == null) {
            instance = new FlowObstructionHandler();
        }
        return instance;
    }
}
