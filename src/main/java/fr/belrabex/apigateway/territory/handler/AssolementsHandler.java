/*
 * Turns territory HTTP requests into RabbitMQ RPC calls for assolements, zones surfaces, RPG
 * figures and Excel import and export. Every handler first resolves the user from the request
 * headers through Authorized; without a user it answers 403 and sends nothing. Otherwise it builds
 * a JSON payload from the path id, the request body or both, and sends it with sendRPC under a
 * TerritoryRouting key. It writes the HTTP response only when the reply arrives, through
 * ResponseUtil.getStatusResponse. The handlers keep no state of their own, and one shared instance
 * comes from getInstance.
 */
package fr.belrabex.apigateway.territory.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.TerritoryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Each method returns a new lambda per call, and TerritoryRouter calls each method once when it
 * registers the routes.
 */
public class AssolementsHandler {
    /**
     * Created by getInstance on its first call and returned on every later call.
     */
    private static AssolementsHandler instance;

    /**
     * GET /assolements needs no parameter, so the payload is an empty JSON object, {}.
     */
    public Handler<RoutingContext> getAllAssolements(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // The read and by-territory handlers set 403 directly on the response, while the
                // write handlers go through ResponseUtil.getResponse.
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same flow as getAllAssolements, with the zones-surfaces read key and an empty {} payload.
     */
    public Handler<RoutingContext> getAllZonesSurfaces(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ZONES_SURFACES_ALL_READ(), new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getAssolementsByTerritoryId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf parses the :id segment, so /assolements/territoires/007 sends
                // {"id":7}. A non-numeric segment throws NumberFormatException before sendRPC
                // runs, so no message is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // The reply body goes to getStatusResponse together with the HTTP response.
                // Nothing else in this branch ends the response, so the request stays open until
                // the reply callback runs.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Reads the RPG average for one territory. The payload has the same {"id": n} shape as the
     * other by-territory reads; only the routing key differs.
     */
    public Handler<RoutingContext> getAverageRPGByTerritory(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.RPG_AVERAGE_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same shape as getAverageRPGByTerritory, under the RPG surfaces routing key.
     */
    public Handler<RoutingContext> getSurfacesRPGByTerritory(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.RPG_SURFACES_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * By-territory read of zones surfaces, sending {"id": n} under its own key.
     */
    public Handler<RoutingContext> getZonesSurfacesByTerritoryId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ZONES_SURFACES_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * The request body must parse as a JSON array. It is re-encoded and forwarded whole, with no
     * id added; the user travels as a separate sendRPC argument.
     */
    public Handler<RoutingContext> createAssolements(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_CREATE(), r.getBodyAsJsonArray().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Zones-surfaces counterpart of createAssolements, forwarding the body array unchanged.
     */
    public Handler<RoutingContext> createZonesSurfaces(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ZONES_SURFACES_CREATE(), r.getBodyAsJsonArray().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateAssolements(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Merges path and body: PUT /assolements/territoires/3 with body [a, b] sends
                // {"id":3,"assolements":[a,b]}.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("assolements", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateZonesSurfaces(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // Same merge as updateAssolements, but the body array is stored under
                // "zonesSurfaces".
                object.put("zonesSurfaces", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ZONES_SURFACES_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteAssolements(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // A bulk delete with no path id: what to delete comes entirely from the JSON array
                // in the body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_DELETE(), r.getBodyAsJsonArray().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Zones-surfaces bulk delete, with the same body-array contract as deleteAssolements.
     */
    public Handler<RoutingContext> deleteZonesSurfaces(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ZONES_SURFACES_DELETE(), r.getBodyAsJsonArray().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes by territory: only {"id": n} from the path is sent, and the body is not read.
     */
    public Handler<RoutingContext> deleteAssolementsByTerritoryId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_TERRITORY_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Zones-surfaces version of deleteAssolementsByTerritoryId, sending {"id": n} under its own
     * delete key.
     */
    public Handler<RoutingContext> deleteZonesSurfacesByTerritoryId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ZONES_SURFACES_TERRITORY_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> uploadAssolementExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Unlike create and delete, the upload body is read as a JSON object, not an
                // array, and forwarded unchanged under the import key.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_IMPORT_EXCEL(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Export by id: the result comes back only in the RPC reply body, which is handed to
     * getStatusResponse like every other reply.
     */
    public Handler<RoutingContext> exportAssolementExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser((r.request().headers()));
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), TerritoryRouting.ASSOLEMENTS_EXPORT_EXCEL(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call. TerritoryRouter calls this for every assolement and
     * zones-surfaces route, so all of those routes share one object.
     */
    public static AssolementsHandler getInstance() {
        if (instance == null) {
            instance = new AssolementsHandler();
        }
        return instance;
    }
}
