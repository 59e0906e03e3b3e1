/*
 * Mounts the /layer endpoints, binding each path to a handler from the shared LayerHandler: a
 * ping, theme listings, a filtered layer search, lookups by id and by id with theme
 * authorizations, and a POST that exports KML.
 */
package fr.belrabex.apigateway.layer;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.layer.handler.LayerHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class LayerRouter extends IRouter {

    public LayerRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping").handler(LayerHandler.getInstance().ping(vertx));
        // Registered before /:id so that a request for /theme reaches this handler instead of
        // being read as an id.
        router.get("/theme").handler(LayerHandler.getInstance().getLayersWithId(vertx));
        router.get("/theme/:id").handler(LayerHandler.getInstance().getLayersByTheme(vertx));
        router.get("/").handler(LayerHandler.getInstance().get(vertx));
        router.get("/:id").handler(LayerHandler.getInstance().getById(vertx));
        router.get("/:id/theme/:idtheme/authorizations").
                handler(LayerHandler.getInstance().getByIdAndThemeWithAuthorizations(vertx));
        router.post("/kmlExport").handler(LayerHandler.getInstance().exportKML(vertx));
    }

    @Override
    public String getRoute() {
        return "/layer";
    }
}
