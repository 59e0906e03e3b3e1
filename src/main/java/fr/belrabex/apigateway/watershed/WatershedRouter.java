/*
 * Maps HTTP methods and paths onto handlers built by the shared WatershedHandler instance. Each
 * handler factory runs once, here at registration, and receives the inherited vertx, so every
 * route holds its own Handler object from the same singleton. Paths are relative to the value
 * returned by getRoute.
 */
package fr.belrabex.apigateway.watershed;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.watershed.handler.WatershedHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class WatershedRouter extends IRouter {

    /**
     * The vertx passed here is handed to IRouter; implementRoutes reads it back through the
     * inherited vertx field.
     */
    public WatershedRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/").handler(WatershedHandler.getInstance().getAll(vertx));
        router.get("/count").handler(WatershedHandler.getInstance().getCount(vertx));
        router.put("/replace").handler(WatershedHandler.getInstance().replaceWatershed(vertx));
        router.delete("/").handler(WatershedHandler.getInstance().purgeWatershed(vertx));
        // The literal paths "/count", "/:id/stations" and "/countDelete/:id" are registered before
        // or apart from the bare "/:id" patterns.
        router.get("/:id/stations").handler(WatershedHandler.getInstance().getStations(vertx));
        router.get("/:id").handler(WatershedHandler.getInstance().get(vertx));
        router.put("/:id").handler(WatershedHandler.getInstance().updateWatershed(vertx));
        router.post("/").handler(WatershedHandler.getInstance().createWatershed(vertx));
        router.delete("/:id").handler(WatershedHandler.getInstance().deleteWatershed(vertx));
        router.get("/countDelete/:id").handler(WatershedHandler.getInstance().getCountDeleteWatershed(vertx));
        router.post("/upload/csv").handler(WatershedHandler.getInstance().uploadCSV(vertx));
        router.post("/upload/xml").handler(WatershedHandler.getInstance().uploadXML(vertx));
    }

    @Override
    public String getRoute() {
        return "/watershed";
    }
}
