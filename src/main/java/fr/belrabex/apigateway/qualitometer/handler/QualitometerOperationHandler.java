/*
 * Maps authenticated HTTP requests about qualitometer operations, hydrobiological lists, analyses,
 * samples and covers onto RPC calls on QualityRouting keys. Each handler resolves the caller with
 * Authorized.getUser and answers 403 with an empty body when that yields null. Otherwise it builds
 * a JSON payload from path parameters parsed with Double.valueOf, and sometimes from the request
 * body, then calls RabbitmqUtil.sendRPC with the absolute URI, the user and the headers. Every
 * reply callback here hands the body to ResponseUtil.getStatusResponse, which decides the final
 * status and content. Route parameter names and payload keys often differ, so each handler's
 * mapping has to match both its route and the consumer of its routing key.
 */
package fr.belrabex.apigateway.qualitometer.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class QualitometerOperationHandler {

    /**
     * Single shared instance returned by getInstance; the class has no other fields, so all routes
     * can reuse it.
     */
    private static QualitometerOperationHandler instance;

    /**
     * Operations of a campaign: the id parameter goes under "id" together with the caller under
     * "user", e.g. id=12 for user u1 gives {"id":12.0,"user":"u1"}.
     */
    public Handler<RoutingContext> getOperationByCampaign(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        QualityRouting.QUALITOMETER_OPERATION_BY_CAMPAIGN_ALL_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Uses the same "id" key as getOperationByCampaign but without the user, on the
     * hydrobio-operation read key.
     */
    public Handler<RoutingContext> getHydrobioOperations(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        QualityRouting.QUALITOMETER_HYDROBIO_OPERATION_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Route parameters idStation and idOperation are renamed to "stationId" and "operationId". A
     * missing or non-numeric value makes Double.valueOf throw before any message is sent.
     */
    public Handler<RoutingContext> getHydrobioOperation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("stationId", Double.valueOf(r.request().getParam("idStation")));
                object.put("operationId", Double.valueOf(r.request().getParam("idOperation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        QualityRouting.HYDROBIO_OPERATION_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds exactly the same payload as getHydrobioOperation; only the routing key differs, so
     * the two are told apart solely by which route they are mounted on.
     */
    public Handler<RoutingContext> getHydrobioList(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("stationId", Double.valueOf(r.request().getParam("idStation")));
                object.put("operationId", Double.valueOf(r.request().getParam("idOperation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        QualityRouting.HYDROBIO_LIST_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads all lists of a station: idStation is sent under the generic "id" key, not "stationId"
     * as in getHydrobioList, e.g. idStation=5 gives {"id":5.0}.
     */
    public Handler<RoutingContext> getAllHydrobioList(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("id", Double.valueOf(r.request().getParam("idStation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        QualityRouting.HYDROBIO_LIST_ALL_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Keeps the route parameter names idStation and idOperation as payload keys. The body must be
     * a JSON array and is placed under "analysis", with the caller under "user".
     */
    public Handler<RoutingContext> createAnalysis(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("idStation", Double.valueOf(r.request().getParam("idStation")));
                object.put("idOperation", Double.valueOf(r.request().getParam("idOperation")));
                object.put("analysis", r.getBodyAsJsonArray());
                object.put("user", user);
                // The payload is encoded once here, so the whole analysis array travels inside one
                // message together with the ids.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        QualityRouting.ANALYSIS_LIST_CREATE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lazy creation: the first call constructs the instance and every later call returns that same
     * object.
     */
    public static QualitometerOperationHandler getInstance(){
        if(instance == null) instance = new QualitometerOperationHandler();
        return instance;
    }

    /**
     * Single-list creation expects a JSON object body (getBodyAsJson), stored under "hydrobioList"
     * next to the numeric qualitometer and operation parameters and the user.
     */
    public Handler<RoutingContext> createHydrobioList(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometer", Double.valueOf(r.request().getParam("qualitometer")));
                object.put("operation", Double.valueOf(r.request().getParam("operation")));
                object.put("hydrobioList", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.HYDROBIO_LIST_CREATE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Bulk variant: the body must be a JSON array and goes under the plural key "hydrobioLists".
     * An object body here, or an array body sent to createHydrobioList, makes the body conversion
     * throw before any message is sent.
     */
    public Handler<RoutingContext> createAllHydrobioList(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometer", Double.valueOf(r.request().getParam("qualitometer")));
                object.put("operation", Double.valueOf(r.request().getParam("operation")));
                object.put("hydrobioLists", r.getBodyAsJsonArray());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.HYDROBIO_LIST_ALL_CREATE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Adds the list parameter under "list" to select the existing list. The replacement content is
     * the JSON object body under "hydrobioList", the same key createHydrobioList uses.
     */
    public Handler<RoutingContext> updateHydrobioList(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometer", Double.valueOf(r.request().getParam("qualitometer")));
                object.put("operation", Double.valueOf(r.request().getParam("operation")));
                object.put("list", Double.valueOf(r.request().getParam("list")));
                object.put("hydrobioList", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.HYDROBIO_LIST_UPDATE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same three ids and the user as updateHydrobioList, but reads no body.
     */
    public Handler<RoutingContext> deleteHydrobioList(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometer", Double.valueOf(r.request().getParam("qualitometer")));
                object.put("operation", Double.valueOf(r.request().getParam("operation")));
                object.put("list", Double.valueOf(r.request().getParam("list")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.HYDROBIO_LIST_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the samples of a whole qualitometer: only "qualitometerId" is sent, and the caller is
     * not added to the payload.
     */
    public Handler<RoutingContext> getHydrobioQualitometerSample(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometerId", Double.valueOf(r.request().getParam("qualitometerId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_SAMPLE_QUALITOMETER_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Narrows the sample read to one operation by adding "operationId" beside "qualitometerId".
     */
    public Handler<RoutingContext> getHydrobioOperationSample(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometerId", Double.valueOf(r.request().getParam("qualitometerId")));
                object.put("operationId", Double.valueOf(r.request().getParam("operationId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_SAMPLE_OPERATION_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The request body is forwarded as the payload without change: no path parameters and no user
     * are merged in, so the client body itself must carry every id the consumer needs.
     */
    public Handler<RoutingContext> createHydrobioOperationSample(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_SAMPLE_CREATE(),
                        r.body().asJsonObject().encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same pass-through as createHydrobioOperationSample; only the routing key separates create
     * from update.
     */
    public Handler<RoutingContext> updateHydrobioOperationSample(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_SAMPLE_UPDATE(),
                        r.body().asJsonObject().encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletion sends three ids: the id parameter goes under "id" beside "qualitometerId" and
     * "operationId", all parsed as doubles.
     */
    public Handler<RoutingContext> deleteHydrobioOperationSample(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometerId", Double.valueOf(r.request().getParam("qualitometerId")));
                object.put("operationId", Double.valueOf(r.request().getParam("operationId")));
                object.put("id", Double.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_SAMPLE_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same payload as getHydrobioQualitometerSample, e.g. qualitometerId=9 gives
     * {"qualitometerId":9.0}, but on the cover read key.
     */
    public Handler<RoutingContext> getHydrobioQualitometerCover(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometerId", Double.valueOf(r.request().getParam("qualitometerId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_COVER_QUALITOMETER_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Mirrors getHydrobioOperationSample with the cover routing key.
     */
    public Handler<RoutingContext> getHydrobioOperationCover(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometerId", Double.valueOf(r.request().getParam("qualitometerId")));
                object.put("operationId", Double.valueOf(r.request().getParam("operationId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_COVER_OPERATION_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Pass-through like the sample create: the client body is re-encoded and sent as-is, with no
     * ids from the path.
     */
    public Handler<RoutingContext> createHydrobioOperationCover(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_COVER_CREATE(),
                        r.body().asJsonObject().encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Pass-through update; the body alone identifies which cover is changed.
     */
    public Handler<RoutingContext> updateHydrobioOperationCover(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_COVER_UPDATE(),
                        r.body().asJsonObject().encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike deleteHydrobioOperationSample, no "id" is sent, so a cover is addressed by
     * qualitometerId and operationId alone.
     */
    public Handler<RoutingContext> deleteHydrobioOperationCover(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("qualitometerId", Double.valueOf(r.request().getParam("qualitometerId")));
                object.put("operationId", Double.valueOf(r.request().getParam("operationId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        QualityRouting.OPERATION_COVER_DELETE(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
}
