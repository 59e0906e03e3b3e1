/*
 * Turns piezometer routes into Vert.x handlers that forward requests over RabbitMQ RPC, one
 * PiezometryRouting key per route. Most handlers delegate to GenericHandler helpers. The rest read
 * the caller, build a JsonObject, call RabbitmqUtil.sendRPC and send the reply back through
 * ResponseUtil.getStatusResponse in the callback. Station, measure, campaign, threshold and model
 * routes share the private sendModel helper or the same inline caller check. One instance is
 * created lazily by getInstance.
 */
package fr.belrabex.apigateway.piezometer.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.PiezometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

/**
 * Piezometer routes: each handler finds the caller (403 without one), builds the message from the
 * path, query and body, sends it over RPC on its PiezometryRouting key and answers with the reply.
 */
public class PiezometerHandler {

    /**
     * Null until getInstance first runs; it holds no request state, so one instance serves every
     * route.
     */
    private static PiezometerHandler instance;

    /**
     * Lazily creates the shared handler on the first call; later calls return the same object.
     */
    public static PiezometerHandler getInstance() {
        if (instance == null)
            instance = new PiezometerHandler();
        return instance;
    }

    /**
     * No caller check: the RPC uses the fixed user "ping-user" and an empty payload, so the route
     * answers even without a caller.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), PiezometryRouting.PIEZOMETER_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
        );
    }

    // Stations

    public Handler<RoutingContext> getAll(Vertx vertx) {
        // Sends no body, only {"user":u,"module":m}, with the module read from the request headers
        // by Authorized.getModule, so the station list depends on both values.
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                // The reply body goes through getStatusResponse, which every inline handler in
                // this class uses for its reply.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_READ());
    }

    /**
     * Sends the body itself, not a wrapper, after setting "updateLogin" to the caller. A body
     * {"code":"X1"} from caller u1 becomes {"code":"X1","updateLogin":"u1"}, and any
     * client-supplied updateLogin is replaced because put overwrites an existing key.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("updateLogin", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same as create but on the update key: the body gets "updateLogin" set to the caller and is
     * sent unchanged otherwise.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("updateLogin", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletion sends the body as is, so the station to delete is named in the body.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_DELETE());
    }

    /**
     * Adds the caller and module to the body before sending. A body {"ids":[1,2],"user":"x"} from
     * caller u1 is sent as {"ids":[1,2],"user":"u1","module":m}: put replaces the client's user
     * value.
     */
    public Handler<RoutingContext> getAllByIds(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                json.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_BY_IDS_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllWithGeoOutput(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_GEO_OUTPUT_ALL_READ());
    }

    public Handler<RoutingContext> getAllNetworkLink(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_NETWORK_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getListSpecific(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_LIST_SPECIFIC_READ());
    }

