/*
 * Turns RPG read, count, create, update, delete and CSV-import requests into RabbitMQ RPC calls
 * and answers with the reply. Each handler checks Authorized.getUser first and refuses a null user
 * with 403. Create and update wrap the request body under "RPG" together with the user, while
 * delete wraps it without the user. Most replies go through getStatusResponse; only the CSV import
 * writes the body directly. getInstance lazily creates one shared instance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;
import static fr.belrabex.apigateway.ResponseUtil.getStatusResponse;

public class RPGHandler {

    private static RPGHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Read-all sends the request body as its filter; a request without a body sends
                // an empty filter instead.
                JsonObject object = r.getBodyAsJson();
                if (object == null) {
                    object = new JsonObject();
                }


                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RPG_ALL_READ(), object.encode(), (routingKey, body) ->
                    getStatusResponse(r.response(), body)
                );
            } else {
                // The read handler ends the 403 directly on the response rather than through
                // getResponse, as getCount does too.
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The payload is the encoding of an empty JsonObject, i.e. "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RPG_COUNT(), new JsonObject().encode(), (routingKey, body) ->
                    getStatusResponse(r.response(), body)
                );
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Update payload shape: {"RPG":<request body>,"user":<caller>}.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("RPG", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RPG_UPDATE(), object.encode(), (routingKey, body) ->
                    getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Create uses the same {"RPG":...,"user":...} payload as update, under the create routing key.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("RPG", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RPG_CREATE(), object.encode(), (routingKey, body) ->
                    getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Delete sends only {"RPG":<request body>}, with no "user" field, unlike create and update.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("RPG", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RPG_DELETE(), object.encode(), (routingKey, body) ->
                    getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Imports RPG data from CSV content in the JSON body.
     */
    public Handler<RoutingContext> uploadCSV(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = r.getBodyAsJson();
                // The user is added to the request body object itself. If getBodyAsJson yields
                // null, put throws here before anything is sent.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RPG_IMPORT_CSV(), object.encode(), (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static RPGHandler getInstance() {
        if (instance == null){
            instance = new RPGHandler();
        }
        return instance;
    }


}
