/*
 * Registers the catchment endpoints on a SwaggerRouter, pairing each method and path with a
 * handler from one of the catchment handler singletons. Each handler factory is called once while
 * routes are set up. The lambda it returns then serves every later request on that path.
 */
package fr.belrabex.apigateway.catchment;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.catchment.handler.CatchmentAnalysisHandler;
import fr.belrabex.apigateway.catchment.handler.CatchmentHandler;
import fr.belrabex.apigateway.catchment.handler.CatchmentPointHandler;
import fr.belrabex.apigateway.catchment.handler.SDAGEHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CatchmentRouter extends IRouter {

    public CatchmentRouter(Vertx vertx) {
        super(vertx);
    }

    protected void implementRoutes(SwaggerRouter router) {

        // GET paths with fixed names are added before /:id. If routes are tried in the order they
        // were added, "point" or "sdage" is then not read as an id.
        router.get("/ping").handler(CatchmentPointHandler.getInstance().ping(vertx));
        router.get("/point").handler(CatchmentPointHandler.getInstance().getAll(vertx));
        router.get("/sdage").handler(SDAGEHandler.getInstance().getAllLastActive(vertx));

        router.post("/sumAnalysis").handler(CatchmentAnalysisHandler.getInstance().getSumAnalysis(vertx));
        router.post("/groupParameter/count").handler(CatchmentAnalysisHandler.getInstance().getCountGroupParameters(vertx));


        router.get("/").handler(CatchmentHandler.getInstance().getAll(vertx));
        router.get("/:id").handler(CatchmentHandler.getInstance().get(vertx));
        router.post("/").handler(CatchmentHandler.getInstance().insert(vertx));
        router.put("/:id").handler(CatchmentHandler.getInstance().update(vertx));
        router.delete("/:id").handler(CatchmentHandler.getInstance().delete(vertx));

    }

    public String getRoute(){
        return "/catchment";
    }
}
