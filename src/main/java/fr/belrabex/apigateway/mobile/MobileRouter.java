/*
 * Registers one GET /ping route served by the shared MobileHandler and reports /mobile from
 * getRoute; the Vertx given to the constructor is handed to the superclass.
 */
package fr.belrabex.apigateway.mobile;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.mobile.handler.MobileHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class MobileRouter extends IRouter {
    public MobileRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping").handler(MobileHandler.getInstance().ping(vertx));
    }

    @Override
    public String getRoute() {
        return "/mobile";
    }
}
