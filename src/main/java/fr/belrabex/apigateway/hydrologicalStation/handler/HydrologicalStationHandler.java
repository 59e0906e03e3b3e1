/*
 * Exposes the hydrological station API as Vert.x handlers, each forwarding one request to the
 * hydrological service over RabbitMQ RPC under a HydrologicalRouting key. Simple routes delegate
 * to GenericHandler. Others assemble their JSON here, either from path and query parameters or by
 * adding the caller's user, module or login to the parsed request body. In those local routes the
 * header user decides between the RPC and a 403, and the reply body is written back through
 * ResponseUtil.getStatusResponse; ping alone sends without reading a user. A single lazily created
 * object from getInstance serves every request.
 */
package fr.belrabex.apigateway.hydrologicalStation.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.HydrologicalRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

/**
 * Hydrological station routes: stations, measures, observations, models and thresholds. Each
 * handler answers 403 when the request has no user, else sends its message over RabbitMQ RPC.
 */
public class HydrologicalStationHandler {

    /**
     * Shared object set by getInstance; it is the only field, so handlers keep no per-request
     * state.
     */
    private static HydrologicalStationHandler instance;

    /**
     * Creates the handler on the first call and returns that same object on every later call.
     */
    public static HydrologicalStationHandler getInstance() {
        if (instance == null) {
            instance = new HydrologicalStationHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> ping(Vertx vertx) {
        // Sends under the fixed user "ping-user" with an empty payload and checks no headers, so
        // the route needs no authenticated caller.
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    // Stations

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // code is forwarded as the raw path string, with no numeric parsing, unlike the
                // id-based routes.
                object.put("code", r.request().getParam("code"));
                object.put("user", user);
                // The header module is stored under "platform" here, whereas getAll, getAllByIds
                // and getObservatoryFollow store it under "module".
                object.put("platform", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                JsonObject queryParams = new JsonObject();
                // putInt and putStr copy the named query parameters into queryParams. When neither
                // adds an entry, the check below leaves out queryParams entirely, and the message
                // holds only user and module.
                ResponseUtil.putInt(r, queryParams, "limit");
                ResponseUtil.putStr(r, queryParams, "search");
                if (!queryParams.isEmpty()) {
                    object.put("queryParams", queryParams);
                }
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllByIds(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The parsed body is the base object. user and module are put after it, so they
                // replace any same-named fields the client sent.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_BY_IDS_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllWithGeoOutput(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_GEO_OUTPUT_ALL_READ());
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // updateLogin is always taken from the header user and overwrites any updateLogin
                // value in the body.
                object.put("updateLogin", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // Same as create: the body's updateLogin, if any, is replaced by the header user
                // before sending.
                object.put("updateLogin", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        // Station deletion forwards the body through sendBody, so no path id is read here.
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_DELETE());
    }

    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        // Links are sent through sendWithBody under the field name "links".
        return r -> GenericHandler.sendWithBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_LINKS_UPDATE(), "links");
    }

    public Handler<RoutingContext> updateLocalisation(Vertx vertx) {
        // Localisation and contact updates both use sendBodyWithKeys with the single key "id".
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_LOCALISATION_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> updateContact(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CONTACT_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> getAllNetworkLink(Vertx vertx) {
        // Network and contributor links are listed by user only.
        return r -> GenericHandler.sendWithUser(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_NETWORK_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getAllContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CONTRIBUTOR_ALL_READ());
    }

    public Handler<RoutingContext> getMaterielsByHydrologicalStation(Vertx vertx) {
        // Materiel listing is a read, yet it forwards the body through sendBody rather than a path
        // id.
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_MATERIEL_ALL_READ());
    }

    public Handler<RoutingContext> getKeyFigures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Sends an empty string as payload; the user travels only as an argument of
                // sendRPC, not inside a JSON message.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_KEYFIGURE_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getHydrometryDataTypes(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // An empty JsonObject encodes to "{}", so this route sends a JSON object, while
                // getKeyFigures and getHydrologicalThresholds send an empty string.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_DATA_TYPES_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getCheckDataType(Vertx vertx) {
        // Counts the values of a data type for the station given by the path id.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_DATA_TYPE_VALUES_COUNT_READ());
    }

    // Measures

    public Handler<RoutingContext> lastMeasure(Vertx vertx) {
        // Sends the "ids" array with an empty key list.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHRONIC_LAST_MEASURE_READ(), "ids", List.of());
    }

    public Handler<RoutingContext> getChronicMeasures(Vertx vertx) {
        // The chronic reads and stats below all forward the body through sendBody; only their
        // routing keys differ.
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHRONIC_MEASURES_READ());
    }

    public Handler<RoutingContext> addOrUpdateChronicMeasures(Vertx vertx) {
        // Measures are sent as the "measures" array with no extra keys.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHRONIC_MEASURE_UPDATE(), "measures", List.of());
    }

    public Handler<RoutingContext> getChronicsMeasures(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHRONICS_MEASURES_READ());
    }

    public Handler<RoutingContext> getChronicStats(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHRONIC_STATS_READ());
    }

