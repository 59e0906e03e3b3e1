/*
 * Forwards device lookups through RabbitmqUtil.sendRPC and ends the HTTP response directly with
 * the reply text, without going through ResponseUtil. When Authorized.getUser finds no user, the
 * handler answers 403. getAll sends an empty-string payload, and get sends the code taken from the
 * path.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class DeviceHandler {

    private static DeviceHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx){
        return context ->
        {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // end(result) writes the reply as the body with whatever status the response
                // carries, which is 200 unless something set another.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.DEVICE_ALL_READ(), "", (resultRoutingKey, result) -> context.response().end(result));
            } else {
                context.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx){
        return r ->
        {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The raw parameter is stored without String.valueOf, so a missing code goes out
                // as a JSON null rather than the text "null".
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.DEVICE_READ(), object.encode(), (resultRoutingKey, result) -> r.response().end(result));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Lazily creates one instance and returns it on every later call.
     */
    public static DeviceHandler getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceHandler();
        }
        return instance;
    }



}
