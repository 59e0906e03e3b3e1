/*
 * Passes two catchment analysis queries from HTTP POST bodies to RabbitMQ RPC and relays the
 * reply. Both handlers check the user in the headers first and answer 403 when none is found.
 * Otherwise they forward the request body unchanged under their own CatchmentRouting key.
 */
package fr.belrabex.apigateway.catchment.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.CatchmentRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CatchmentAnalysisHandler {

    private static CatchmentAnalysisHandler instance;

    /**
     * Creates the single shared instance on first use and then keeps returning it.
     */
    public static CatchmentAnalysisHandler getInstance() {
        if (instance == null) instance = new CatchmentAnalysisHandler();
        return instance;
    }

    public Handler<RoutingContext> getSumAnalysis(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The JSON body is sent as-is, with no user or module field added. The user only
                // reaches sendRPC as its separate argument.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_SUM_ANALYSIS_READ(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getCountGroupParameters(Vertx vertx) {
        return r->{
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // Same flow as the sum query; only the routing key differs.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        CatchmentRouting.CATCHMENT_GROUP_PARAMETER_COUNT(),
                        object.encode(),
                        (routingKey, body)->ResponseUtil.getStatusResponse(r.response(), body));

            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
