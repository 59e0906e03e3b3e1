/*
 * Maps industrial-site HTTP routes onto RabbitMQ RPC calls using one shared pattern. Each handler
 * resolves the user from the headers, builds a JSON payload, and sends it with the request's
 * absolute URI and headers under a routing key. The reply body is then written into the HTTP
 * response. Requests without a user get an empty 403 and publish nothing. The handlers differ only
 * in routing key and in how the payload is built from the path parameters and the body.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.rabbitmq.api.constant.InstallationRouting.*;

public class IndustrialSiteHandler {

    private static IndustrialSiteHandler instance;

    public Handler<RoutingContext> industrialSitesTable(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The body is the table query; the user field is set on it from the headers,
                // replacing any client-supplied value, before it is nested under
                // industrialSiteTableInput with the module next to it.
                JsonObject industrialSiteTableInput = r.getBodyAsJson();
                industrialSiteTableInput.put("user", user);
                object.put("industrialSiteTableInput", industrialSiteTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_TABLE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for get method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> get(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // An id parameter of 3 gives {"id":3}; a missing or non-numeric id makes
                // Long.valueOf throw before the RPC is sent.
                object.put("id", Long.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for getAll method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> getAll(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Sends {} so the full list is selected by routing key alone.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_ALL_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for getAll method for the dashboard
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> getAllDashboard(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Same empty payload as getAll; only the routing key differs.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_ALL_READ_DASHBOARD(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for updateIndustrialSite method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> updateIndustrialSite(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The body is wrapped under industrialSite rather than sent as is, unlike the
                // flow-obstruction update, which forwards the bare body.
                object.put("industrialSite", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> createIndustrialSite(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("industrialSite", r.getBodyAsJson());
                // Create wraps the body the same way as update and also adds the id parameter as a
                // long, so an id of 7 gives {"industrialSite":{...},"id":7}; a missing or
                // non-numeric id throws before sending.
                object.put("id", Long.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_CREATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static IndustrialSiteHandler getInstance() {
        if(instance == null) {
            instance = new IndustrialSiteHandler();
        }
        return instance;
    }
}
