/*
 * Registers the threshold and saved-research endpoints on a SwaggerRouter and reports "/quality"
 * as this router's route. Each route is bound to a handler taken from the single ThresholdHandler
 * or SaveResearchHandler instance.
 */
package fr.belrabex.apigateway.quality;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.quality.handler.SaveResearchHandler;
import fr.belrabex.apigateway.quality.handler.ThresholdHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class QualityRouter extends IRouter {

    public QualityRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {

        router.get("/threshold").handler(ThresholdHandler.getInstance().getAll(vertx));
        router.get("/threshold/:id").handler(ThresholdHandler.getInstance().get(vertx));
        // PUT /threshold/all reads the body as a JSON array for a bulk update, while PUT
        // /threshold reads a single JSON object. The two paths differ only by the literal "all"
        // segment.
        router.put("/threshold/all").handler(ThresholdHandler.getInstance().updateAllThresholds(vertx));
        router.put("/threshold").handler(ThresholdHandler.getInstance().updateThreshold(vertx));
        router.get("/threshold/:id/quality/:thresholdType")
            .handler(ThresholdHandler.getInstance().getQualityThreshold(vertx));

        // GET /research uses getAllByUser, which sends the SAVE_RESEARCH_USER_READ key rather than
        // the all-read key.
        router.get("/research").handler(SaveResearchHandler.getInstance().getAllByUser(vertx));
        router.get("/research/:id").handler(SaveResearchHandler.getInstance().get(vertx));
        router.post("/research").handler(SaveResearchHandler.getInstance().create(vertx));
        router.put("/research/:id").handler(SaveResearchHandler.getInstance().update(vertx));
        router.delete("/research/:id").handler(SaveResearchHandler.getInstance().delete(vertx));
    }

    @Override
    public String getRoute() {
        return "/quality";
    }
}
