/*
 * Exposes project datatypes through Vert.x route handlers that forward each request to the station
 * service over RabbitMQ. Each handler reads the caller from the request headers with
 * Authorized.getUser and ends the response with status 403 when no user is found. Otherwise it
 * builds a JSON payload, sends it with RabbitmqUtil.sendRPC under a StationRouting key, and relays
 * the reply through ResponseUtil.getStatusResponse. A single shared instance is obtained through
 * getInstance.
 */
package fr.belrabex.apigateway.station.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class DataTypesHandler {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static DataTypesHandler instance;

    /**
     * Return all datatypes available
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> getAll(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Nothing needs to be selected here, so the payload is an empty JSON object,
                // encoded as "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.DATATYPES_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Return datatypes that are attached to the given project
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> getByProject(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The project path parameter is sent under the key "code", while updateByProject
                // sends the same parameter under "project".
                object.put("code", r.request().getParam("project"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.DATATYPES_PROJECT_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }


    /**
     * Update or create all datatypes in the given project
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> updateByProject(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("project", r.request().getParam("project"));
                // The request body is read as a JSON array of datatypes and forwarded unchanged
                // inside the payload.
                object.put("datatypes", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.DATATYPES_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public static DataTypesHandler getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new DataTypesHandler();
        }
        return instance;
    }

}
