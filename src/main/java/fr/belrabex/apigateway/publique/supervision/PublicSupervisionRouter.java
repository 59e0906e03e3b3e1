/*
 * Registers three GET routes under /public/checkStatus, for the root, /ImportEngine and /Hydro,
 * each backed by a PublicSupervisionHandler factory.
 */
package fr.belrabex.apigateway.publique.supervision;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.publique.supervision.handler.PublicSupervisionHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PublicSupervisionRouter extends IRouter {

    public PublicSupervisionRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
            // Unlike the other public routers, no API_PUBLIQUE check guards these routes, so they
            // are registered whatever that variable holds.
            router.get("/").handler(PublicSupervisionHandler.getInstance().checkStatus(vertx));
            router.get("/ImportEngine").handler(PublicSupervisionHandler.getInstance().checkStatusIE(vertx));
            router.get("/Hydro").handler(PublicSupervisionHandler.getInstance().checkStatusHydro(vertx));
    }

    @Override
    public String getRoute() {
        return "/public/checkStatus";
    }
}
