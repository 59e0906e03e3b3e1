/*
 * Builds Vert.x route handlers for tank types and agricultural usages. Each one sends a single RPC
 * over RabbitMQ and relays the reply. Some routes delegate to GenericHandler with a routing key.
 * The others inline the same pattern: they resolve the user from the headers and answer 403 when
 * there is none. They then wrap the body and/or the numeric path id in a JSON message, call
 * RabbitmqUtil.sendRPC, and pass the reply to ResponseUtil.getStatusResponse. One instance is
 * shared through getInstance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class AgriHandler {
  private static AgriHandler instance;

  public Handler<RoutingContext> getAllTanksTypes(Vertx vertx) {
    // The user check, message building and reply handling for this route live in
    // GenericHandler.sendWithUser.
    return r -> GenericHandler.sendWithUser(vertx, r, ReferencialRouting.AGRI_TANKS_TYPES_ALL_READ());
  }

  public Handler<RoutingContext> getTanksType(Vertx vertx) {
    return r -> GenericHandler.sendWithId(vertx, r, ReferencialRouting.AGRI_TANKS_TYPE_READ());
  }

  public Handler<RoutingContext> createTanksType(Vertx vertx) {
    // The "tank" argument matches the key that updateTanksType uses for the request body.
    return r -> GenericHandler.sendWithBody(vertx, r, ReferencialRouting.AGRI_TANKS_TYPE_CREATE(), "tank");
  }

  public Handler<RoutingContext> updateTanksType(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        object.put("tank", r.getBodyAsJson());
        // The message carries the body under "tank", plus user and the numeric id. Unlike
        // ActivityHandler.update, the body fields are not copied to the top level.
        object.put("user", user);
        // Integer.valueOf throws NumberFormatException when id is missing or not numeric, for
        // example "abc". In that case no RPC is sent.
        object.put("id", Integer.valueOf(r.request().getParam("id")));
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.AGRI_TANKS_TYPE_UPDATE(), object.encode(), (routingKey, body) ->
            ResponseUtil.getStatusResponse(r.response(), body)
        );
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> deleteTanksType(Vertx vertx) {
    return r -> GenericHandler.sendWithId(vertx, r, ReferencialRouting.AGRI_TANKS_TYPE_DELETE());
  }

  public Handler<RoutingContext> getAllUsages(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        // The message is an empty string; no path parameters are read.
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.AGRICULTURAL_USE_ALL_READ(), "", (routingKey, body)->
            ResponseUtil.getStatusResponse(r.response(), body)
        );
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getCount(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.AGRICULTURAL_USE_COUNT(), "", (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> getUsage(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        // The id must parse as an integer, as in updateTanksType; otherwise no RPC is sent.
        object.put("id", Integer.valueOf(r.request().getParam("id")));
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.AGRICULTURAL_USE_READ(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> updateUsage(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        // Unlike updateTanksType, no path id is added, so any id has to come inside the body
        // nested under "usage".
        object.put("usage", r.getBodyAsJson());
        object.put("user", user);
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.AGRICULTURAL_USE_UPDATE(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> deleteUsage(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        // Same id rule as getUsage: a missing or non-numeric id throws before the message is sent.
        object.put("id", Integer.valueOf(r.request().getParam("id")));
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.AGRICULTURAL_USE_DELETE(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> createUsage(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        // Same message shape as updateUsage; only the routing key differs.
        object.put("usage", r.getBodyAsJson());
        object.put("user", user);
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.AGRICULTURAL_USE_CREATE(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  /**
   * Returns the shared handler, creating it on the first call.
   */
  public static AgriHandler getInstance() {
    if(instance == null) {
      instance = new AgriHandler();
    }
    return instance;
  }
}
