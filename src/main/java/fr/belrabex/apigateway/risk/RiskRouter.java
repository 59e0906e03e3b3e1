/*
 * Registers the risk endpoints on a SwaggerRouter, binding each HTTP method and path to a handler
 * obtained from the shared RiskHandler instance, and returns "/risk" as its route through
 * getRoute. Routes whose handler reads a JSON body are registered as POST or PUT, while the GET
 * and DELETE routes take their input from the query, the path or nothing.
 */
package fr.belrabex.apigateway.risk;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.risk.handler.RiskHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class RiskRouter extends IRouter {

    /**
     * The vertx used in implementRoutes is not declared in this class and comes from IRouter.
     */
    public RiskRouter(Vertx vertx) {
        super(vertx);
    }

    /**
     * Each factory call runs once here at registration, and the lambda it returns runs on every
     * matching request.
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Ping Service
        router.get("/ping").handler(RiskHandler.getInstance().ping(vertx));
        router.get("/arrest").handler(RiskHandler.getInstance().getArrests(vertx));
        router.get("/vigilance").handler(RiskHandler.getInstance().getVigilances(vertx));
        router.post("/pollution/source/activites").handler(RiskHandler.getInstance().getPollutionActivities(vertx));
        router.post("/pollution/source/params").handler(RiskHandler.getInstance().getPollutionSourceParams(vertx));
        // The :activityCode segment is read back by that name in getPollutionSourceParameters, so
        // renaming it here means changing that lookup too.
        router.get("/pollution/source/parameters/:activityCode").handler(RiskHandler.getInstance().getPollutionSourceParameters(vertx));
        router.post("/testMail").handler(RiskHandler.getInstance().testAlertMail(vertx));
        router.get("/rseau/dashboard").handler(RiskHandler.getInstance().getRSEauDashboard(vertx));
        router.post("/rseau/doses").handler(RiskHandler.getInstance().setRSEauSGDose(vertx));
        // GET and DELETE share /rseau/history and are told apart only by method. Their handlers
        // send the same empty payload under different routing keys.
        router.get("/rseau/history").handler(RiskHandler.getInstance().getRSEauHistory(vertx));
        router.delete("/rseau/history").handler(RiskHandler.getInstance().purgeRSEauHistory(vertx));
        // POST reads and PUT updates the same path, each forwarding the request body under its own
        // routing key.
        router.post("/genericMeasures").handler(RiskHandler.getInstance().getGenericMeasures(vertx));
        router.put("/genericMeasures").handler(RiskHandler.getInstance().setGenericMeasures(vertx));
        router.post("/iaeau/model/executeSync").handler(RiskHandler.getInstance().executeModelSync(vertx));
        router.post("/iaeau/model/executeHot").handler(RiskHandler.getInstance().executeModelHot(vertx));

    }

    /**
     * Fixed string handed back to IRouter for this router.
     */
    @Override
    public String getRoute() {
        return "/risk";
    }
}
