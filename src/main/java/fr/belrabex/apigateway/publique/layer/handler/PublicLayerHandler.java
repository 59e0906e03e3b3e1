/*
 * Builds Vert.x request handlers that turn a layer lookup into a RabbitMQ RPC call and relay the
 * reply as the HTTP response. Each of the four factories returns a lambda that copies the type and
 * code path parameters into a JSON object. The lambda sends that object with the request URI, the
 * fixed user "public-user", the incoming headers and a LayerRouting key, then hands the reply body
 * to ResponseUtil.getStatusResponse. The factories differ only in the routing key.
 */
package fr.belrabex.apigateway.publique.layer.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.rabbitmq.api.LayerRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PublicLayerHandler {

    private static PublicLayerHandler instance;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards; the
     * router calls this once per route.
     */
    public static PublicLayerHandler getInstance(){
        if(PublicLayerHandler.instance == null){
            instance = new PublicLayerHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> getKmlAndStationsByCity(Vertx vertx){
        return r -> {
            // For a path matching /city/:type/:code with segments a and b, this builds
            // {"type":"a","code":"b"}. The reply callback ignores routingKey and uses only body.
            JsonObject object = new JsonObject();
            object.put("type", r.request().getParam("type"));
            object.put("code", r.request().getParam("code"));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),LayerRouting.LAYER_KML_BY_CITY_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        };
    }

    public Handler<RoutingContext> getKmlAndStationsByDept(Vertx vertx){
        return r -> {
            JsonObject object = new JsonObject();
            object.put("type", r.request().getParam("type"));
            object.put("code", r.request().getParam("code"));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),LayerRouting.LAYER_KML_BY_DEPT_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        };
    }

    public Handler<RoutingContext> getKmlAndStationsByWatershed(Vertx vertx){
        return r -> {
            JsonObject object = new JsonObject();
            object.put("type", r.request().getParam("type"));
            object.put("code", r.request().getParam("code"));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),LayerRouting.LAYER_KML_BY_WATERSHED_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        };
    }

    public Handler<RoutingContext> getKmlAndStationsByStation(Vertx vertx){
        return r -> {
            JsonObject object = new JsonObject();
            object.put("type", r.request().getParam("type"));
            object.put("code", r.request().getParam("code"));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(),LayerRouting.LAYER_KML_BY_STATION_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        };
    }
}
