/*
 * Handles survey reads and answer updates by turning path parameters into typed JSON payloads and
 * forwarding them as RPC calls on CMS routing keys. Each handler resolves the caller with
 * Authorized.getUser and answers 403 when it is null. It then sends the payload with
 * RabbitmqUtil.sendRPC and passes the reply body to ResponseUtil.getStatusResponse. None of the
 * payloads carries a user field; the user travels only as an argument of sendRPC.
 */
package fr.belrabex.apigateway.cms.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.CmsRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class SurveyHandler {

    private static SurveyHandler instance;

    public SurveyHandler() {
    }

    public Handler<RoutingContext> updateSurveyAnswersByUser(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // parameter, so a request with id=abc never reaches sendRPC and the exception
                // leaves this handler; the same holds for type and code below.
                object.put("id", Integer.parseInt(r.request().getParam("id")));
                object.put("type", Integer.parseInt(r.request().getParam("type")));
                object.put("code", Integer.parseInt(r.request().getParam("code")));
                // The request body must be a JSON array; it is nested under "answers", giving for
                // example {"id":3,"type":1,"code":7,"answers":[...]}.
                object.put("answers", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.SURVEY_ANSWER_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getRestrictedCMSSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Both ids are parsed before anything is sent, so one bad value stops the whole
                // call.
                object.put("idSurvey", Integer.parseInt(r.request().getParam("idSurvey")));
                object.put("idInstallation", Integer.parseInt(r.request().getParam("idInstallation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.SURVEY_INSTALLATION_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getCMSSurveyId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // visitDate is parsed as a long, so it may exceed the int range that the other
                // handlers accept for their ids.
                object.put("visitDate", Long.parseLong(r.request().getParam("visitDate")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.CMS_SURVEY_VISIT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getCMSSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.parseInt(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.SURVEY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getOfflineCMSSurveys(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // An empty object is sent because this read takes no parameters; it encodes as {}.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.CMS_SURVEY_VISIT_OFFLINE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static SurveyHandler getInstance() {
        if (instance == null)
            instance = new SurveyHandler();
        return instance;
    }
}
