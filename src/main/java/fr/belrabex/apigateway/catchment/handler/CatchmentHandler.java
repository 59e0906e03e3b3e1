/*
 * Maps create, read, update and delete calls on catchments to RabbitMQ RPC requests. Each handler
 * reads the user from the headers and answers 403, sending nothing, when it is missing. Otherwise
 * it builds a payload holding the user and the module that Authorized takes from the headers.
 * Single-item handlers add the integer id parameter, and insert and update wrap the request body
 * under "catchment". The reply body goes to ResponseUtil.getStatusResponse with this request's
 * response.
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

public class CatchmentHandler {

    private static CatchmentHandler instance;

    /**
     * Lazily creates one shared handler object; every later call returns it.
     */
    public static CatchmentHandler getInstance() {
        if (instance == null) instance = new CatchmentHandler();
        return instance;
    }

    /**
     * Listing sends only the user and module, so no id or filter leaves this request.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The module comes from the headers rather than the URL; Authorized decides its
                // value.
                object.put("module", Authorized.getModule(r.request().headers()));
                // The routing key passed back to the callback is ignored; only the body is written
                // out.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_ALL_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                // Integer.valueOf throws for a missing, non-numeric or out-of-int-range id, and
                // the request then gets no RPC. An id of "42" yields 42.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> insert(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                // The request body becomes a nested object under "catchment", giving
                // {"user":..,"module":..,"catchment":{..}}.
                object.put("catchment", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_INSERT(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                // Update sends the same shape as insert plus the id, so the body and the target id
                // travel in one message.
                object.put("catchment", r.getBodyAsJson());
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_UPDATE(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                // Delete sends the user, module and id but no body.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_DELETE(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
