/*
 * Turns selection HTTP requests into RPC messages over RabbitMQ and relays the replies. Every
 * handler first resolves the caller from the request headers through Authorized.getUser and ends
 * the response with 403 when that gives null. Otherwise it builds a JSON payload holding the user
 * plus request data and sends it, with the request URI and headers, under a QualityRouting key.
 * The callback writes the reply through ResponseUtil.getStatusResponse.
 */
package fr.belrabex.apigateway.selection.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import org.apache.commons.lang3.StringUtils;

public class SelectionHandler {

    private static SelectionHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // A missing or empty type leaves the key out. Otherwise the path value is sent as
                // a number, so '/quality/selection/3' sends type 3.0. A non-numeric value makes
                // Double.valueOf throw NumberFormatException before any message goes out.
                if(StringUtils.isNotEmpty(r.request().getParam("type"))) {
                    object.put("type", Double.valueOf(r.request().getParam("type")));
                }
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.SELECTION_ALL_READ(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getSelectionParameterAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The code path segment is passed through as a string, without parsing.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.SELECTION_PARAMETER_ALL_READ(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateSelections(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The request body is read as a JSON array and travels under input, beside the
                // user.
                object.put("input", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.SELECTION_UPDATE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> calculateStepMoleculeSigni(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // The body object itself becomes the payload. The user is put after the body is
                // read, so a user field sent by the client is replaced by the one taken from the
                // headers.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.CALCULATE_STEP_MOLECULE_SIGNI(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call, and later calls return that same object, so every
     * selection route shares one handler.
     */
    public static SelectionHandler getInstance() {
        if (instance == null) {
            instance = new SelectionHandler();
        }
        return instance;
    }
}
