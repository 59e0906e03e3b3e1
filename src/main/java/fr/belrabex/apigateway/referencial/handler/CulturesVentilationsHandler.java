/*
 * Forwards culture ventilation requests through RabbitmqUtil.sendRPC and returns each reply
 * through ResponseUtil.getStatusResponse. Each handler answers 403 when Authorized.getUser finds
 * no user in the headers. The read by key takes a numeric id and year from the path. Create,
 * update and delete all take a JSON array body and wrap it as {"user":...,"ventilations":[...]},
 * differing only in routing key. getInstance shares one lazily created instance.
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

public class CulturesVentilationsHandler {
    private static CulturesVentilationsHandler instance;

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // No request parameter is read; the payload is always the empty object "{}".
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_VENTILATION_ALL_READ(), new JsonObject().encode(),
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
                // Both parameters must parse as integers: id "12" and year "2020" give
                // {"id":12,"year":2020}, while a missing or non-numeric value throws
                // NumberFormatException before any message is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("year", Integer.valueOf(r.request().getParam("year")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.CULTURE_VENTILATION_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> updateCulturesVentilations(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The body is read as a JSON array and nested unchanged, so [{...},{...}] for user
                // u1 becomes {"user":"u1","ventilations":[{...},{...}]}.
                object.put("ventilations", context.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_VENTILATION_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteCulturesVentilations(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("ventilations", context.getBodyAsJsonArray());
                // The whole array goes out in one message on the DELETE_MULTIPLE key rather than
                // one message per entry.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_VENTILATION_DELETE_MULTIPLE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createCulturesVentilations(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("ventilations", context.getBodyAsJsonArray());
                // Same envelope as update and delete; only the CREATE routing key differs.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.CULTURE_VENTILATION_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Returns the one instance, creating it on the first call.
     */
    public static CulturesVentilationsHandler getInstance() {
        if (instance == null) {
            instance = new CulturesVentilationsHandler();
        }
        return instance;
    }
}
