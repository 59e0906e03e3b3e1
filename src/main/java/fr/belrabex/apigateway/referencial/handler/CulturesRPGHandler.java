/*
 * Forwards culture RPG requests as request/reply messages through RabbitmqUtil.sendRPC; entries
 * are addressed by a string code rather than a numeric id. Each handler answers 403 when
 * Authorized.getUser finds no user in the headers; otherwise it builds a JSON payload and hands
 * the reply body to ResponseUtil.getStatusResponse. The create and update payloads merge the
 * request body at top level with a nested copy and the user name. getInstance hands out one lazily
 * created instance.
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

public class CulturesRPGHandler {
    private static CulturesRPGHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // No request parameter is read; the payload is always the empty object "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_RPG_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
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
                // String.valueOf turns a missing code parameter into the text "null", so the
                // payload becomes {"code":"null"} instead of failing; "ABC" gives {"code":"ABC"}.
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_RPG_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // A copy of the body is used as the payload and the body itself is stored under
                // "cultureRPG", so its fields appear both at top level and nested.
                JsonObject object = r.getBodyAsJson().copy();
                object.put("code", String.valueOf(r.request().getParam("code")));
                // The payload is a copy, so this second getBodyAsJson call is the untouched body and
                // the nested object does not hold the object being built.
                object.put("cultureRPG", r.getBodyAsJson());
                // Added last, so a "user" field sent in the body is overwritten at top level by
                // the header user, while the nested "cultureRPG" keeps the client's value.
                // Example: body {"label":"x"} with code "ABC" for user u1 encodes as
                // {"label":"x","code":"ABC","cultureRPG":{"label":"x"},"user":"u1"}.
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_RPG_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Same layout as update but without a code field: body {"label":"x"} for user u1
                // becomes {"label":"x","user":"u1","cultureRPG":{"label":"x"}}, and a body "user"
                // field is replaced at top level by the header user.
                JsonObject object = r.getBodyAsJson().copy();
                object.put("user", user);
                object.put("cultureRPG", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_RPG_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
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
                // Deletion is addressed by code alone; no user field goes into the payload, only
                // the sendRPC user argument.
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_RPG_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lazily creates the single instance on the first call and returns it afterward.
     */
    public static CulturesRPGHandler getInstance() {
        if (instance == null) {
            instance = new CulturesRPGHandler();
        }
        return instance;
    }
}
