/*
 * Maps resource requests onto RPC calls. Reads, the delete count and deletes are built here from
 * request parameters and sent with RabbitmqUtil.sendRPC once Authorized.getUser yields a caller,
 * with 403 otherwise. Create and update are delegated to GenericHandler.sendWithBody with the
 * entity name "resource". Replies are echoed as-is, except the delete count, whose reply goes
 * through ResponseUtil.getStatusResponse; getInstance shares one lazily created instance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class ResourceHandler {

    private static ResourceHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The list query carries both the caller and the module taken from the same
                // headers, e.g. {"user":"u1","module":"m"}.
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RESOURCE_ALL_READ(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getResource(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Unlike the sector handlers, the id is forwarded as the raw parameter string, not
                // parsed to a number, so a non-numeric id is still sent.
                object.put("id", r.request().getParam("id"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RESOURCE_READ(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> createResource(Vertx vertx){
        // Creation goes through GenericHandler.sendWithBody, which receives the Vert.x instance,
        // the context, the create routing key and the entity name "resource"; this class does no
        // user lookup for this route.
        return r -> GenericHandler.sendWithBody(vertx, r, ReferencialRouting.RESOURCE_CREATE(), "resource");
    }

    public Handler<RoutingContext> updateResource(Vertx vertx){
        // Same delegation as createResource, with the update routing key.
        return r -> GenericHandler.sendWithBody(vertx, r, ReferencialRouting.RESOURCE_UPDATE(), "resource");
    }

    public Handler<RoutingContext> getCountDeleteResource(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Reads the "code" parameter but sends it under "id"; String.valueOf turns a
                // missing parameter into the text "null" rather than a JSON null.
                object.put("id", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RESOURCE_COUNT_DELETE(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> deleteResource(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Deletion sends the id string unparsed and echoes the reply body unchanged,
                // unlike the count step, whose reply goes through getStatusResponse.
                object.put("id", r.request().getParam("id"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.RESOURCE_DELETE(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static ResourceHandler getInstance() {
        if(instance == null) instance = new ResourceHandler();
        return instance;
    }

}