    public Handler<RoutingContext> getChronicBookmarkStats(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHRONIC_BOOKMARK_STATS_READ());
    }

    public Handler<RoutingContext> purgeRawMeasures(Vertx vertx) {
        // Purge and reset take only the path id; delete also sends a "measures" body through
        // sendWithIdAndBody.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_RAW_MEASURE_PURGE());
    }

    public Handler<RoutingContext> deleteRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_RAW_MEASURE_DELETE(), "measures");
    }

    public Handler<RoutingContext> resetRawMeasures(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_RAW_MEASURE_RESET());
    }

    public Handler<RoutingContext> getHydroLinkedMeasures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // id and nbOccurence go through Integer.valueOf. For example, id=3 and
                // nbOccurence=7 become the numbers 3 and 7, and a missing one throws
                // NumberFormatException before sending.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // occurence is passed as the raw string and is null when absent.
                object.put("occurence", r.request().getParam("occurence"));
                object.put("nbOccurence", Integer.valueOf(r.request().getParam("nbOccurence")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_LINKED_MEASURES_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getTideGaugesDataByStation(Vertx vertx) {
        // Tide-gauge data is read from the body through sendBody.
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_TIDE_GAUGE_DATA_READ());
    }

    // Situation

    public Handler<RoutingContext> getHydrometersSituation(Vertx vertx) {
        // The situation reads all forward the body through sendBody; only their routing keys
        // differ.
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_SITUATION_READ());
    }

    public Handler<RoutingContext> situation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_SITUATION_TYPE_READ());
    }

    public Handler<RoutingContext> situationDays(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_SITUATION_DAYS_READ());
    }

    public Handler<RoutingContext> getSituationLastMeasure(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_SITUATION_LAST_MEASURES_READ());
    }

    public Handler<RoutingContext> getObservatoryFollow(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Body fields are kept, and user and module are added last, so they override any
                // client values under those names.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATORY_FOLLOW_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    // Observations

    public Handler<RoutingContext> getAllLastObservations(Vertx vertx) {
        // The latest observations and the observation count are read by user only.
        return r -> GenericHandler.sendWithUser(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATION_LAST_ALL_READ());
    }

    public Handler<RoutingContext> getCountObservations(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATION_COUNT_READ());
    }

    public Handler<RoutingContext> getObservationsByStation(Vertx vertx) {
        // Observations of one station are read by path id.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATION_ALL_READ());
    }

    public Handler<RoutingContext> createObservation(Vertx vertx) {
        // Create, update and delete all send the body under "observation"; only the routing key
        // picks the action.
        return r -> GenericHandler.sendWithBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATION_CREATE(), "observation");
    }

    public Handler<RoutingContext> updateObservation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATION_UPDATE(), "observation");
    }

    public Handler<RoutingContext> deleteObservation(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_OBSERVATION_DELETE(), "observation");
    }

    // Thresholds and chart options

    public Handler<RoutingContext> getHydrologicalThresholds(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Sends an empty payload, so the full threshold list depends only on the user
                // given to sendRPC.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_THRESHOLD_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getHydrologicalThreshold(Vertx vertx) {
        // A single threshold is read by path id.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_THRESHOLD_READ());
    }

    public Handler<RoutingContext> updateHydrologicalThresholds(Vertx vertx) {
        // Sends the path id with the body's "thresholds" through sendWithIdAndBody.
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_THRESHOLD_UPDATE(), "thresholds");
    }

    public Handler<RoutingContext> updateDataTypeHydrologicalThresholds(Vertx vertx) {
        // Passes the key list ["id", "dataType"] with the "thresholds" array, where the
        // whole-threshold update above uses sendWithIdAndBody.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_DATA_TYPE_THRESHOLD_UPDATE(), "thresholds", List.of("id", "dataType"));
    }

    public Handler<RoutingContext> getHydrometerChartOptions(Vertx vertx) {
        // Chart options are read by path id and updated with an "options" body.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHART_OPTIONS_READ());
    }

    public Handler<RoutingContext> updateHydrometerChartOptions(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_CHART_OPTIONS_UPDATE(), "options");
    }

    // Models and predictions

    public Handler<RoutingContext> getModels(Vertx vertx) {
        // Reading and setting the full model list go by path id; setModels adds a "models" body.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_ALL_READ());
    }

    public Handler<RoutingContext> setModels(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_ALL_UPDATE(), "models");
    }

    public Handler<RoutingContext> createModel(Vertx vertx) {
        // Create, update, delete and launch all go through sendModel and differ only in routing
        // key.
        return r -> sendModel(r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_CREATE());
    }

    public Handler<RoutingContext> updateModel(Vertx vertx) {
        return r -> sendModel(r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_UPDATE());
    }

    public Handler<RoutingContext> deleteModel(Vertx vertx) {
        return r -> sendModel(r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_DELETE());
    }

    public Handler<RoutingContext> launchModel(Vertx vertx) {
        return r -> sendModel(r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_LAUNCH());
    }

    public Handler<RoutingContext> getModelMeasures(Vertx vertx) {
        // Model measures and horizon predictions both use sendBodyWithKeys with ["id"].
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_MEASURES_READ(), List.of("id"));
    }

    public Handler<RoutingContext> getModelResultDates(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // The path id is stored as "hydroId", not "id", after the body is read, so it
                // replaces any hydroId the body carried.
                object.put("hydroId", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), HydrologicalRouting.HYDROLOGICAL_STATION_MODEL_RESULT_DATES_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getPredStats(Vertx vertx) {
        // Prediction stats are read by the path id.
        return r -> GenericHandler.sendWithId(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_PRED_STATS_READ());
    }

    public Handler<RoutingContext> getPredMeasuresWithHorizon(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, HydrologicalRouting.HYDROLOGICAL_STATION_PRED_MEASURES_WITH_HORIZON_READ(), List.of("id"));
    }

    /** Sends the body under "model" with the station id of the path; the reply goes through getStatusResponse. */
    private static void sendModel(RoutingContext r, String routingKey) {
        // Shared by the four model actions. A null user ends the response with 403, and no message
        // is sent.
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            // The body is nested under "model" rather than merged, so its fields never collide
            // with stationId or user.
            object.put("model", r.getBodyAsJson());
            // The path parameter id becomes stationId; Integer.valueOf throws
            // NumberFormatException when it is missing or not numeric.
            object.put("stationId", Integer.valueOf(r.request().getParam("id")));
            object.put("user", user);
            // The response is written only once the reply arrives, and its body is handed to
            // getStatusResponse.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), routingKey, object.encode(),
                    (key, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        } else {
            ResponseUtil.getResponse(r.response(), 403).end();
        }
    }
}