    public Handler<RoutingContext> getAllMeasureModes(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_MODE_ALL_READ());
    }

    public Handler<RoutingContext> getPiezometryDataTypes(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_DATA_TYPES_ALL_READ());
    }

    public Handler<RoutingContext> getMeteoNappesModelId(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_METEO_NAPPES_MODEL_READ());
    }

    public Handler<RoutingContext> updateLocalisation(Vertx vertx) {
        // Localisation and contact updates send the body together with the "id" key.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_LOCALISATION_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> updateContact(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_CONTACT_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        // Links go through GenericHandler.sendWithBody under "links", not through a dedicated
        // helper as in the installation routes.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_LINKS_UPDATE(), "links");
    }

    // Accessibilities and contributors

    public Handler<RoutingContext> getAllAccessibilities(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_ACCESSIBILITY_ALL_READ());
    }

    public Handler<RoutingContext> createAccessibilities(Vertx vertx) {
        // Accessibility and contributor-link creates and updates use the same helper and part
        // name; only the routing key tells creation from update.
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_ACCESSIBILITY_CREATE(), "accessibilities");
    }

    public Handler<RoutingContext> updateAccessibilities(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_ACCESSIBILITY_UPDATE(), "accessibilities");
    }

    public Handler<RoutingContext> createContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_CONTRIBUTOR_LINK_CREATE(), "contributorLinks");
    }

    public Handler<RoutingContext> updateContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_CONTRIBUTOR_LINK_UPDATE(), "contributorLinks");
    }

    // Thresholds and chart options

    public Handler<RoutingContext> getPiezometerThresholds(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_THRESHOLD_ALL_READ());
    }

    public Handler<RoutingContext> getPiezometerThreshold(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_THRESHOLD_READ());
    }

    public Handler<RoutingContext> updatePiezometerThresholds(Vertx vertx) {
        // Threshold and chart-option updates pass the station id through sendWithIdAndBody with
        // the name of the part being replaced.
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_THRESHOLD_UPDATE(), "thresholds");
    }

    public Handler<RoutingContext> getPiezometerChartOptions(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_CHART_OPTIONS_READ());
    }

    public Handler<RoutingContext> updatePiezometerChartOptions(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_CHART_OPTIONS_UPDATE(), "chartOptions");
    }

    // Campaigns

    public Handler<RoutingContext> getPiezometerCampaigns(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_ALL_READ());
    }

    public Handler<RoutingContext> getCompletedPiezometerCampaigns(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_COMPLETED_ALL_READ());
    }

    public Handler<RoutingContext> getCurrentPiezometerCampaigns(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_CURRENT_ALL_READ());
    }

    public Handler<RoutingContext> getAllCampaignProgress(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_PROGRESS_ALL_READ());
    }

    public Handler<RoutingContext> getPiezometerCampaign(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_READ());
    }

    public Handler<RoutingContext> getCampaignProgress(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_PROGRESS_READ());
    }

    public Handler<RoutingContext> createPiezometerCampaign(Vertx vertx) {
        // Campaign creation names the body "campaign"; the campaign reads above need only the
        // caller or an id.
        return r -> GenericHandler.sendWithBody(vertx, r, PiezometryRouting.PIEZOMETER_CAMPAIGN_CREATE(), "campaign");
    }

    // Measures of a station

    public Handler<RoutingContext> getAllMeasure(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_ALL_READ());
    }

    public Handler<RoutingContext> getAllMeasureWithDates(Vertx vertx) {
        // Date-bounded reads take their range from the body and the station from the "id" key; the
        // plain reads beside them use only the id.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_WITH_DATES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> updateMeasures(Vertx vertx) {
        // Measure, raw measure and sample measure updates, deletes and replaces all use the name
        // "measures"; the routing key alone selects the series and the operation.
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_UPDATE(), "measures");
    }

    public Handler<RoutingContext> deleteMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_DELETE(), "measures");
    }

    public Handler<RoutingContext> resetMeasures(Vertx vertx) {
        // Reset sends only the id, with no body, so it acts on the station's whole measure set.
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RESET());
    }

    public Handler<RoutingContext> getMeasuresStats(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_STATS_READ());
    }

    public Handler<RoutingContext> getAllMinMeasure(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_MIN_ALL_READ());
    }

    public Handler<RoutingContext> getAllMinMeasureWithDates(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_MIN_WITH_DATES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> getAllBruteMeasure(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RAW_ALL_READ());
    }

    public Handler<RoutingContext> getAllBruteMeasureWithDates(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RAW_WITH_DATES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> updateRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RAW_UPDATE(), "measures");
    }

    public Handler<RoutingContext> deleteRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RAW_DELETE(), "measures");
    }

    public Handler<RoutingContext> replaceRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_RAW_REPLACE(), "measures");
    }

    /**
     * Both path values are parsed as integers. For id 8 and dataType 2 the payload is
     * {"user":u,"id":8,"dataType":2}; a value that is missing or not numeric throws
     * NumberFormatException before the RPC.
     */
    public Handler<RoutingContext> getPiezometryMeasuresWithType(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("dataType", Integer.valueOf(r.request().getParam("dataType")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_MEASURE_TYPE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getPiezometryMeasuresWithTypeAndDates(Vertx vertx) {
        // Typed reads and writes name two keys, "id" and "dataType", matching the two path
        // parameters parsed in getPiezometryMeasuresWithType.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_WITH_DATES_READ(), List.of("id", "dataType"));
    }

    public Handler<RoutingContext> updateTypeMeasures(Vertx vertx) {
        // sendWithBodyAndKeys combines both forms: the body goes under "measures" and the two keys
        // come along with it.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_UPDATE(), "measures", List.of("id", "dataType"));
    }

    public Handler<RoutingContext> deleteTypeMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, PiezometryRouting.PIEZOMETER_MEASURE_TYPE_DELETE(), "measures", List.of("id", "dataType"));
    }

    public Handler<RoutingContext> getSampleMeasure(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_MEASURE_READ());
    }

    public Handler<RoutingContext> getSampleMeasuresWithDates(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_MEASURE_WITH_DATES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> updateSampleMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_MEASURE_UPDATE(), "measures");
    }

    public Handler<RoutingContext> deleteSampleMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_SAMPLE_MEASURE_DELETE(), "measures");
    }

    /**
     * Mixes types: id and nbOccurence go through Integer.valueOf, while occurence is kept as the
     * raw string. A missing or non-numeric nbOccurence stops the handler, but a missing occurence
     * does not.
     */
    public Handler<RoutingContext> getPiezoLinkedMeasures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("occurence", r.request().getParam("occurence"));
                object.put("nbOccurence", Integer.valueOf(r.request().getParam("nbOccurence")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_LINKED_MEASURES_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    // Data types

    public Handler<RoutingContext> dataTypeRecalculateVolumes(Vertx vertx) {
        // The recalculation and correction routes forward the body only, so whatever they act on
        // is described in the body.
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_DATA_TYPE_RECALCULATE_VOLUMES());
    }

    public Handler<RoutingContext> dataTypeRecalculateNGF(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_DATA_TYPE_RECALCULATE_NGF());
    }

    public Handler<RoutingContext> correctV6(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_DATA_TYPE_CORRECT_V6());
    }

    // Reads on several stations (JSON object body)

    public Handler<RoutingContext> getChartMeasures(Vertx vertx) {
        // These reads over several stations pass the JSON object body unchanged; the caller is not
        // added here.
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_CHART_MEASURES_READ());
    }

    public Handler<RoutingContext> getMaterielsByPiezometers(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_MATERIELS_READ());
    }

    public Handler<RoutingContext> getPiezometersSituation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_READ());
    }

    public Handler<RoutingContext> getPiezometerTypeSituation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_TYPE_READ());
    }

    public Handler<RoutingContext> getPiezometerDaysSituation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_DAYS_READ());
    }

    public Handler<RoutingContext> getPiezometerRawSituation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_RAW_READ());
    }

    public Handler<RoutingContext> getPiezometerSampleSituation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_SAMPLE_READ());
    }

    public Handler<RoutingContext> getSituationLastMeasure(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SITUATION_LAST_MEASURES_READ());
    }

    /**
     * Unlike the reads around it, this one adds the caller and module to the body itself,
     * replacing any "user" or "module" keys the client sent.
     */
    public Handler<RoutingContext> getObservatoryFollow(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                json.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PiezometryRouting.PIEZOMETER_OBSERVATORY_FOLLOW_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getLinkedStationsIndicatorThreshold(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_INDICATOR_THRESHOLD_LINKED_READ());
    }

    public Handler<RoutingContext> getPiezoIndicatorThreshold(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_INDICATOR_THRESHOLD_ALL_READ());
    }

    public Handler<RoutingContext> getPiezosIndicators(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_INDICATORS_READ());
    }

    public Handler<RoutingContext> hasSeveralDataPerDay(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SEVERAL_DATA_PER_DAY_READ());
    }

    public Handler<RoutingContext> getLinkedStationsSPIMeasures(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SPI_MEASURES_LINKED_READ());
    }

    public Handler<RoutingContext> getAllStationsSPIMeasures(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_SPI_MEASURES_ALL_READ());
    }

    public Handler<RoutingContext> getPiezosLinkedPrel(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_LINKED_PRELS_READ());
    }

    public Handler<RoutingContext> getPiezoLinkedPrel(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, PiezometryRouting.PIEZOMETER_LINKED_PREL_READ());
    }

    // Models and predictions

    public Handler<RoutingContext> getModels(Vertx vertx) {
        // Model list read by station id; setModels below replaces the list with the body under
        // "models".
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_MODEL_ALL_READ());
    }

    public Handler<RoutingContext> setModels(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, PiezometryRouting.PIEZOMETER_MODEL_ALL_UPDATE(), "models");
    }

    public Handler<RoutingContext> createModel(Vertx vertx) {
        // Create, update, delete and launch of a model share sendModel and differ only in the
        // routing key.
        return r -> sendModel(r, PiezometryRouting.PIEZOMETER_MODEL_CREATE());
    }

    public Handler<RoutingContext> updateModel(Vertx vertx) {
        return r -> sendModel(r, PiezometryRouting.PIEZOMETER_MODEL_UPDATE());
    }

    public Handler<RoutingContext> deleteModel(Vertx vertx) {
        return r -> sendModel(r, PiezometryRouting.PIEZOMETER_MODEL_DELETE());
    }

    public Handler<RoutingContext> launchModel(Vertx vertx) {
        return r -> sendModel(r, PiezometryRouting.PIEZOMETER_MODEL_LAUNCH());
    }

    public Handler<RoutingContext> getModelMeasures(Vertx vertx) {
        // Model measures and result dates take their query from the body with the station "id"
        // key.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_MODEL_MEASURES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> getModelResultDates(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_MODEL_RESULT_DATES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> getPredStats(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, PiezometryRouting.PIEZOMETER_PRED_STATS_READ());
    }

    public Handler<RoutingContext> getPredMeasuresWithHorizon(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, PiezometryRouting.PIEZOMETER_PRED_MEASURES_WITH_HORIZON_READ(), List.of("id"));
    }

    /** Sends the body under "model" with the station id of the path; the reply goes through getStatusResponse. */
    private static void sendModel(RoutingContext r, String routingKey) {
        // Same caller check as the inline handlers; without a caller no message is sent.
        final String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            object.put("model", r.getBodyAsJson());
            // The station id comes from the "id" path parameter, not the body. For path id "42"
            // and body {"name":"m"} the payload is {"model":{"name":"m"},"stationId":42,"user":u}.
            object.put("stationId", Integer.valueOf(r.request().getParam("id")));
            object.put("user", user);
            // The callback argument is named key because it may not shadow the enclosing
            // routingKey parameter.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), routingKey, object.encode(),
                    (key, body) -> ResponseUtil.getStatusResponse(r.response(), body)
            );
        } else {
            // Ends with an empty 403 before reading the body or path.
            ResponseUtil.getResponse(r.response(), 403).end();
        }
    }
}
