/*
 * Holds a lazily created singleton whose factories build request handlers for referential reads.
 * Each handler sends a RabbitMQ RPC as "public-user" with the request URI and headers, then writes
 * the reply body directly through ResponseUtil.getResponse(...).end. The factories differ in the
 * routing key and in the payload, which is an empty string, a JSON object holding an id, or the
 * request's JSON body.
 */
package fr.belrabex.apigateway.publique.referential.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PublicReferentialHandler {

    private static PublicReferentialHandler instance;

    public static PublicReferentialHandler getInstance(){
        if(PublicReferentialHandler.instance == null){
            instance = new PublicReferentialHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> getAllCities(Vertx vertx){
        return r -> {
            // Cities and departments carry no criteria, so an empty string is sent rather than a
            // JSON document.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),ReferencialRouting.CITY_ALL_READ(), "", (routingKey, body) ->
                    ResponseUtil.getResponse(r.response()).end(body));
        };
    }

    public Handler<RoutingContext> getAllDepartments(Vertx vertx){
        return r -> {
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),ReferencialRouting.DEPARTMENT_ALL_READ(), "", (routingKey, body) ->
                    ResponseUtil.getResponse(r.response()).end(body));
        };
    }

    public Handler<RoutingContext> getAllWatershed(Vertx vertx){
        return r -> {
            JsonObject object = new JsonObject();
            // String.valueOf turns a missing id into the text "null", so the payload becomes
            // {"id":"null"} instead of dropping the key.
            object.put("id", String.valueOf(r.request().getParam("id")));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),ReferencialRouting.WATERSHED_PUBLIC_ALL_READ(), object.encode(), (routingKey, body) ->
                    ResponseUtil.getResponse(r.response()).end(body));
        };
    }

    /**
     * Uses the same routing key as getAllWatershed, but forwards the whole JSON request body
     * instead of an id, or {} for a request without a body.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            // The body is parsed twice, once for the null test and once for the value.
            JsonObject criteria = r.getBodyAsJson() != null ? r.getBodyAsJson() : new JsonObject();
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),ReferencialRouting.WATERSHED_PUBLIC_ALL_READ(), criteria.encode(), (routingKey, body) ->
                    ResponseUtil.getResponse(r.response()).end(body));
        };
    }

}
