/*
 * Forwards country reference-data requests over RPC on ReferencialRouting keys and maps the
 * replies onto HTTP responses. Each handler resolves the caller with Authorized.getUser and
 * answers 403 when it is null, then sends its payload through RabbitmqUtil.sendRPC. The read
 * handlers write the reply body unchanged, and delete passes the reply to
 * ResponseUtil.getStatusResponse. Create and update parse the reply themselves, so that an "error"
 * value in it becomes the HTTP status.
 */
package fr.belrabex.apigateway.country.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CountryHandler {

    private static CountryHandler instance;

    public CountryHandler() {
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Unlike deleteCountry, the code is stored as getParam returns it, so a missing
                // code goes out as JSON null rather than the text "null".
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.COUNTRY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            // getAll forwards no user field or parameters; the payload is an empty string rather
            // than an encoded JSON object.
            if (user != null)
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.COUNTRY_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The count request carries only the user, since /count has no path parameters.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.COUNTRY_COUNT_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> updateCountry(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The request body is parsed as a JSON object and re-encoded unchanged as the RPC
                // payload; nothing else, not even the user, is added.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.COUNTRY_UPDATE(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            try {
                                // A reply that is not a JSON object makes this constructor throw,
                                // which the catch below turns into an empty 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // Only a reply with a top-level "error" key takes this branch.
                                if (bodyResponse.containsKey("error")) {
                                    // If "error" is not an integer, getInteger gives null or
                                    // throws, and the catch answers 400.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    // The status set on the line above must be in place before
                                    // end, since ending commits the response; a reply
                                    // {"error":404} yields an empty 404.
                                    ResponseUtil.getResponse(r.response()).end();
                                } else
                                    ResponseUtil.getResponse(r.response()).end(body);
                            } catch (Exception e) {
                                // A reply is forwarded only when it parses; one that fails parsing
                                // ends here as an empty 400 instead of passing through as in the
                                // read handlers.
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> createCountry(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.COUNTRY_CREATE(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // Same rule as updateCountry: a reply with an "error" key sets its
                                // "error" value as the HTTP status and sends no body.
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else
                                    ResponseUtil.getResponse(r.response()).end(body);
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> deleteCountry(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // String.valueOf makes a missing code the text "null", so the delete is still sent
                // with code "null".
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.COUNTRY_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on first use and returns the same object on every later call.
     */
    public static CountryHandler getInstance() {
        if (instance == null)
            instance = new CountryHandler();
        return instance;
    }
}
