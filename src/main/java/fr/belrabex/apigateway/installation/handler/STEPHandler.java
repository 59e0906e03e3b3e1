/*
 * Turns HTTP requests about STEP records into RabbitMQ RPC messages and writes each reply back as
 * the HTTP response. Every public method returns a Vert.x route handler. Every handler except
 * getSTEP first resolves the caller from the request headers through Authorized.getUser and
 * answers 403 when no user is found. Otherwise it builds a JSON payload from the body or path
 * parameters, sends it with RabbitmqUtil.sendRPC under a routing key from InstallationRouting, and
 * finishes the response inside the reply callback. getSTEP hands the whole exchange to
 * GenericHandler.sendWithId, and callers get the shared handler object through getInstance.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.InstallationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Handle STEP queries
 */
public class STEPHandler {
    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    private static STEPHandler instance;

    /**
     * Builds the table query envelope and writes the reply back unchanged. For example, body
     * {"page":1} from user u is sent as {"stepTableInput":{"page":1,"user":"u"},"module":...},
     * where module is read from the headers.
     */
    public Handler<RoutingContext> STEPTable(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                JsonObject stepTableInput = r.getBodyAsJson();
                // The user goes inside the table input object itself, whereas updateSTEP and
                // updateSTEPLinks place it at the top level of the payload.
                stepTableInput.put("user", user);
                object.put("stepTableInput", stepTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_STEP_TABLE(), object.encode(),
                        (routingKey, body) -> {
                            // The response is ended with the RPC reply exactly as received, so
                            // nothing is written to the client until that reply arrives.
                            ResponseUtil.getResponse(r.response()).end(body);
                        }
                );
            } else {
                // No user could be resolved from the headers, so the request gets a 403 with an
                // empty body and no message is sent.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };

    }

    /**
     * Sends the id path parameter as the string field code. If the route carries no id,
     * String.valueOf turns the null into the text "null" rather than failing.
     */
    public Handler<RoutingContext> getSTEPTerritoryDiagnosis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.STEP_TERRITORY_DIAGNOSIS(), object.encode(),
                        (routingKey, body) -> {
                            // Unlike STEPTable, the reply is handed to
                            // ResponseUtil.getStatusResponse instead of being written straight
                            // into the response.
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                // A refused request here gets a 403 with a JSON-encoded body, not the empty body
                // that STEPTable and updateSTEP send.
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };

    }

    /**
     * Forwards the request body as it is, without adding the user, to the artisans emissions
     * routing key.
     */
    public Handler<RoutingContext> getArtisansEmissions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.STEP_TERRITORY_ARTISANS_EMISSIONS(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };
    }

    /**
     * Follows the same exchange as getArtisansEmissions but targets the industries emissions
     * routing key.
     */
    public Handler<RoutingContext> getIndustriesEmissions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.STEP_TERRITORY_INDUSTRIES_EMISSIONS(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };
    }

    /**
     * Uses the same payload shape as getSTEPTerritoryDiagnosis, a code field built from the id
     * path parameter, and sends it to the subscribers routing key.
     */
    public Handler<RoutingContext> getDomesticSubscribersEmissions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.STEP_TERRITORY_SUBSRIBERS(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };
    }

    /**
     * The read by path id is handled entirely by GenericHandler.sendWithId, so this handler does
     * no user lookup of its own.
     */
    public Handler<RoutingContext> getSTEP(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_STEP_READ());
    }

    /**
     * Wraps the body under data with the user beside it, so body {...} from user u becomes
     * {"data":{...},"user":"u"}. The reply is written back unchanged.
     */
    public Handler<RoutingContext> updateSTEP(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("data", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_STEP_UPDATE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Uses the same envelope as updateSTEP but places the body under links, and the reply goes
     * through getStatusResponse.
     */
    public Handler<RoutingContext> updateSTEPLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("links", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_STEP_LINKS_UPDATE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };
    }

    /**
     * Sends an empty JSON object, so neither the request body nor any parameter is read; only the
     * routing key selects the read of all basins.
     */
    public Handler<RoutingContext> getSTEPBasins(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_STEP_BASIN_ALL_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject()
                        .put("", "").toString()));
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static STEPHandler getInstance() {
        if (instance == null) {
            instance = new STEPHandler();
        }
        return instance;
    }
}
