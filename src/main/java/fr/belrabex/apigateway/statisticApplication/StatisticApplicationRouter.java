/*
 * Mounts eleven routes under "/statisticApplication", four GET routes that read aggregated
 * statistics and seven POST routes that record new ones. Each route is bound to a handler lambda
 * that the shared StatisticApplicationHandler instance builds while implementRoutes runs. The
 * handlers check the caller and relay the request to the message broker. This router keeps no
 * state beyond the Vertx it passes down.
 */
package fr.belrabex.apigateway.statisticApplication;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.statisticApplication.handler.StatisticApplicationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * This class proposes routes defined to interact with the Statistic application w.r.t. the statistic aspect.
 */
public class StatisticApplicationRouter extends IRouter {

    public StatisticApplicationRouter(Vertx vertx) {
        super(vertx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // The handler factories are called here, at route setup, so each route keeps one lambda
        // that is reused for every request instead of creating one per request.
        router.get("/usage").handler(StatisticApplicationHandler.getInstance().getUsageStatistics(vertx));
        router.get("/station").handler(StatisticApplicationHandler.getInstance().getStationsStatistics(vertx));
        router.get("/user").handler(StatisticApplicationHandler.getInstance().getUserStatistics(vertx));
        router.get("/cms").handler(StatisticApplicationHandler.getInstance().getCmsStatistics(vertx));
        router.post("/").handler(StatisticApplicationHandler.getInstance().createStatistic(vertx));
        router.post("/screen").handler(StatisticApplicationHandler.getInstance().createScreenStatistic(vertx));
        router.post("/action").handler(StatisticApplicationHandler.getInstance().createActionStatistic(vertx));
        // The three "/usage/..." POST routes share one handler shape and differ only in the module
        // constant their factory passes on. A new module therefore needs a new factory method and
        // one more line here.
        router.post("/usage/piezometry").handler(StatisticApplicationHandler.getInstance().addPiezometryUsageStatistic(vertx));
        router.post("/usage/quality").handler(StatisticApplicationHandler.getInstance().addQualityUsageStatistic(vertx));
        router.post("/usage/coclickeau").handler(StatisticApplicationHandler.getInstance().addCCEUsageStatistic(vertx));
        router.post("/user/cgu").handler(StatisticApplicationHandler.getInstance().addUserCGUStatistic(vertx));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRoute() {
        // Base path that this router reports through getRoute for the routes above.
        return "/statisticApplication";
    }
}
