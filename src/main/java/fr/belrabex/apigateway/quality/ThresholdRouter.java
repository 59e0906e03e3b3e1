/*
 * Binds the quality-threshold HTTP endpoints to handlers built by the shared ThresholdHandler
 * instance, passing each handler factory the Vert.x instance given to the constructor.
 */
package fr.belrabex.apigateway.quality;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.quality.handler.ThresholdHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class ThresholdRouter extends IRouter {

    public ThresholdRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(final SwaggerRouter router) {
        router.get("/").handler(ThresholdHandler.getInstance().getAll(vertx));
        router.get("/:id").handler(ThresholdHandler.getInstance().get(vertx));

        // The PUT routes are the literal paths "/all" and "/", so a request to one never matches
        // the other.
        router.put("/all").handler(ThresholdHandler.getInstance().updateAllThresholds(vertx));
        router.put("/").handler(ThresholdHandler.getInstance().updateThreshold(vertx));
        // Matches two path parameters: the id and a thresholdType segment.
        router.get("/:id/quality/:thresholdType").handler(ThresholdHandler.getInstance().getQualityThreshold(vertx));
    }

    @Override
    public String getRoute() {
        return "/quality/threshold";
    }
}
