/*
 * Serves one read of a materiel campaign: a missing login in the request headers gets 403, and
 * otherwise the path id is sent as a RabbitMQ RPC whose reply ResponseUtil writes as the HTTP
 * response.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class MaterielCampaignHandler {

  private static MaterielCampaignHandler instance;

  public static MaterielCampaignHandler getInstance() {
    if (instance == null) {
      instance = new MaterielCampaignHandler();
    }
    return instance;
  }

  public Handler<RoutingContext> getMaterielCampaign(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Double.valueOf, not Integer.valueOf as elsewhere, so "3" is sent as 3.0 and "3.5" is
        // accepted; a missing id throws NullPointerException and a non-numeric one
        // NumberFormatException, both before the RPC.
        jsonObject.put("id", Double.valueOf(context.request().getParam("id")));
        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
          MaterielRouting.MATERIEL_CAMPAIGN_READ(), jsonObject.encode(),
          (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

}
