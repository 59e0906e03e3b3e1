/*
 * Turns HTTP requests on the qualitometer routes into RabbitMQ RPC calls, one QualityRouting key
 * per route, and writes each reply body back to the HTTP response. Each public method takes the
 * Vertx and returns a Handler<RoutingContext> closure that runs once per request. Most closures
 * are one line that hands the context and a routing key, plus sometimes a field name or a list of
 * key names, to a GenericHandler helper. Eight closures build the message here and call
 * RabbitmqUtil.sendRPC directly. Seven of them first read the user with Authorized.getUser and end
 * with 403 when it is null, then put the user and the typed path values into a JsonObject. ping
 * skips the user lookup. The class holds no per-request state.
 */
package fr.belrabex.apigateway.qualitometer.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

/**
 * Route handlers for the qualitometers (stations of the quality service): each one checks the user
 * (403 when there is none), builds a message from the path, the query and the body, sends it by
 * RabbitMQ RPC on its own quality routing key and answers with the reply.
 */
public class QualitometerHandler {

    /**
     * The one shared handler object, made by the first getInstance call; it carries no fields of
     * its own, so every closure works only from its own routing context.
     */
    private static QualitometerHandler instance;

    /**
     * Makes the object on the first call, while the field is still null, and returns that stored
     * object on every later call.
     */
    public static QualitometerHandler getInstance() {
        if (instance == null) instance = new QualitometerHandler();
        return instance;
    }

