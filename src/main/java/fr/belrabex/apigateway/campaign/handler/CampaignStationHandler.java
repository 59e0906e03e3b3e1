/*
 * Forwards campaign-station requests from HTTP to RabbitMQ RPC and writes the reply back as the
 * HTTP response. Every handler first resolves the user from the headers and answers 403 without
 * messaging when none is found. Every payload carries the user. All handlers but delete add a
 * stationType converted by HandlerUtil, and the single-item handlers add an integer id. Replies
 * are passed, with this request's response, to ResponseUtil.getStatusResponse.
 */
package fr.belrabex.apigateway.campaign.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.HandlerUtil;
import fr.belrabex.rabbitmq.api.constant.CampaignRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CampaignStationHandler {

    private static CampaignStationHandler instance;

    /**
     * Lazily builds one shared instance; later calls return the same object.
     */
    public static CampaignStationHandler getInstance() {
        if (instance == null) instance = new CampaignStationHandler();
        return instance;
    }

    /**
     * Lists stations without any id; the payload holds just the user and the converted stationType
     * parameter.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("stationType",
                        HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));
                // The callback ignores its routing-key argument and hands only the body to
                // ResponseUtil along with this request's response.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CampaignRouting.CAMPAIGN_STATION_ALL_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf throws for a missing, non-numeric or out-of-int-range id, so
                // nothing is sent. An id of "7" becomes 7.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("stationType",
                        HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CampaignRouting.CAMPAIGN_STATION_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> insert(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("stationType",
                        HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));
                // The body is read as a JSON array and carried under "stations" alongside the id
                // and stationType.
                object.put("stations", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CampaignRouting.CAMPAIGN_STATION_CREATE(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Deletion sends only the user and the id; unlike the other handlers here, it includes no
     * stationType.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CampaignRouting.CAMPAIGN_STATION_DELETE(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
