/*
 * Route handlers for matrice references. Each one checks that the request headers yield a user,
 * relays the request as a RabbitMQ RPC message and completes the response from the reply through
 * ResponseUtil.getStatusResponse. The list and count reads send an empty JSON object. Create and
 * update wrap the body together with the user, and delete forwards a JSON array body. A null user
 * ends the request with 403 and sends nothing.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class MatriceRefHandler {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static MatriceRefHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {

            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // Both getAll and getCount here send "{}", while the indicateurs count handler
                // sends an empty string.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MATRICE_REF_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                // 403 is set directly on the response for the two reads; the write handlers below
                // use ResponseUtil.getResponse instead.
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.MATRICE_REF_COUNT(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }

        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                // The body is nested under matriceRef next to the user, giving
                // {"matriceRef":{...},"user":"u1"}. Create builds the same shape, and only the
                // routing key differs.
                object.put("matriceRef", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MATRICE_REF_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                object.put("matriceRef", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MATRICE_REF_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // Delete expects a JSON array body, forwarded unchanged; an object body throws in
                // getBodyAsJsonArray before sending.
                JsonArray object = r.getBodyAsJsonArray();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MATRICE_REF_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static MatriceRefHandler getInstance() {
        // Lazily builds and then reuses the single instance.
        if (instance == null) {
            instance = new MatriceRefHandler();
        }
        return instance;
    }
}
