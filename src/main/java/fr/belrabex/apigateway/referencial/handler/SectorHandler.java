/*
 * Relays sector operations to backend services over RabbitmqUtil.sendRPC: most use
 * ReferencialRouting keys, while the qualitometer listing uses a DistributionUnitRouting key. Each
 * handler except get resolves the caller with Authorized.getUser and answers 403 without sending
 * when it is null. Reads echo the reply body, while delete and the qualitometer listing pass it to
 * ResponseUtil.getStatusResponse. Create and update parse the reply themselves and turn an "error"
 * field into the HTTP status. Handlers come from one lazily created shared instance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.DistributionUnitRouting;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class SectorHandler {

    private static SectorHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.SECTORS_ALL_READ(), "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Reading one sector needs no credentials: no user lookup is done and the call goes out under
     * the fixed identity "public-user".
     */
    public Handler<RoutingContext> get(Vertx vertx){
        return r -> {
            JsonObject object = new JsonObject();
            // Integer.valueOf makes the id a JSON number; a missing or non-numeric id throws
            // NumberFormatException and nothing is sent.
            object.put("id", Integer.valueOf(r.request().getParam("id")));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(), ReferencialRouting.SECTOR_READ(), object.encode(),
             ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The count is requested with an empty string payload, and the reply body is
                // echoed unchanged.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.SECTOR_COUNT(), "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> updateSector(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // The payload pairs the numeric id with the whole body nested under "sector", e.g.
                // {"id":7,"sector":{...}}.
                object.put("sector", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.SECTOR_UPDATE(), object.encode(),
                        ((routingKey, body) -> {
                            try {
                                // The reply must be JSON; a non-JSON body makes this constructor
                                // throw, which lands in the catch below and yields 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    // An "error" key carries the HTTP status to use, e.g.
                                    // {"error":404} ends the response with 404 and no body. A
                                    // non-integer value makes getInteger throw, which also ends as
                                    // 400.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else ResponseUtil.getResponse(r.response()).end(body);
                            } catch(Exception e){
                                // Any exception in the steps above ends the response with 400 and
                                // an empty body.
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }}));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> createSector(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Creation forwards the body as-is, without an id or user field added.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.SECTOR_CREATE(), r.getBodyAsJson().encode(),
                        ((routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                if (bodyResponse.containsKey("error")) {
                                    // Same reply handling as updateSector: the "error" value
                                    // becomes the status, other replies are echoed, and
                                    // unparseable ones give 400.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else ResponseUtil.getResponse(r.response()).end(body);
                            } catch(Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            } }));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> deleteSector(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Deletion sends only the integer id, and the reply goes through
                // ResponseUtil.getStatusResponse rather than being echoed.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.SECTOR_DELETE(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getQualitometers(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user",user);
                // The sector id is sent as the raw parameter string, alongside the caller, to a
                // distribution-unit route rather than a referencial one.
                object.put("id",r.request().getParam("id"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), DistributionUnitRouting.SECTOR_QUALITOMETER_ALL_READ(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the shared instance on first use and returns it on every later call.
     */
    public static SectorHandler getInstance(){
        if(instance == null) instance = new SectorHandler();
        return instance;
    }
}
