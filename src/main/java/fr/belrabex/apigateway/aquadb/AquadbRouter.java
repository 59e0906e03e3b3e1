/*
 * Maps the aquadb selection endpoints to handlers from the shared AquadbHandler instance,
 * declaring paths relative to the route that getRoute returns.
 */
package fr.belrabex.apigateway.aquadb;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.aquadb.handler.AquadbHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class AquadbRouter extends IRouter {
    public AquadbRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Each handler is built once, when the routes are registered; ":code" marks a path segment
        // captured as a request parameter.
        router.post("/").handler(AquadbHandler.getInstance().create(vertx));
        router.delete("/:code").handler(AquadbHandler.getInstance().delete(vertx));
        router.get("/").handler(AquadbHandler.getInstance().getAll(vertx));
        router.post("/:code/favorite").handler(AquadbHandler.getInstance().favorite(vertx));
        router.post("/:code/update").handler(AquadbHandler.getInstance().update(vertx));
        router.post("/:code/export").handler(AquadbHandler.getInstance().export(vertx));
    }

    @Override
    public String getRoute() {
        return "/aquadb/selection";
    }
}
