/*
 * Bridges territory-level reporting routes to RabbitMQ RPC calls. Every handler resolves the user
 * from the request headers and sends a payload under its own InstallationRouting key, along with
 * the absolute URI and headers. It then ends the HTTP response with the reply body. A request with
 * no user ends with an empty 403 and publishes nothing. Most handlers send an empty string as the
 * payload, so only the URI, user and headers are passed on; emissions by activity forwards the
 * JSON body, and emission declarations sends an installation code.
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

/**
 * InstallationTerritoryHandler
 */
public class InstallationTerritoryHandler {

    private static InstallationTerritoryHandler instance;

    public Handler<RoutingContext> getTerritoryActivities(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // An empty string, not an encoded {} as in the other installation handlers, is
                // passed as the message body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_ACTIVITIES_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getTerritoryDiagnosis(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_DIAGNOSIS_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getTerritoryPollutants(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_POLLUTANTS_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getTerritoryPollutantsEmissions(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_POLLUTANTS_EMISSIONS_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getConventionsAnalysis(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_CONVENTIONS_ALL_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getEmissionsByActivity(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The request body must parse as a JSON object; it is re-encoded and forwarded
                // with no user or module fields added.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_EMISSIONS_ACTIVITY_READ(),
                    r.getBodyAsJson().encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler method for getEmissionsDeclarations method
     * @param vertx   : Vert.x core instance
     * @return queryHandler
     */
    public Handler<RoutingContext> getEmissionsDeclarations(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // codeInstallation comes from the request parameter of that name and is parsed as
                // a long, so 1234 becomes {"codeInstallation":1234}; a missing or non-numeric
                // value makes Long.valueOf throw before anything is sent.
                object.put("codeInstallation", Long.valueOf(r.request().getParam("codeInstallation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_EMISSIONS_DECLARATIONS_READ(),
                    object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getIndustrialSiteActivityStat(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Like the territory reads above, this sends an empty payload, so the activity
                // statistics query is selected by routing key alone.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_INDUSTRIAL_SITE_ACTIVITY_STAT_ALL_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getTerritorySpecificExportActivities(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Both export routes send an empty payload and differ from the matching read
                // routes only by routing key.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_SPECIFIC_EXPORT_ACTIVITIES(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getTerritorySpecificExportPollutantsEmissions(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_SPECIFIC_EXPORT_POLLUTANTS_EMISSIONS(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getEstablishmentDischarges(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Empty payload again; the receiver gets only the URI, user and headers with this
                // discharges request.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), INSTALLATION_TERRITORY_ESTABLISHMENT_DISCHARGES_ALL_READ(), "",
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Returns one shared instance, creating it on the first call.
     */
    public static InstallationTerritoryHandler getInstance() {
        if(instance == null) {
            instance = new InstallationTerritoryHandler();
        }
        return instance;
    }
}
