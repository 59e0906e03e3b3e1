/*
 * Turns authenticated HTTP requests about model files and exports into RabbitMQ RPC calls and
 * writes each reply back to the HTTP response. Each handler factory returns a lambda that first
 * resolves the caller with Authorized.getUser from the request headers and answers 403 when that
 * yields null. Otherwise it builds a payload, picks an ExportRouting key and calls RabbitmqUtil,
 * whose callback renders the reply body onto the same response. The handlers keep no per-request
 * state, and callers obtain the one shared instance through getInstance.
 */
package fr.belrabex.apigateway.files.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ExportRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class ModelFileHandler {

    /**
     * Shared instance, created on the first getInstance call and reused after that; the class
     * holds no other state.
     */
    private static ModelFileHandler instance;

    /**
     * Exports one model file. The JSON body gets the caller's name under a top-level user key and
     * is sent on EXPORT_MODEL_FILE. The reply is rendered with getFileResponseWithJson, not with
     * the status-based writer that the other handlers here use.
     */
    public Handler<RoutingContext> getModelExport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The request must carry a JSON object body, because fields are added to it before
                // it is forwarded.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ExportRouting.EXPORT_MODEL_FILE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getModelResearchExport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                // Unlike getModelExport, this writes the user inside the nested researchCriterias
                // object, so the body must contain that key. When it is absent, getJsonObject
                // returns null and this put throws.
                object.getJsonObject("researchCriterias").put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ExportRouting.EXPORT_MODEL_FILE_RESEARCH(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> exportQualitySearchCSV(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                // Forwards the body unchanged, with no user key added, and calls
                // sendRPCWithTimeout with 3600 as its timeout argument instead of the plain
                // sendRPC.
                RabbitmqUtil.sendRPCWithTimeout(r.request().absoluteURI(), user, r.request().headers(),
                        ExportRouting.EXPORT_CSV_RESEARCH_FULL(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body), 3600
                );
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getModelFiles(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Sends an empty string as the payload, so the routing key alone selects what is
                // listed.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ExportRouting.GET_ALL_MODELS_IN_ENVIRONMENT(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public Handler<RoutingContext> getModelFilesByType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The stationType parameter is copied as is. If the request lacks it, getParam
                // returns null and the encoded payload carries a null stationType.
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ExportRouting.GET_TYPE_MODELS_IN_ENVIRONMENT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    public static ModelFileHandler getInstance() {
        if(instance == null) {
            instance = new ModelFileHandler();
        }
        return instance;
    }
}
