/*
 * Turns authenticated HTTP requests into JSON messages for a named queue and sends each reply back
 * as the HTTP response. Every method first asks Authorized for the caller from the request
 * headers. A null result ends the request with 403 and sends nothing. Otherwise the method builds
 * a JSON payload with the caller under "user", plus path parameters and/or the request body. It
 * passes that payload to RabbitmqUtil.sendRPC with the absolute URI, the caller, the headers and
 * the queue name. The reply callback ignores its routing key and hands the reply body to
 * ResponseUtil.getStatusResponse, which sets the status and ends the response.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

public class GenericHandler {

    /**
     * Sends only the caller and the numeric path parameter "id": a request to /items/42 gives
     * {"user":u,"id":42}. A missing or non-numeric id makes Integer.valueOf throw
     * NumberFormatException before anything is sent, and RouterVerticle's failure handler maps
     * that exception to 400.
     */
    public static void sendWithId(Vertx vertx, RoutingContext r, String queue) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            object.put("user", user);
            object.put("id", Integer.valueOf(r.request().getParam("id")));

            // On this branch the method itself does not end the response; the callback ends it
            // through getStatusResponse.
            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Sends just {"user":u}, for queues that need no other input from the request.
     */
    public static void sendWithUser(Vertx vertx, RoutingContext r, String queue) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            object.put("user", user);

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Combines the caller, the numeric path id and the body parsed as a JSON array under
     * bodyKeyName. For example, id 7, bodyKeyName "tags" and body [1,2] give
     * {"user":u,"id":7,"tags":[1,2]}. A body that does not decode raises DecodeException, which
     * RouterVerticle's failure handler answers with 400.
     */
    public static void sendWithIdAndBody(Vertx vertx, RoutingContext r, String queue, String bodyKeyName) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject()
                    .put("user", user)
                    .put("id", Integer.valueOf(r.request().getParam("id")))
                    .put(bodyKeyName, r.getBodyAsJsonArray());

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Parses the body as a JSON object and nests it whole under bodyKeyName, instead of merging
     * its keys into the payload.
     */
    public static void sendWithBody(Vertx vertx, RoutingContext r, String queue, String bodyKeyName) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            object.put("user", user);
            object.put(bodyKeyName, r.getBodyAsJson());

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Uses the client's JSON object itself as the payload, so its keys travel at top level. The
     * caller is put afterwards, replacing any "user" the client supplied.
     */
    public static void sendBody(Vertx vertx, RoutingContext r, String queue) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = r.getBodyAsJson();
            // A null body object is answered with 400 before the put below is reached.
            if (object == null) {
                ResponseUtil.getResponse(r.response(), 400).end();
                return;
            }
            object.put("user", user);

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Merges named path parameters into the client's body as integers, in this order: body, then
     * "user", then each key. So body {"user":"x","id":5} with path id 9 and integerKeys ["id"] is
     * sent as {"user":u,"id":9}. Each listed key must be present and numeric, or Integer.valueOf
     * throws NumberFormatException.
     */
    public static void sendBodyWithKeys(Vertx vertx, RoutingContext r, String queue, List<String> integerKeys) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = r.getBodyAsJson();
            object.put("user", user);
            for (String key : integerKeys)
                object.put(key, Integer.valueOf(r.request().getParam(key)));

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * String parameters are put after the integer ones, so a key named in both lists ends up with
     * the string value. A missing string parameter is put as null.
     */
    public static void sendBodyWithKeys(Vertx vertx, RoutingContext r, String queue, List<String> integerKeys, List<String> stringKeys) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = r.getBodyAsJson();
            object.put("user", user);
            for (String key : integerKeys)
                object.put(key, Integer.valueOf(r.request().getParam(key)));
            for (String key : stringKeys)
                object.put(key, r.request().getParam(key));

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Double parameters are put last and override a same-named integer or string entry;
     * Double.valueOf accepts text such as "2.5" or "3".
     */
    public static void sendBodyWithKeys(Vertx vertx, RoutingContext r, String queue, List<String> integerKeys, List<String> stringKeys, List<String> doubleKeys) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = r.getBodyAsJson();
            object.put("user", user);
            for (String key : integerKeys)
                object.put(key, Integer.valueOf(r.request().getParam(key)));
            for (String key : stringKeys)
                object.put(key, r.request().getParam(key));
            for (String key : doubleKeys)
                object.put(key, Double.valueOf(r.request().getParam(key)));

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Starts from a fresh object rather than from the body. The caller goes in first, then the
     * integer path parameters, then the body array under bodyKeyName, which replaces any parameter
     * of the same name.
     */
    public static void sendWithBodyAndKeys(Vertx vertx, RoutingContext r, String queue, String bodyKeyName, List<String> integerKeys) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject().put("user", user);

            for (String key : integerKeys)
                object.put(key, Integer.valueOf(r.request().getParam(key)));
            object.put(bodyKeyName, r.getBodyAsJsonArray());

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Same as the previous overload, with string parameters put between the integer ones and the
     * body array.
     */
    public static void sendWithBodyAndKeys(Vertx vertx, RoutingContext r, String queue, String bodyKeyName, List<String> integerKeys, List<String> stringKeys) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject().put("user", user);

            for (String key : integerKeys)
                object.put(key, Integer.valueOf(r.request().getParam(key)));
            for (String key : stringKeys)
                object.put(key, r.request().getParam(key));
            object.put(bodyKeyName, r.getBodyAsJsonArray());

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

    /**
     * Puts integer, string, then double parameters, then the body array; each later put overwrites
     * an earlier key of the same name.
     */
    public static void sendWithBodyAndKeys(Vertx vertx, RoutingContext r, String queue, String bodyKeyName, List<String> integerKeys, List<String> stringKeys, List<String> doubleKeys) {
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject().put("user", user);

            for (String key : integerKeys)
                object.put(key, Integer.valueOf(r.request().getParam(key)));
            for (String key : stringKeys)
                object.put(key, r.request().getParam(key));
            for (String key : doubleKeys)
                object.put(key, Double.valueOf(r.request().getParam(key)));
            object.put(bodyKeyName, r.getBodyAsJsonArray());

            RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    queue,
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );

        } else ResponseUtil.getResponse(r.response(), 403).end();
    }

}
