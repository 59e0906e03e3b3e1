/*
 * Registers two GET routes on the shared NatureHandler, the root path for the full list and /:code
 * for a single entry, and reports /nature from getRoute.
 */
package fr.belrabex.apigateway.nature;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.nature.handler.NatureHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class NatureRouter extends IRouter {
    public NatureRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/").handler(NatureHandler.getInstance().getAll(vertx));
        router.get("/:code").handler(NatureHandler.getInstance().get(vertx));
    }

    @Override
    public String getRoute() {
        return "/nature";
    }
}
