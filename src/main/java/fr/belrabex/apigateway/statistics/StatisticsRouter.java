/*
 * Mounts a single POST route, "/hype", under "/statistics" and binds it to the hype-trend handler
 * of the shared StatisticsHandler instance. The handler reads its query from the JSON request
 * body.
 */
package fr.belrabex.apigateway.statistics;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.statistics.handler.StatisticsHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class StatisticsRouter extends IRouter {

    public StatisticsRouter(Vertx vertx) {
        super(vertx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.post("/hype").handler(StatisticsHandler.getInstance().getHypeTrends(vertx));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRoute() {
        return "/statistics";
    }
}
