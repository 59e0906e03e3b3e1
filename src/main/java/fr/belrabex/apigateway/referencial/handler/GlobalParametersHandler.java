/*
 * Routes global parameter operations to RPC calls through RabbitmqUtil.sendRPC, with one handler
 * per operation, each on a GLOBAL_PARAMETER routing key. A handler first gets a user from
 * Authorized.getUser; a null result ends the request with a literal 403, and nothing is sent.
 * Otherwise it builds a JSON payload that always carries the user under "user" and sends it. Every
 * reply then goes to ResponseUtil.getStatusResponse together with the response, so the only status
 * this class sets itself is the 403.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class GlobalParametersHandler {

    /**
     * Created on the first getInstance call and reused on every later call.
     */
    private static GlobalParametersHandler instance;

    public static GlobalParametersHandler getInstance() {
        if (instance == null) {
            instance = new GlobalParametersHandler();
        }
        return instance;
    }

    /**
     * Lists all parameters; the payload holds only the user, e.g. {"user":"u1"}.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.GLOBAL_PARAMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                // Unlike the other handler classes, the 403 is a numeric literal written straight
                // on the response, not through ResponseUtil.
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Reads one parameter identified by the module and parameter path parameters; either one, if
     * missing, is stored as a JSON null.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("module", routingContext.request().getParam("module"));
                object.put("parameter", routingContext.request().getParam("parameter"));
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.GLOBAL_PARAMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Update, create and delete share one payload shape, the request body under "parameter" plus
     * the user, and differ only in the routing key.
     */
    public Handler<RoutingContext> update(Vertx vertx){
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // An empty body yields null here and is sent as "parameter":null, while a body
                // that is not a JSON object makes getBodyAsJson throw before the RPC.
                object.put("parameter", routingContext.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.GLOBAL_PARAMETER_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> create(Vertx vertx){
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("parameter", routingContext.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.GLOBAL_PARAMETER_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Delete also reads the parameter to remove from the request body, not from the path.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return routingContext -> {
            String user = Authorized.getUser(routingContext.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("parameter", routingContext.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(routingContext.request().absoluteURI(), user, routingContext.request().headers(),
                        ReferencialRouting.GLOBAL_PARAMETER_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(routingContext.response(), body));
            } else {
                routingContext.response().setStatusCode(403).end();
            }
        };
    }
}
