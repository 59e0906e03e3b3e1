/*
 * Lazily creates a shared handler whose getAllStations lambda wraps the :id path parameter in
 * JSON. It sends that JSON as "public-user" over a RabbitMQ RPC with the STATION_BY_WATERSHED key,
 * then ends the response with the reply body.
 */
package fr.belrabex.apigateway.publique.station.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PublicStationHandler {

    private static PublicStationHandler instance;

    public static PublicStationHandler getInstance(){
        if(PublicStationHandler.instance == null){
            instance = new PublicStationHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> getAllStations(Vertx vertx){
        return r -> {
            JsonObject object = new JsonObject();
            // A missing id becomes the string "null" through String.valueOf, giving {"id":"null"}.
            object.put("id", String.valueOf(r.request().getParam("id")));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),
                    StationRouting.STATION_BY_WATERSHED(), object.encode(), (routingKey, body) ->
                    ResponseUtil.getResponse(r.response()).end(body));
        };
    }
}
