package fr.belrabex.apigateway.station.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Each method builds a Vert.x route handler. The handler sends the request as a JSON message over
 * RabbitMQ RPC on a campaign routing key and writes the reply to the HTTP response. Every handler
 * answers 403 without sending anything when Authorized.getUser finds no user in the headers.
 */
public class CampaignHandler {

    private static CampaignHandler instance;

    /**
     * Return the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> getCampaign(final Vertx vertx) {
        // The user resolved from the headers travels both as an RPC argument and inside the
        // payload, so the receiving service sees it in both places.
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The path id is sent as a JSON number. For example "12" becomes 12.0. A missing
                // or non-numeric id makes Double.valueOf throw NumberFormatException inside the
                // handler, before any message is sent.
                object.put("id", Double.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_READ(), object.encode(),
                        (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Update the campaign with the given id.
     * Return the answer body, or an empty answer with the error code in case of error.
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> updateCampaign(final Vertx vertx) {
        // Unlike the other handlers, this one reads the reply body itself instead of passing it to
        // ResponseUtil.getStatusResponse.
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(r.request().getParam("id")));
                // The whole request body is nested under "campaign" rather than merged, so body
                // fields cannot overwrite "id" or "user".
                object.put("campaign", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_UPDATE(), object.encode(), (routingKey, body) -> {
                            try {
                                // The reply must be a JSON object. Anything else makes this
                                // constructor throw, which ends the response with 400.
                                JsonObject bodyResponse = new JsonObject(body);
                                // This tests for a top-level "error" key, so only a reply that
                                // carries that key takes this branch. For example {"error":404}
                                // gives status 404 with an empty body. If "error" is not an
                                // integer, the failure is caught below and the answer is 400.
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    // On success the reply text is forwarded unchanged as the
                                    // response body.
                                    ResponseUtil.getResponse(r.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Delete the campaign with the given id.
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> deleteCampaign(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Only the id is sent here; the payload carries no "user" field, and the user goes
                // only through the RPC arguments.
                object.put("id", Double.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Return all stations that are attached to the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> getCampaignStations(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The key is "campaignId" here, while the single-campaign read, update and delete
                // use "id".
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_STATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Return all stations that are linked to a campaign
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> getCampaignsStations(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // No path parameter is involved; the payload holds only the user.
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGNS_STATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Attach stations from the array in the body to the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> insertCampaignStations(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                // The body must be a JSON array. Its elements are forwarded as they are, under
                // "campaignStations".
                object.put("campaignStations", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_STATION_INSERT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Attach station to a campaign
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> createCampaignStation(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The request body itself becomes the payload. The puts below run after it is
                // read, so a body that carries "user", "campaignId" or "stationId" is overridden
                // by the header and path values. For example a body with campaignId 1 sent to
                // campaign 5 is forwarded with 5.0.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                // Both path ids are converted to numbers. For example "7" becomes 7.0, and either
                // one missing or non-numeric throws NumberFormatException.
                object.put("stationId", Double.valueOf(r.request().getParam("idStation")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_STATION_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Update station's link to a campaign
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> updateCampaignStation(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // As in createCampaignStation, the path and header values are written last and
                // take precedence over the same keys in the body.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                object.put("stationId", Double.valueOf(r.request().getParam("idStation")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_STATION_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Delete attachment between station and campaign
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> deleteCampaignStation(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                object.put("stationId", Double.valueOf(r.request().getParam("idStation")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_STATION_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Delete all links between stations and the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> deleteCampaignStations(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_STATION_ALL_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Return all parameters that are attached to the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> getCampaignParameters(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_PARAMETER_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Attach parameter with given code to the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> createCampaignParameter(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                // The parameter code is forwarded as the raw path string, without numeric
                // conversion. It replaces any "parameterCode" present in the body.
                object.put("parameterCode", r.request().getParam("parameterCode"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_PARAMETER_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Update parameter's link to a campaign
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> updateCampaignParameter(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                // Same precedence as in createCampaignParameter: the path code and campaign id
                // override body fields of the same name.
                object.put("parameterCode", r.request().getParam("parameterCode"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_PARAMETER_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Delete attachment between parameter and campaign
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> deleteCampaignParameter(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));
                // Here the code is converted to a number, so a non-numeric parameterCode throws
                // NumberFormatException before sending.
                object.put("parameterCode", Double.valueOf(r.request().getParam("parameterCode")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_PARAMETER_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Delete all links between parameters and the campaign with the given id
     *
     * @param vertx vertx server
     * @return handler of routingContext
     */
    public Handler<RoutingContext> deleteCampaignParameters(final Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("campaignId", Double.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        StationRouting.STATION_CAMPAIGN_PARAMETER_ALL_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Lazily creates the single shared handler on first call and returns the same instance
     * afterwards.
     */
    public static CampaignHandler getInstance() {
        if (instance == null) {
            instance = new CampaignHandler();
        }
        return instance;
    }
}
