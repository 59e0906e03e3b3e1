/*
 * Exposes analysis, analysis-conformity, quality-indicator, error-type and station
 * analysis-threshold operations as Vert.x route handlers that forward each request over
 * RabbitmqUtil.sendRPC and relay the reply. Every handler follows the same path: it resolves the
 * caller from the request headers through Authorized.getUser, answers 403 when no user comes back,
 * and otherwise builds a payload and sends it with a fixed routing key. The reply body is handed
 * to ResponseUtil.getStatusResponse, which writes the HTTP response. The handlers differ only in
 * the routing key and in how the payload is shaped, so each one fixes its own message format.
 */
package fr.belrabex.apigateway.analysis.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * A single shared instance builds the handlers; it holds no per-request state, so each returned
 * lambda works only from its RoutingContext.
 */
public class AnalysisHandler {
    private static AnalysisHandler instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static AnalysisHandler getInstance(){
        if(instance == null){
            instance = new AnalysisHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> searchAnalysis(Vertx vertx) {
        return context -> {
            // A null user is the only case that skips the RPC; the request then ends with an empty
            // 403 response.
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The client's JSON body is sent on as the payload itself, so any fields the
                // client sent reach the consumer next to the added "user".
                JsonObject object = context.getBodyAsJson();
                // Puts the authenticated user into the payload, replacing any "user" value the
                // client supplied.
                object.put("user", user);
                // lightMode is copied only when the parameter is present; Boolean.valueOf turns
                // "true" in any letter case into true and anything else into false, so "TRUE"
                // gives true and "yes" gives false.
                if (context.request().getParam("lightMode") != null){
                    object.put("lightMode", Boolean.valueOf(context.request().getParam("lightMode")));
                }

                final String ROUTE_KEY = QualityRouting.SEARCH_ANALYSIS();

                // The request URI, user and headers travel with the payload; the reply lambda
                // ignores its routing key and passes only the reply body to the response writer.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAnalysis(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Payload shape is the request body plus "user", with no lightMode handling,
                // unlike searchAnalysis.
                JsonObject object = context.getBodyAsJson();
                object.put("user", user);

                final String ROUTE_KEY = QualityRouting.ANALYSIS_READ();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> searchIndices(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Same shape as getAnalysis: the body with "user" added, sent under the indices
                // search key.
                JsonObject object = context.getBodyAsJson();
                object.put("user", user);

                final String ROUTE_KEY = QualityRouting.SEARCH_INDICES();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> searchTaxons(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = context.getBodyAsJson();
                object.put("user", user);
                // Same optional lightMode handling as searchAnalysis, applied to the taxon search
                // payload.
                if (context.request().getParam("lightMode") != null){
                    object.put("lightMode", Boolean.valueOf(context.request().getParam("lightMode")));
                }

                final String ROUTE_KEY = QualityRouting.SEARCH_TAXONS();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllAnalisysThresholdStation(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // No request data is read here; the RPC carries an empty string as its body and
                // only the URI, user and headers identify the call.
                final String ROUTE_KEY = StationRouting.STATION_THRESHOLD_ANALYSIS_ALL_READ();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        "", (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAnalisysThresholdStation(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Builds a fresh payload from the "code" and "stationType" request parameters
                // only; the request body and the user are not included in it, and a missing
                // parameter is stored as a null value.
                JsonObject object = new JsonObject();
                object.put("code", context.request().getParam("code"));
                object.put("stationType", context.request().getParam("stationType"));

                final String ROUTE_KEY = StationRouting.STATION_THRESHOLD_ANALYSIS_READ();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> postAnalysisThresholdStation(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The body is forwarded unchanged, without a "user" field, unlike the analysis
                // handlers that add one.
                JsonObject object = context.getBodyAsJson();

                final String ROUTE_KEY = StationRouting.STATION_THRESHOLD_ANALYSIS_CREATE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> putAnalysisThresholdStation(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Expects a JSON array body and wraps it as {"user": ..., "input": [...]}, because
                // an array cannot take extra fields directly.
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("input", context.getBodyAsJsonArray());

                final String ROUTE_KEY = StationRouting.STATION_THRESHOLD_ANALYSIS_UPDATE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteAnalysisThresholdStation(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The body is forwarded unchanged, with no "user" field, the same as in
                // postAnalysisThresholdStation.
                JsonObject object = context.getBodyAsJson();

                final String ROUTE_KEY = StationRouting.STATION_THRESHOLD_ANALYSIS_DELETE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY, object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getQualityIndicatorsResults(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException when the "id" parameter is missing
                // or not a decimal integer, so the handler stops before any RPC is sent.
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("user", user);
                // The body must be a JSON array; it goes under "parameters" next to the numeric id
                // and the user, for example {"id": 12, "user": "...", "parameters": [...]}.
                object.put("parameters", context.getBodyAsJsonArray());

                final String ROUTE_KEY = QualityRouting.STATION_QUALITY_INDICATORS_RESULTS();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllErrorType(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {

                // Like getAllAnalisysThresholdStation, this read sends an empty string as the RPC
                // body.
                final String ROUTE_KEY = QualityRouting.ANALYSIS_ERROR_TYPE_ALL_READ();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        "", (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> controlAnalysis(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The body keeps its own fields and gains "user", and it is sent under the
                // analysis control read key.
                JsonObject object = context.getBodyAsJson();
                object.put("user", user);

                final String ROUTE_KEY = QualityRouting.ANALYSIS_CONTROL_ALL_READ();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllAnalysisConformity(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Nests the client body under "filter" instead of merging into it, so a client
                // field named "user" cannot clash with the added one.
                JsonObject object = new JsonObject();
                object.put("filter", context.getBodyAsJson());
                object.put("user", user);

                final String ROUTE_KEY = QualityRouting.ANALYSIS_CONFORMITY_ALL_READ();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateAllAnalysisConformity(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The array body is wrapped under "analysis"; this payload carries no "user"
                // field, although the user is still passed to sendRPC.
                JsonObject object = new JsonObject();
                object.put("analysis", context.getBodyAsJsonArray());

                final String ROUTE_KEY = QualityRouting.ANALYSIS_CONFORMITY_UPDATE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createAnalysis(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {

                // Create, delete and update all send the same wrapper, {"analysis": body, "user":
                // user}, and differ only in routing key.
                JsonObject object = new JsonObject();
                object.put("analysis", context.getBodyAsJson());
                object.put("user", user);

                final String ROUTE_KEY = QualityRouting.ANALYSIS_CREATE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteAnalysis(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {

                JsonObject object = new JsonObject();
                object.put("analysis", context.getBodyAsJson());
                object.put("user", user);

                // Delete uses the qualitometer-operation analysis delete key and not an
                // analysis-specific one, while the payload keeps the shared wrapper.
                final String ROUTE_KEY = QualityRouting.QUALITOMETER_OPERATION_ANALYSIS_DELETE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateAnalysis(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The wrapper is identical to createAnalysis; only the update routing key tells
                // the consumer to change an existing analysis.
                JsonObject object = new JsonObject();

                object.put("analysis", context.getBodyAsJson());
                object.put("user", user);

                final String ROUTE_KEY = QualityRouting.ANALYSIS_UPDATE();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ROUTE_KEY,
                        object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }
}
