/*
 * Builds Vert.x route handlers that check the caller and relay each indicateurs request to a
 * backend as a RabbitMQ RPC message, then answer the HTTP request from the reply. Each handler
 * first takes the user from the request headers with Authorized.getUser. A null user ends the
 * request with 403 and sends no message. Otherwise the handler builds a payload string from the
 * path id, the body or an empty object and passes it to RabbitmqUtil.sendRPC with the absolute
 * URI, the user, the headers and a ReferencialRouting key. The reply callback hands the body to
 * ResponseUtil.getStatusResponse, so the response is completed only once a reply is delivered.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class IndicateursHandler {
    /**
     * Single shared instance, built on the first getInstance call and returned by every later
     * call.
     */
    private static IndicateursHandler instance;

    /**
     * Asks for the full list with the payload new JsonObject().encode(), the two-character string
     * "{}", not the empty string that getCount sends.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // Sets 403 directly on the response with an empty body, while the write handlers
                // further down go through ResponseUtil.getResponse for the same status.
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Unlike getAll, the payload here is the empty string "", so the receiver gets no
                // JSON text at all.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_COUNT(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf parses the id path parameter, so a missing or non-numeric id
                // such as "abc" throws NumberFormatException and nothing is sent; "42" gives the
                // payload {"id":42}.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getIndicateursByTerritory(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Unlike get, this payload also carries the resolved user, for example
                // {"user":"u1","id":42}.
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                r.response().setStatusCode(HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> updateIndicateur(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The client's JSON object body becomes the payload itself, so the body must
                // already be read into the routing context, and a body that is not a JSON object
                // fails here before anything is sent.
                JsonObject object = r.getBodyAsJson();
                // The path id overwrites any id in the body: a body {"id":3,"name":"x"} on path id
                // 7 is sent as {"id":7,"name":"x"}.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> createIndicateur(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body is nested, not merged, giving {"user":"u1","indicateur":{...}}, so
                // fields in the body cannot replace the user entry.
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("indicateur", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> deleteIndicateur(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body must be a JSON array and is forwarded unchanged; an object body makes
                // getBodyAsJsonArray throw before sending.
                JsonArray object = r.getBodyAsJsonArray();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> purgeIndicateurs(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Purge sends only "{}"; the only identity passed along is the user argument given
                // to sendRPC.
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.INDICATEURS_PURGE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static IndicateursHandler getInstance() {
        // Lazy creation: the first call builds the instance and later calls reuse it. The handlers
        // keep no per-request state in it.
        if (instance == null) {
            instance = new IndicateursHandler();
        }
        return instance;
    }
}
