/*
 * Builds Vert.x route handlers for activity records. Each handler forwards its request over
 * RabbitMQ RPC and writes the service's reply as the HTTP response. It first resolves the user
 * from the request headers and answers 403 when none is found. Otherwise it builds a JSON message
 * from the path code and/or the body, calls RabbitmqUtil.sendRPC with the matching
 * ReferencialRouting key, and relays the reply through ResponseUtil. One shared instance comes
 * from getInstance.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class ActivityHandler {
  /**
   * Created lazily by getInstance and reused afterwards.
   */
  private static ActivityHandler instance;

  /**
   * The vertx argument is not used. The message is an empty JSON object, "{}".
   */
  public Handler<RoutingContext> getAll(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.ACTIVITY_ALL_READ(), new JsonObject().encode(), (routingKey, body) ->
            ResponseUtil.getStatusResponse(r.response(), body)
        );
      } else {
        r.response().setStatusCode(403).end();
      }
    };
  }


  public Handler<RoutingContext> getCount(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        // The message here is an empty string, not an empty JSON object as in getAll.
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_COUNT(), "", (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        r.response().setStatusCode(403).end();
      }
    };
  }

  public Handler<RoutingContext> get(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        // String.valueOf turns a missing code path parameter into the text "null" rather than a
        // null value.
        object.put("code",String.valueOf(r.request().getParam("code")));
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_READ(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        r.response().setStatusCode(403).end();
      }
    };
  }


  public Handler<RoutingContext> update(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        // The outer message is a copy of the body, and the body itself is nested under "activity".
        JsonObject object = r.getBodyAsJson().copy();
        // The path code replaces any code field copied from the body, and user likewise replaces a
        // body field of that name.
        object.put("code", String.valueOf(r.request().getParam("code")));
        object.put("activity",r.getBodyAsJson() );
        object.put("user", user);
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_UPDATE(), object.encode(), (routingKey, body)-> {
          try{
            // The reply is parsed as JSON; a non-JSON reply ends in the catch and answers 400.
            JsonObject bodyResponse = new JsonObject(body);
            // A reply with an "error" key needs an integer "error" field; otherwise the exception
            // leads to 400.
            if(bodyResponse.containsKey("error")) {
              // The HTTP status is taken from the error field, for example 404, and set before the
              // body is passed to ResponseUtil. A non-integer error value throws and answers 400.
              r.response().setStatusCode(bodyResponse.getInteger("error"));
              ResponseUtil.getStatusResponse(r.response(), body);
            } else {
              ResponseUtil.getStatusResponse(r.response(), body);
            }
          } catch(Exception e) {
            ResponseUtil.getResponse(r.response(), 400).end();
          }
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> create(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        // Same layout as update but without a code: a copy of the body plus user, with the
        // original body nested under "activity".
        JsonObject object = r.getBodyAsJson().copy();
        object.put("user", user);
        object.put("activity", r.getBodyAsJson());
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_CREATE(), object.encode(), (routingKey, body)-> {
          try{
            JsonObject bodyResponse = new JsonObject(body);
            if(bodyResponse.containsKey("error")) {
              // Same error handling as update: an integer error becomes the status, and a non-JSON
              // reply or a non-integer error gives 400.
              r.response().setStatusCode(bodyResponse.getInteger("error"));
              ResponseUtil.getStatusResponse(r.response(), body);
            } else {
              ResponseUtil.getStatusResponse(r.response(), body);
            }
          } catch(Exception e) {
            ResponseUtil.getResponse(r.response(), 400).end();
          }
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> delete(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        JsonObject object = new JsonObject();
        // Only the code is sent; a missing code becomes "null", as in get.
        object.put("code",String.valueOf(r.request().getParam("code")));
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_DELETE(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }

  public Handler<RoutingContext> purge(Vertx vertx) {
    return r -> {
      String user = Authorized.getUser(r.request().headers());
      if (user != null) {
        // Purge reads no parameters and sends an empty JSON object.
        JsonObject object = new JsonObject();
        RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_PURGE(), object.encode(), (routingKey, body)-> {
          ResponseUtil.getStatusResponse(r.response(), body);
        });
      } else {
        ResponseUtil.getResponse(r.response(), 403).end();
      }
    };
  }


  /**
   * Same shape as delete, including the "null" text for a missing code, but sent to
   * ACTIVITY_COUNT_DELETE.
   */
  public Handler<RoutingContext> getCountDeleteActivity(Vertx vertx)
  {
      return r -> {
          String user = Authorized.getUser(r.request().headers());
          if (user != null) {
              JsonObject object = new JsonObject();
              object.put("code",String.valueOf(r.request().getParam("code")));
              RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),ReferencialRouting.ACTIVITY_COUNT_DELETE(), object.encode(), (routingKey, body)-> {
                  ResponseUtil.getStatusResponse(r.response(), body);
              });
          } else {
              ResponseUtil.getResponse(r.response(), 403).end();
          }
    };
  }


  /**
   * Returns the one shared handler, creating it on the first call.
   */
  public static ActivityHandler getInstance() {
    if(instance == null) {
      instance = new ActivityHandler();
    }
    return instance;
  }
}
