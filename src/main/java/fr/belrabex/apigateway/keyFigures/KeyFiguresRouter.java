/*
 * Mounts three GET endpoints under /keyfigure, each served by a handler from the shared
 * KeyFiguresHandler instance, which forwards the request as a RabbitMQ RPC for quality, user or
 * piezometry figures.
 */
package fr.belrabex.apigateway.keyFigures;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.keyFigures.handler.KeyFiguresHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class KeyFiguresRouter extends IRouter{

    public KeyFiguresRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Handlers are built once, when the routes are implemented, from the vertx field inherited
        // from IRouter.
        router.get("/quality").handler(KeyFiguresHandler.getInstance().getQualityKeyFigures(vertx));
        router.get("/user").handler(KeyFiguresHandler.getInstance().getUserKeyFigures(vertx));
        router.get("/piezometry").handler(KeyFiguresHandler.getInstance().getPiezometryKeyFigures(vertx));
    }

    @Override
    public String getRoute() {
        return "/keyfigure";
    }
}
