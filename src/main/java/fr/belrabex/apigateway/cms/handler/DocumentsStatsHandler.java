/*
 * Forwards document-statistics requests as RPC calls on CMS routing keys and writes the replies
 * back to the HTTP response. Each handler except getAll resolves the caller with
 * Authorized.getUser and answers an empty 403 when that is null. Otherwise it builds a payload and
 * calls RabbitmqUtil.sendRPC, ending the response in the reply callback. getAll hands the whole
 * request to GenericHandler.sendWithUser instead.
 */
package fr.belrabex.apigateway.cms.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.CmsRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class DocumentsStatsHandler {

    private static DocumentsStatsHandler instance;

    public DocumentsStatsHandler() {
    }

    public Handler<RoutingContext> getByLogin(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // String.valueOf turns a missing login parameter into the text "null", so the RPC
                // is still sent with login "null" rather than failing here.
                object.put("login", String.valueOf(r.request().getParam("login")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.DOCUMENTS_STATS_LOGIN_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getByModule(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", String.valueOf(r.request().getParam("module")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.DOCUMENTS_STATS_MODULE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            GenericHandler.sendWithUser(vertx, r, CmsRouting.DOCUMENTS_STATS_ALL_READ());
        };
    }

    public Handler<RoutingContext> createDocumentStat(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The request body is re-encoded and sent as it is, with no user field added as
                // the read handlers do, and the reply goes through getStatusResponse instead of
                // being written raw.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.DOCUMENTS_STATS_CREATE(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static DocumentsStatsHandler getInstance() {
        if (instance == null)
            instance = new DocumentsStatsHandler();
        return instance;
    }
}
