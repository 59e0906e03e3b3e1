/*
 * Turns gateway HTTP requests into broker messages for the statistic service. Every handler first
 * resolves the caller from the request headers through Authorized and answers 403 with an empty
 * body when no user is found. Write handlers build or enrich a statistic, publish it as a topic
 * message and reply 200 as soon as sendTopic returns, without waiting for any callback. Read
 * handlers send an RPC with an empty payload and end the HTTP response with the reply body. One
 * lazily created instance supplies all the handlers.
 */
package fr.belrabex.apigateway.statisticApplication.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.application.constants.StatisticEventTypeConstants;
import fr.belrabex.rabbitmq.api.application.constants.StatisticModuleConstants;
import fr.belrabex.rabbitmq.api.application.utils.StatisticUtils;
import fr.belrabex.rabbitmq.api.constant.ApplicationStatisticRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class StatisticApplicationHandler {

    /**
     * Set by getInstance on its first call. The handlers read no instance fields, so this object
     * only gives access to the factory methods.
     */
    private static StatisticApplicationHandler instance;

    /**
     * Handler used to add a usage statistic in the quality module
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> addQualityUsageStatistic(Vertx vertx){
        // Fixes the module argument of addUsageStatistic to the quality module. The vertx argument
        // is passed through but is not read by the returned lambda.
        return addUsageStatistic(vertx, StatisticModuleConstants.QUALTIY());
    }

    /**
     * Handler used to add a usage statistic in the piezometry module
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> addPiezometryUsageStatistic(Vertx vertx) {
        return addUsageStatistic(vertx, StatisticModuleConstants.PIEZOMETRY());
    }

    /**
     * Handler used to add a usage statistic in the CCE module
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> addCCEUsageStatistic(Vertx vertx) {
        return addUsageStatistic(vertx, StatisticModuleConstants.CCE());
    }

    /**
     * Handler used to add a usage statistic
     * @param vertx
     * @param module Statistic module
     * @return The handler
     */
    public Handler<RoutingContext> addUsageStatistic(Vertx vertx, String module) {
        // The module is captured once, when the route is set up, and the lambda then runs on each
        // request.
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Builds the statistic from the caller's login, the USAGE event type, the captured
                // module, the "function" field of the JSON body and the platform that
                // Authorized.getModule reads from the headers.
                String value = StatisticUtils.createStatistics(user, StatisticEventTypeConstants.USAGE(), module, context.getBodyAsJson().getString("function"),
                        Authorized.getModule(context.request().headers()));
                // Published on STATISTIC_CREATE, and the 200 below follows straight after, with no
                // callback awaiting a reply from the statistic service.
                RabbitmqUtil.sendTopic(ApplicationStatisticRouting.STATISTIC_CREATE(), value);
                ResponseUtil.getResponse(context.response(), 200).end();
            } else {
                // With no authenticated user, nothing is published and the client gets 403 with an
                // empty body.
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Add a CGU statistic
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> addUserCGUStatistic(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Unlike the usage handlers, the event type and the module come from the body
                // fields "eventType" and "module". The body's "version" field goes in the slot the
                // usage handlers fill with "function".
                String value = StatisticUtils.createStatistics(user, context.getBodyAsJson().getString("eventType"), context.getBodyAsJson().getString("module"),
                        context.getBodyAsJson().getString("version"),  Authorized.getModule(context.request().headers()));
                RabbitmqUtil.sendTopic(ApplicationStatisticRouting.STATISTIC_CREATE(), value);
                // The status is set directly on the response instead of going through
                // ResponseUtil, so whatever ResponseUtil sets on other responses is not applied
                // here.
                context.response()
                        .setStatusCode(200)
                        .end();
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to get usages statistics
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> getUsageStatistics(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Sends an RPC carrying the request's absolute URI, the user and the headers to
                // the usage-read routing key, with an empty string as payload. The callback
                // ignores its routingKey and ends the HTTP response with the reply body unchanged,
                // so the client waits for the broker's answer.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ApplicationStatisticRouting.STATISTIC_USAGE_ALL_READ(),
                        "", (routingKey, body) ->
                ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to get users statistics
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> getUserStatistics(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Same RPC pattern as getUsageStatistics, aimed at the user-statistics read key.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ApplicationStatisticRouting.STATISTIC_USER_ALL_READ(),
                        "", (routingKey, body) ->
                                ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to get cms statistics
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> getCmsStatistics(Vertx vertx){
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Same RPC pattern as getUsageStatistics, aimed at the CMS-statistics read key.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ApplicationStatisticRouting.STATISTIC_CMS_ALL_READ(),
                        "", (routingKey, body) ->
                                ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to get stations statistics
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> getStationsStatistics(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Same RPC pattern as getUsageStatistics, aimed at the station-statistics read
                // key.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ApplicationStatisticRouting.STATISTIC_STATION_ALL_READ(),
                        "", (routingKey, body) ->
                                ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to create a statistic
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> createStatistic(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // The client's JSON body is forwarded as the statistic itself, so any fields it
                // carries pass through. The login and platform set next overwrite fields of the
                // same name sent by the client.
                JsonObject object = context.getBodyAsJson();
                object.put("login", user);
                object.put("platform",  Authorized.getModule(context.request().headers()));
                // Published as an encoded JSON object on STATISTIC_CREATE. The usage and CGU
                // handlers use the same topic but send a value built by StatisticUtils instead.
                RabbitmqUtil.sendTopic(ApplicationStatisticRouting.STATISTIC_CREATE(), object.encode());
                ResponseUtil.getResponse(context.response(), 200).end();
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to create a statistic of kind screen visited
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> createScreenStatistic(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Only the login is added here. Unlike createStatistic, no platform field is set,
                // and the message goes to the screen-statistic topic.
                JsonObject object = context.getBodyAsJson();
                object.put("login", user);
                RabbitmqUtil.sendTopic(ApplicationStatisticRouting.SCREEN_STATISTIC_CREATE(), object.encode());
                ResponseUtil.getResponse(context.response(), 200).end();
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Handler used to create statistics of users actions
     * @param vertx
     * @return The handler
     */
    public Handler<RoutingContext> createActionStatistic(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Same steps as createScreenStatistic, but the message is published on the
                // action-statistic topic.
                JsonObject object = context.getBodyAsJson();
                object.put("login", user);
                RabbitmqUtil.sendTopic(ApplicationStatisticRouting.ACTION_STATISTIC_CREATE(), object.encode());
                ResponseUtil.getResponse(context.response(), 200).end();
            } else {
                ResponseUtil.getResponse(context.response(), HttpResponseStatus.FORBIDDEN.code()).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     * The router calls this once for each route it sets up.
     */
    public static StatisticApplicationHandler getInstance() {
        if (instance == null) {
            instance = new StatisticApplicationHandler();
        }
        return instance;
    }
}
