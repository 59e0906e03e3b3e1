/*
 * Exposes a single GET /sse endpoint under the root route, served by the shared SSEHandler's
 * connection handler, through which clients open event streams.
 */
package fr.belrabex.apigateway.sse;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.sse.handler.SSEHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class SSERouter extends IRouter {
    public SSERouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/sse")
                .handler(SSEHandler.getInstance().connection());

    }

    @Override
    public String getRoute() {
        return "/";
    }
}
