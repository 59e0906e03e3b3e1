/*
 * Builds Vert.x handlers for three read-only altimetric lists: production modes, natures and
 * systems. For a known user, each sends an empty message over RabbitMQ RPC; otherwise it answers
 * 403. The reply is written with ResponseUtil.getResponse(...).end(body), so unlike
 * ActivityHandler.update, an error field in the reply does not set the HTTP status.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class AltimetricSystemHandler {
  private static AltimetricSystemHandler instance;

  public Handler<RoutingContext> getProductionModes(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ALTIMETRIC_SYSTEM_PRODUCTION_MODE_ALL_READ(), "", (routingKey, body)-> {
          // The reply is ended as the response body without inspection, including any 502, 504 or
          // 404 error JSON produced by RabbitmqUtil.
          ResponseUtil.getResponse(r.response()).end(body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getNatures(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ALTIMETRIC_SYSTEM_NATURE_ALL_READ(), "", (routingKey, body)-> {
          ResponseUtil.getResponse(r.response()).end(body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getAltimetricSystem(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ALTIMETRIC_SYSTEM_ALTIMETRIC_SYSTEM_ALL_READ(), "", (routingKey, body)-> {
          ResponseUtil.getResponse(r.response()).end(body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  /**
   * Returns the shared instance, creating it on the first call.
   */
  public static AltimetricSystemHandler getInstance() {
    if(instance == null) {
      instance = new AltimetricSystemHandler();
    }
    return instance;
  }
}
