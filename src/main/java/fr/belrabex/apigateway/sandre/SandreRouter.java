/*
 * Declares a router whose implementRoutes registers three GET paths, each served by a handler from
 * the shared SandreHandler instance; the field and code path parameters are read by those
 * handlers, and getRoute reports "/sandre".
 */
package fr.belrabex.apigateway.sandre;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.sandre.handler.SandreHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class SandreRouter extends IRouter {
    public SandreRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/")
                .handler(SandreHandler.getInstance().getAll(vertx));

        router.get("/:field")
                .handler(SandreHandler.getInstance().getByField(vertx));

        router.get("/:field/:code")
                .handler(SandreHandler.getInstance().get(vertx));
    }

    @Override
    public String getRoute() {
        return "/sandre";
    }
}
