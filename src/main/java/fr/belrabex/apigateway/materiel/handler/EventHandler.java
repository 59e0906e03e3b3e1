/*
 * Forwards HTTP requests on materiel events and event types to a backend service as RabbitMQ RPC
 * calls and writes each reply back as the HTTP response through ResponseUtil. Each handler first
 * reads the login from the request headers and answers 403 without sending anything when there is
 * none. Otherwise it builds a JSON payload and calls RabbitmqUtil.sendRPC with the route for that
 * operation, passing along the request URI, login and headers. Creates and updates carry the
 * caller's login under login and the parsed body under data; reads and deletes carry at most one
 * numeric id taken from the path.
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

public class EventHandler {

  /**
   * Shared instance returned by getInstance, null until its first call.
   */
  private static EventHandler instance;

  /**
   * Creates the instance once on the first call and returns it on each later call.
   */
  public static EventHandler getInstance() {
    if (instance == null) {
      instance = new EventHandler();
    }
    return instance;
  }

  public Handler<RoutingContext> getAllEvents(Vertx vertx) {
    return context -> {
      // A null login sends the request to the 403 branch, which ends the response without any RPC.
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        // No filter applies, so the payload is the empty object; encode() yields "{}", not an
        // empty string.
        JsonObject jsonObject = new JsonObject();

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_ALL_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getEventsByMaterielId(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // The materielId path parameter is sent under the generic key id; if it is missing or not
        // a whole number, Integer.valueOf throws and no RPC is sent.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("materielId")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getEventsByExploitationId(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Same shape as getEventsByMaterielId, but the value comes from exploitationId and goes to
        // the exploitation route.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("exploitationId")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_EXPLOITATION_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> addEvent(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // The login comes from the headers rather than the body, and the body is nested under
        // data, so any login field inside the body stays separate from this one.
        jsonObject.put("login", user);
        // getBodyAsJson parses the body in the gateway, so a body that is not a JSON object fails
        // here before the RPC.
        jsonObject.put("data", context.getBodyAsJson());

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_CREATE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> updateEvent(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // The record to change is named by the eventId path parameter: eventId "9" with body B is
        // sent as {"id":9,"login":<caller>,"data":B}.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("eventId")));
        jsonObject.put("login", user);
        jsonObject.put("data", context.getBodyAsJson());

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_UPDATE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> deleteEvent(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Delete needs only the id; the login is not added to the payload.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("eventId")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_DELETE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> deleteEventsByMaterielId(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // This route reads a parameter named id, while getEventsByMaterielId reads materielId, so
        // each route definition must use the name its handler reads.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("id")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_MATERIEL_DELETE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getAllEventsType(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        // Empty payload, as for getAllEvents.
        JsonObject jsonObject = new JsonObject();

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_TYPE_ALL_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getEventsType(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Event-type handlers read the parameter name id throughout, while the event handlers read
        // eventId.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("id")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_TYPE_READ(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> addEventsType(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Same login-and-data shape as addEvent, sent to the event-type create route.
        jsonObject.put("login", user);
        jsonObject.put("data", context.getBodyAsJson());

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_TYPE_CREATE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> updateEventsType(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Same id, login and data shape as updateEvent, except the id comes from a parameter named
        // id.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("id")));
        jsonObject.put("login", user);
        jsonObject.put("data", context.getBodyAsJson());

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_TYPE_UPDATE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> deleteEventsType(Vertx vertx) {
    return context -> {
      String user = Authorized.getUser(context.request().headers());
      if (user != null) {
        JsonObject jsonObject = new JsonObject();
        // Deleting an event type sends only its id, like deleteEvent.
        jsonObject.put("id", Integer.valueOf(context.request().getParam("id")));

        RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
            MaterielRouting.MATERIEL_EVENTS_TYPE_DELETE(), jsonObject.encode(),
            (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
      } else {
        ResponseUtil.getResponse(context.response(), 403).end();
      }
    };
  }
}