    /**
     * Unlike the other inline handlers, ping reads no user and so never answers 403: it sends the
     * fixed user name "ping-user" with an empty message body and passes only the reply body to
     * ResponseUtil.getStatusResponse.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(),
                QualityRouting.QUALITOMETER_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * From here on the same shape repeats: the routing key picks the operation on the quality
     * side, and how the message is built from the request is left to the chosen GenericHandler
     * helper.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_ALL_READ());
    }

    public Handler<RoutingContext> getListSpecific(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_LIST_SPECIFIC_READ());
    }

    public Handler<RoutingContext> getAllWithGeoOutput(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_GEO_OUTPUT_ALL_READ());
    }

    public Handler<RoutingContext> getAllByIds(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_BY_IDS_READ());
    }

    public Handler<RoutingContext> getMaterielsByQualitometers(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_MATERIEL_ALL_READ());
    }

    public Handler<RoutingContext> getTypes(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_TYPE_ALL_READ());
    }

    public Handler<RoutingContext> getStationLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_STATION_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getCampaigns(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_CAMPAIGN_ALL_READ());
    }

    public Handler<RoutingContext> getObservatoryFollow(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_OBSERVATORY_FOLLOW_READ());
    }

    public Handler<RoutingContext> integrationOverview(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_INTEGRATION_OVERVIEW_READ());
    }

    public Handler<RoutingContext> getAllQualityStates(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITY_STATE_ALL_READ());
    }

    public Handler<RoutingContext> getStationLinkOnly(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_STATION_LINK_READ());
    }

    public Handler<RoutingContext> searchStates(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_STATE_SEARCH());
    }

    public Handler<RoutingContext> getAllNetworkLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_NETWORK_LINK_ALL_READ());
    }

    public Handler<RoutingContext> getUniqPoints(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_UNIQ_POINT_ALL_READ());
    }

    public Handler<RoutingContext> getLastOperationAnalysis(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, QualityRouting.QUALITOMETER_LAST_OPERATION_ANALYSIS_ALL_READ());
    }

    public Handler<RoutingContext> getLastYearIndices(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_INDICE_LAST_YEAR_ALL_READ());
    }

    public Handler<RoutingContext> getByTaxon(Vertx vertx) {
        return r -> {
            // The user comes from the request headers; when Authorized.getUser gives null, no
            // message is built or sent and the request ends with status 403.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The code parameter is put as a raw string, so user u1 with code=ABC gives
                // {"user":"u1","code":"ABC"}; a missing parameter is stored as JSON null, not
                // rejected.
                object.put("code", r.request().getParam("code"));
                // The absolute URI, user and headers travel with the encoded message; the reply
                // callback ignores the reply's routing key and writes only its body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_BY_TAXON_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getByJob(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_BY_JOB_ALL_READ());
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_READ());
    }

    public Handler<RoutingContext> getDashboard(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_DASHBOARD_READ());
    }

    public Handler<RoutingContext> getWaterMass(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_WATERMASS_READ());
    }

    public Handler<RoutingContext> getStates(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_STATE_ALL_READ());
    }

    public Handler<RoutingContext> updateQualitometerState(Vertx vertx) {
        // State create, update and delete all pass the same key list ["id"] to sendBodyWithKeys,
        // so these three differ only in routing key.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, QualityRouting.QUALITOMETER_STATE_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> createQualitometerState(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, QualityRouting.QUALITOMETER_STATE_CREATE(), List.of("id"));
    }

    public Handler<RoutingContext> deleteQualitometerState(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, QualityRouting.QUALITOMETER_STATE_DELETE(), List.of("id"));
    }

    public Handler<RoutingContext> updateStates(Vertx vertx) {
        // sendWithIdAndBody is given the field name "states" here; insertNetworksLinks uses the
        // same helper with "links".
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, QualityRouting.QUALITOMETER_STATE_ALL_UPDATE(), "states");
    }

    public Handler<RoutingContext> getNetworks(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_NETWORK_ALL_READ());
    }

    public Handler<RoutingContext> getNetworksLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_NETWORK_LINK_READ());
    }

    public Handler<RoutingContext> insertNetworksLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, QualityRouting.QUALITOMETER_NETWORK_LINK_CREATE(), "links");
    }

    public Handler<RoutingContext> getContributors(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_CONTRIBUTOR_ALL_READ());
    }

    public Handler<RoutingContext> getLocations(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_LOCATION_ALL_READ());
    }

    public Handler<RoutingContext> getOperations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The id is parsed with Integer.valueOf so the message carries a JSON number:
                // id=42 gives "id":42. A missing or non-numeric id throws NumberFormatException,
                // and no RPC is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // Here the code value goes through ResponseUtil.putStr under the key "code",
                // whereas getByTaxon puts its code parameter directly.
                ResponseUtil.putStr(r, object, "code");
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_OPERATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getOperationSamplings(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Both path values become integers: qualitoId=12 and numSample=3 give
                // {"user":"u1","qualitoId":12,"numSample":3}. If either is missing or non-numeric,
                // NumberFormatException is thrown and nothing is sent.
                object.put("qualitoId", Integer.valueOf(r.request().getParam("qualitoId")));
                object.put("numSample", Integer.valueOf(r.request().getParam("numSample")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_OPERATION_SAMPLING_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> setOperationSamplings(Vertx vertx) {
        // The write route passes to sendWithBodyAndKeys the same two names, qualitoId and
        // numSample, that getOperationSamplings parses, with "samplings" as the field name.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, QualityRouting.QUALITOMETER_OPERATION_SAMPLING_UPDATE(), "samplings", List.of("qualitoId", "numSample"));
    }

    public Handler<RoutingContext> getOperationNetworks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Same pattern as getOperationSamplings, with operationId as the second integer;
                // these two names match the key list that setOperationNetworks passes to its
                // helper.
                object.put("qualitoId", Integer.valueOf(r.request().getParam("qualitoId")));
                object.put("operationId", Integer.valueOf(r.request().getParam("operationId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_OPERATION_NETWORK_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> setOperationNetworks(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, QualityRouting.QUALITOMETER_OPERATION_NETWORK_UPDATE(), "networks", List.of("qualitoId", "operationId"));
    }

    public Handler<RoutingContext> getSample(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // These keys are spelled qualitometerId and sampleId, not qualitoId as in the
                // operation handlers; qualitometerId=5 and sampleId=9 give
                // {"user":"u1","qualitometerId":5,"sampleId":9}.
                object.put("qualitometerId", Integer.valueOf(r.request().getParam("qualitometerId")));
                object.put("sampleId", Integer.valueOf(r.request().getParam("sampleId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_SAMPLE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getSampleByOperationId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Builds the same message as getSample but with operationId in place of sampleId,
                // on its own routing key.
                object.put("qualitometerId", Integer.valueOf(r.request().getParam("qualitometerId")));
                object.put("operationId", Integer.valueOf(r.request().getParam("operationId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_SAMPLE_BY_OPERATION_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getPoints(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_POINT_ALL_READ());
    }

    public Handler<RoutingContext> executeCalculateParameter(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_CALCULATE_PARAMETER());
    }

    public Handler<RoutingContext> executeCalculateSEEE(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_CALCULATE_SEEE());
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_CREATE());
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        // create, update and delete all go through sendBody, while updateLinks uses sendWithBody
        // with the field name "links".
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_UPDATE());
    }

    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, QualityRouting.QUALITOMETER_LINKS_UPDATE(), "links");
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, QualityRouting.QUALITOMETER_DELETE());
    }

    public Handler<RoutingContext> updateContact(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, QualityRouting.QUALITOMETER_CONTACT_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> updateLocalisation(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, QualityRouting.QUALITOMETER_LOCALISATION_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> getAllSampleByStation(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_SAMPLE_ALL_READ());
    }

    public Handler<RoutingContext> getStationProducers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // The id becomes an integer while bss stays a string, so id=7 and bss=X give
                // {"user":"u1","id":7,"bss":"X"}. A missing bss is stored as null, but a missing
                // id throws NumberFormatException before sending.
                object.put("bss", r.request().getParam("bss"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.QUALITOMETER_PRODUCER_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> synchronize(Vertx vertx) {
        // synchronize uses the same sendWithId call as the single-qualitometer reads and differs
        // from them only by its routing key.
        return r -> GenericHandler.sendWithId(vertx, r, QualityRouting.QUALITOMETER_SYNCHRONIZE());
    }
}
