/*
 * Turns each risk HTTP request into an RPC over RabbitMQ and relays the reply. Every factory
 * method returns a Vert.x Handler that reads the user from the request headers via
 * Authorized.getUser. When no user is found, it ends the response with status 403. Otherwise it
 * builds a JSON payload and passes it to RabbitmqUtil.sendRPC together with the absolute URI, the
 * user, the headers and a RiskRouting key. The reply callback ignores the routing key and writes
 * the body through getStatusResponse, except for pollution activities. ping skips the user check.
 * The only shared state is the lazily created singleton.
 */
package fr.belrabex.apigateway.risk.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.RiskRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;
import static fr.belrabex.apigateway.ResponseUtil.getStatusResponse;

/**
 * Holds no per-request state, so one instance serves every route. Its methods are called once when
 * routes are registered, and the lambdas they return run per request.
 */
public class RiskHandler {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static RiskHandler instance;

    /**
     * Creates the instance on first use, so the router's repeated getInstance calls all receive
     * the same object.
     */
    public static RiskHandler getInstance(){
        if (instance == null) {
            instance = new RiskHandler();
        }
        return instance;
    }

    /**
     * Performs no user lookup: it sends an empty payload with the fixed user "ping-user" under
     * RISK_PING and returns the reply through getStatusResponse.
     */
    public Handler<RoutingContext> ping(Vertx vertx){
        return r -> RabbitmqUtil.sendRPC(
                r.request().absoluteURI(), "ping-user", r.request().headers(), RiskRouting.RISK_PING(), "",
                (routingKey, body) ->
                        getStatusResponse(r.response(), body)
        );
    }

    /**
     * Payload is {"user", "departments"}. String.valueOf turns a missing departments query
     * parameter into the text "null", so a request without it sends "departments":"null" rather
     * than leaving the key out.
     */
    public Handler<RoutingContext> getArrests(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("departments", String.valueOf(r.request().getParam("departments")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_ARREST_READ(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );

            }else{
                // No user resolved from the headers: reply 403 and send nothing to the broker.
                // Every other handler except ping follows the same branch.
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same shape as getArrests plus country. Each of country and departments becomes the string
     * "null" when it is absent from the query.
     */
    public Handler<RoutingContext> getVigilances(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("country", String.valueOf(r.request().getParam("country")));
                object.put("departments", String.valueOf(r.request().getParam("departments")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_VIGILANCE_READ(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body unchanged, without adding the user to it. Unlike the other
     * handlers, the reply body is ended directly on the response returned by getResponse instead
     * of going through getStatusResponse.
     */
    public Handler<RoutingContext> getPollutionActivities(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                // getBodyAsJson parses the body at this point, so content that is not a JSON
                // object throws before sendRPC is reached.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), RiskRouting.RISK_POLLUTION_ACTIVITY_READ(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> getResponse(r.response()).end(body)
                );

            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Passes the parsed body through unchanged under RISK_POLLUTION_PARAMS_READ. The user goes
     * only as a sendRPC argument, not inside the payload.
     */
    public Handler<RoutingContext> getPollutionSourceParams(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), RiskRouting.RISK_POLLUTION_PARAMS_READ(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );

            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getPollutionSourceParameters(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = new JsonObject();
                // Value comes from the :activityCode path segment, so a request to
                // .../parameters/A12 sends {"code":"A12"}.
                object.put("code", r.request().getParam("activityCode"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(), RiskRouting.RISK_POLLUTION_PARAMETER_READ(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );

            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body as-is under ALERT_TEST_MAIL. The user is not added to the payload.
     */
    public Handler<RoutingContext> testAlertMail(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.ALERT_TEST_MAIL(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The payload carries only the user, as {"user":"..."}.
     */
    public Handler<RoutingContext> getRSEauDashboard(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_RSEAU_DASHBOARD_READ(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getRSEauHistory(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                // Sends an empty object, encoded as {}. The user reaches sendRPC only as its own
                // argument, not inside the payload.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_RSEAU_GET_HISTORY(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same empty payload as getRSEauHistory. Only the RISK_RSEAU_PURGE_HISTORY key
     * differs, which is what separates the DELETE from the GET on the same path.
     */
    public Handler<RoutingContext> purgeRSEauHistory(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_RSEAU_PURGE_HISTORY(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> setRSEauSGDose(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                // Wraps the client body rather than merging into it: the body sits under "body"
                // next to "user", so client fields cannot replace the user key.
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("body", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_RSEAU_SG_DOSE_ADD(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body unchanged and shares its shape with setGenericMeasures, differing only in
     * the routing key: READ here, UPDATE for the PUT.
     */
    public Handler<RoutingContext> getGenericMeasures(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.GENERIC_MEASURES_READ(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> setGenericMeasures(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.GENERIC_MEASURES_UPDATE(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> executeModelSync(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = r.getBodyAsJson();
                // Puts the user into the client's own body. JsonObject.put replaces an existing
                // key, so {"user":"x","m":1} goes out with user set to the name from
                // Authorized.getUser and m kept.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_IAEAU_MODEL_EXECUTE_SYNC(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Identical to executeModelSync except for the RISK_IAEAU_MODEL_EXECUTE_HOT key, including the
     * overwrite of any client-sent "user".
     */
    public Handler<RoutingContext> executeModelHot(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), RiskRouting.RISK_IAEAU_MODEL_EXECUTE_HOT(), object.encode(),
                        (routingKey, body) -> getStatusResponse(r.response(), body)
                );
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }
}
