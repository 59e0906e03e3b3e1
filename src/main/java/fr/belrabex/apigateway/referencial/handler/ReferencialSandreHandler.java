/*
 * Turns HTTP requests about Sandre codes into RPC calls through RabbitmqUtil.sendRPC, each under
 * its own ReferencialRouting key, and writes the RPC reply back to the HTTP response. Every
 * handler except ping first resolves the caller from the request headers with Authorized.getUser.
 * When that yields null, the handler answers 403 with an empty body and sends nothing. The payload
 * is an empty string, a small JSON object built from the request, or the JSON body, and one lazily
 * created instance is shared through getInstance.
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

public class ReferencialSandreHandler {

    private static ReferencialSandreHandler instance;

    /**
     * No user lookup is done here: the call goes out under the fixed identity "ping-user" with an
     * empty payload, so it is sent even without credentials, and the reply is handed to
     * ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> ping(Vertx vertx){
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), ReferencialRouting.REFERENTIAL_PING(), "",
            ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
    }

    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Sends an empty string payload; the RPC reply body is written to the response
                // unchanged.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REFERENCIAL_SANDRE_ALL_READ(), "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> get(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Only the "field" request parameter is forwarded, e.g. field=ABC sends
                // {"field":"ABC"}.
                object.put("field", r.request().getParam("field"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REFERENCIAL_SANDRE_CODE(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> addSandre(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The parsed request body is forwarded as the whole payload, without the caller
                // added to it, unlike addReferencialSandre.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.SANDRE_CODE_ADD(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> updateSandre(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Same shape as addSandre; only the routing key differs.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    ReferencialRouting.SANDRE_CODE_UPDATE(), object.encode(),
                    ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> addReferencialSandre(Vertx vertx){
         return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Wraps the body instead of forwarding it bare: the payload carries the resolved
                // user next to the body under "sandreCode", e.g. {"user":"u1","sandreCode":{...}}.
                object.put("user", user);
                object.put("sandreCode", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REFERENCIAL_SANDRE_CODE_ADD(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> updateReferencialSandre(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Builds the same user plus sandreCode envelope as addReferencialSandre, sent
                // under the update routing key.
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("sandreCode", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REFERENCIAL_SANDRE_CODE_UPDATE(), object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ReferencialSandreHandler getInstance() {
        if(instance == null)
            instance = new ReferencialSandreHandler();
        return instance;
    }
}
