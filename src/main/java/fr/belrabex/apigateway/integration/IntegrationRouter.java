/*
 * Registers the integration endpoints on a Swagger router. Each route takes its handler from the
 * shared IntegrationHandler instance, which forwards the request over RabbitMQ.
 */
package fr.belrabex.apigateway.integration;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.integration.handler.IntegrationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class IntegrationRouter extends IRouter {

    public IntegrationRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping").handler(IntegrationHandler.getInstance().ping(vertx));
        router.post("/edilabo").handler(IntegrationHandler.getInstance().integrationEdilabo(vertx));
        router.post("/validationxsd").handler(IntegrationHandler.getInstance().validationXsd(vertx));
    }

    @Override
    public String getRoute() {
        // Prefix reported for the three routes registered above.
        return "/integration";
    }
}
