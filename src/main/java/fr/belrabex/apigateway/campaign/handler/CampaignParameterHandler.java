/*
 * Relays HTTP requests for a quality campaign's parameters over RabbitmqUtil.sendRPC and writes
 * the reply back. Both handlers follow the same steps: take the user from the request headers and
 * answer 403 when there is none. Otherwise they build a JSON payload around the numeric path id,
 * send it under a CampaignRouting key and pass the reply body to ResponseUtil.getStatusResponse.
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

/**
 * Class to handle campaign parameter routes
 */
public class CampaignParameterHandler {

    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static CampaignParameterHandler instance;

    /**
     * Get class instance
     *
     * @return CampaignParameterHandler instance
     */
    public static CampaignParameterHandler getInstance() {
        if (instance == null) {
            instance = new CampaignParameterHandler();
        }
        return instance;
    }

    /**
     * Handler to get a campaign parameters
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // A non-numeric id such as abc makes Integer.valueOf throw before any message is
                // sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_PARAMETER_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to create a campaign parameters
     *
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> insert(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // For POST /quality/4/parameter with a JSON array body, the payload becomes
                // {"id":4,"parameters":[the array]}.
                object.put("parameters", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_PARAMETER_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
