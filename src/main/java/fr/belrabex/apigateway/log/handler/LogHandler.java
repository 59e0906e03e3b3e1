/*
 * Builds the Vert.x request handlers behind the log endpoints, and one lazily created LogHandler
 * serves all of them. Ping and time-error requests go out as RabbitMQ RPC calls whose reply body
 * becomes the HTTP status response. Log posts are tagged with the caller and published, and the
 * 200 is written without waiting for any reply.
 */
package fr.belrabex.apigateway.log.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.LogRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class LogHandler {

    private static LogHandler instance;

    /**
     * Ping module
     * @param vertx vertx
     * @return handler
     */
    public Handler<RoutingContext> ping(Vertx vertx){
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(),"ping-user",
                r.request().headers(), LogRouting.LOG_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Maps a level name to its routing key; only the exact, case-sensitive "error" and "debug" are
     * recognised, so "ERROR" or "warn" both end up on the info key.
     */
    String getQueue(String level){
        if(level.equals("error"))
            return LogRouting.LOG_ERROR();
        if(level.equals("debug"))
            return LogRouting.LOG_DEBUG();
        return LogRouting.LOG_INFO();
    }

    /**
     * Send log
     * @param vertx vertx
     * @return handler (200 if log send)
     */
    public Handler<RoutingContext> sendLog(Vertx vertx, String level){
        return r -> {
            // Recuperation de l'utilisateur pour le log
            String user = Authorized.getUser(r.request().headers());
            //Si User
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                // The user is put after parsing, so a user field sent in the body is replaced by
                // the name taken from the headers.
                object.put("user", user);
                RabbitmqUtil.sendTopic(getQueue(level), object.encode());

                // Reponse
                ResponseUtil.getResponse(r.response(), 200).end();
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getTimeErrors(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(),"public-user",
                r.request().headers(), LogRouting.LOG_GET_TIME_ERRORS(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Singleton getter
     * @return instance
     */
    public static LogHandler getInstance(){
        // The instance is created on the first call and then shared by every log route.
        if(instance == null){
            instance = new LogHandler();
        }
        return instance;
    }
}
