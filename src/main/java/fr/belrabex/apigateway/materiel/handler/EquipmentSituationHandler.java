/*
 * Relays equipment-situation requests from HTTP to a backend service over RabbitMQ RPC and writes
 * the backend's reply as the HTTP response. Every handler takes the same path: it reads the
 * caller's login from the request headers and answers 403 at once when there is none. Otherwise it
 * builds a payload from path parameters or the request body, sends it with RabbitmqUtil.sendRPC
 * under one MaterielRouting key, and lets the reply callback write the response through
 * ResponseUtil. The request URI, login and headers travel with each call. A single shared instance
 * hands out the handlers, which keep no state between requests.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.HandlerUtil;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class EquipmentSituationHandler {

  /**
   * The only instance handed out by getInstance; it stays null until the first call.
   */
  private static EquipmentSituationHandler instance;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static EquipmentSituationHandler getInstance() {
    if (instance == null) {
      instance = new EquipmentSituationHandler();
    }
    return instance;
  }

  public Handler<RoutingContext> getAll(Vertx vertx) {
    return context -> {
      // A null login is the only case sent to the 403 branch; in that case no payload is built and
      // no RPC is sent.
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Integer.valueOf throws NumberFormatException when the id parameter is missing or not a
        // whole number, such as "12a", so no RPC goes out; "42" gives {"idEquipment":42}.
        jsonObject.put("idEquipment", Integer.valueOf(context.request().getParam("id")));

        // The reply is written only from this callback; if no reply arrives, RabbitmqUtil hands it
        // a 504 error at its reply timeout.
        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_ALL_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        // end() closes the response here at once, while the success branch closes it only inside
        // the RPC callback.
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> get(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Reads the same id parameter as getAll but sends it as idEquipmentSituation, so here the
        // number names one situation rather than an equipment.
        jsonObject.put("idEquipmentSituation", Integer.valueOf(context.request().getParam("id")));

        // The callback ignores the routing key of the reply and hands the reply body whole to
        // ResponseUtil.getStatusResponse.
        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // The five getLastSituation handlers read siteId rather than id, and all of them use the
        // same MATERIEL_EQUIPMENT_LAST_SITUATION_READ route.
        jsonObject.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
        // typeSite is the only value that differs between the five getLastSituation handlers;
        // siteId "5" here becomes {"siteId":5,"typeSite":1}.
        jsonObject.put("typeSite", 1);

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
        // Same request as getLastSituationPiezometer except that typeSite is 3.
        jsonObject.put("typeSite", 3);

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
        // Same request as getLastSituationPiezometer except that typeSite is 7.
        jsonObject.put("typeSite", 7);

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
        // Same request as getLastSituationPiezometer except that typeSite is 4.
        jsonObject.put("typeSite", 4);

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
        // Same request as getLastSituationPiezometer except that typeSite is 2.
        jsonObject.put("typeSite", 2);

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getAllLastSituation(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // The only input is the caller's login taken from the headers, so this route never reads a
        // site or equipment id from the URL.
        jsonObject.put("user", user);

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_ALL_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getLastSituation(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Here the id goes under the plain key id, not idEquipment, although getAll reads the same
        // parameter name.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("id")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_LAST_SITUATION_BY_EQUIPMENT_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> createEquipmentSituation(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {

        // The body is forwarded as raw text, without parsing and without adding the login, so a
        // malformed body is not rejected in the gateway and reaches the service unchanged.
        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_CREATE(), context.getBodyAsString(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }


  public Handler<RoutingContext> updateEquipmentSituation(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Combines the path id and the parsed body into one object: id "7" with body B is sent as
        // {"idEquipmentSituation":7,"equipmentSituation":B}.
        jsonObject.put("idEquipmentSituation", Integer.valueOf(context.request().getParam("id")));
        // getBodyAsJson parses the body here, so a body that is not a JSON object fails in this
        // handler before any RPC is sent.
        jsonObject.put("equipmentSituation", context.getBodyAsJson());

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_UPDATE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> deleteEquipmentSituation(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Only the id is sent; no login is added to the payload, though the login still travels as
        // an argument of sendRPC.
        jsonObject.put("idEquipmentSituation", Integer.valueOf(context.request().getParam("id")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_DELETE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> createEquipmentSituationDisconnected(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Unlike createEquipmentSituation, this create parses the body and nests it under
        // equipmentSituationDisconnectedInput next to the caller's login.
        jsonObject.put("user", user);
        jsonObject.put("equipmentSituationDisconnectedInput", context.getBodyAsJson());

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_DISCONNECTED_CREATE(),
            jsonObject.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getByEvent(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Both eventId and stationId must be whole numbers; either one missing or malformed throws
        // before the RPC.
        jsonObject.put("eventId", Integer.valueOf(context.request().getParam("eventId")));
        jsonObject.put("stationId", Integer.valueOf(context.request().getParam("stationId")));
        // The raw stationType text goes through HandlerUtil.getStationType, and whatever it
        // returns is stored in the payload.
        jsonObject.put("stationType", HandlerUtil.getStationType(context.request().getParam("stationType")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EQUIPMENT_SITUATION_EVENT_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }
}
