/*
 * Turns authenticated HTTP calls about a campaign's planning into RabbitMQ RPC requests and relays
 * each reply as the HTTP response. Each handler reads the user from the request headers, builds a
 * JSON payload around the numeric id parameter and sends it under a CampaignRouting key. It
 * answers 403 when no user is found.
 */
package fr.belrabex.apigateway.campaign.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.CampaignRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CampaignPlanningHandler {

    private static CampaignPlanningHandler instance;

    /**
     * Creates the shared instance on first call and returns that same object on every later call.
     */
    public static CampaignPlanningHandler getInstance() {
        if (instance == null) instance = new CampaignPlanningHandler();
        return instance;
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Long.valueOf throws on a missing or non-numeric id, so no message is sent for
                // such a request. An id of "12" becomes {"id":12}.
                object.put("id", Long.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CampaignRouting.CAMPAIGN_PLANNING_READ(),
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
                object.put("id", Long.valueOf(r.request().getParam("id")));
                // The body is read as a JSON array and sent under "plannings" next to the id.
                object.put("plannings", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CampaignRouting.CAMPAIGN_PLANNING_CREATE(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
