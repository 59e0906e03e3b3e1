/*
 * Exposes create, read, update, delete and count operations for two parallel families of rotation
 * rules, AB and Eco. Each HTTP request is forwarded as an RPC call through RabbitmqUtil.sendRPC
 * with a family-specific ReferencialRouting key. Each handler resolves the caller through
 * Authorized.getUser and answers 403 without sending anything when it is null; otherwise the reply
 * body goes to ResponseUtil.getStatusResponse. The AB and Eco handlers differ only in routing key
 * and, for updates, in the key the body is nested under, so each change to one family has a twin
 * to keep in step. The class is used through one lazily created shared instance.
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

public class ReglesRotationHandler {

    private static ReglesRotationHandler instance;

    /**
     * The list reads send an encoded empty JSON object, "{}", rather than an empty string. On the
     * 403 path they set the status straight on the response instead of going through ResponseUtil.
     */
    public Handler<RoutingContext> getAllAB(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REGLES_ROTATION_AB_ALL_READ(), (new JsonObject()).encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            else r.response().setStatusCode(403).end();
        };
    }

    /**
     * Eco twin of getAllAB, differing only in the routing key.
     */
    public Handler<RoutingContext> getAllEco(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REGLES_ROTATION_ECO_ALL_READ(), (new JsonObject()).encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            else r.response().setStatusCode(403).end();
        };
    }

    /**
     * Count requests carry an empty string payload, not "{}", so no JSON document is sent at all.
     */
    public Handler<RoutingContext> getCountAB(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REGLES_ROTATION_AB_COUNT(), "",
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            else r.response().setStatusCode(403).end();
        };
    }

    /**
     * Eco twin of getCountAB.
     */
    public Handler<RoutingContext> getCountEco(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REGLES_ROTATION_ECO_COUNT(), "",
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            else r.response().setStatusCode(403).end();
        };
    }

    public Handler<RoutingContext> getAB(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The id parameter is parsed with Integer.valueOf, so it travels as a JSON number,
                // e.g. id=12 sends {"id":12}. A missing or non-numeric id throws
                // NumberFormatException here, before any message is sent.
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_AB_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else r.response().setStatusCode(403).end();
        };
    }

    public Handler<RoutingContext> getEco(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Same integer id parsing as getAB; a bad id fails before anything is sent.
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_ECO_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else r.response().setStatusCode(403).end();
        };
    }

    public Handler<RoutingContext> updateAB(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Works on a copy of the body, so the id added next does not reach the body nested
                // below.
                JsonObject object = r.getBodyAsJson().copy();
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                // The payload holds the body's own fields, the numeric id, and the body again
                // under "reglesRotationAB". E.g. body {"label":"x"} with id 4 gives
                // {"label":"x","id":4,"reglesRotationAB":{"label":"x"}}. If the body has its own
                // "id", the path value replaces it at top level but not in the nested body.
                object.put("reglesRotationAB", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_AB_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> updateEco(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson().copy();
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                // Same envelope as updateAB, with the nested key "reglesRotationEco"; the path id
                // overrides an id only in the top-level copy.
                object.put("reglesRotationEco", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_ECO_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> createAB(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Creation forwards the parsed body as the whole payload, with no id or user field
                // added.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_AB_CREATE(), r.getBodyAsJson().encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> createEco(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Eco twin of createAB.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_ECO_CREATE(), r.getBodyAsJson().encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> deleteAB(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Deletion sends only the integer id, parsed the same way as in getAB.
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_AB_DELETE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> deleteEco(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Eco twin of deleteAB; a non-numeric id throws before the RPC is sent.
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.REGLES_ROTATION_ECO_DELETE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }


    /**
     * Lazily builds the shared handler on first use and hands back the same object on every later
     * call.
     */
    public static ReglesRotationHandler getInstance(){
        if(instance == null) instance = new ReglesRotationHandler();
        return instance;
    }
}
