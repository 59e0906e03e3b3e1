/*
 * Route handlers for management units and their restrictions. Each one relays the request of a
 * caller whose headers yield a user as a RabbitMQ RPC message, and completes the HTTP response
 * from the reply through ResponseUtil.getStatusResponse. Every handler checks that user first:
 * null gives 403 with an empty body and no message. The read handlers build a fresh JSON object
 * holding the user, plus a numeric id for the single read. Create and update forward the client's
 * body unchanged, and the restrictions update expects a JSON array.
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

public class ManagementUnitsHandler {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static ManagementUnitsHandler instance;

    public Handler<RoutingContext> getManagementUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf parses the path id: "5" gives {"user":"u1","id":5}, while a
                // missing or non-numeric id throws NumberFormatException before anything is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MANAGEMENT_UNIT_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getAllManagementUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                // The listing payload holds only the user, for example {"user":"u1"}.
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MANAGEMENT_UNIT_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> updateManagementUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // The body is sent as received, with no user field and no path id, so the unit to
                // change is named only by what the client puts in the body.
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MANAGEMENT_UNIT_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> createManagementUnit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // As in update, the body goes out untouched; only the routing key differs.
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MANAGEMENT_UNIT_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getAllManagementsUnitsRestrictions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                // Same user-only payload as getAllManagementUnit, sent under the restrictions read
                // key.
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MANAGEMENTS_UNITS_RESTRICTIONS_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> updateManagementsUnitsRestrictions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                // Restrictions are updated from a JSON array body; an object body makes
                // getBodyAsJsonArray throw before sending.
                JsonArray object = r.getBodyAsJsonArray();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.MANAGEMENTS_UNITS_RESTRICTIONS_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {

                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static ManagementUnitsHandler getInstance() {
        // First call creates the instance; later calls return the same one.
        if (instance == null) {
            instance = new ManagementUnitsHandler();
        }
        return instance;
    }
}
