/*
 * Declares the pictures routes: a GET with one path segment, bound as code, goes to the getAll
 * handler of the shared PicturesHandler, and getRoute reports "/pictures".
 */
package fr.belrabex.apigateway.pictures;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.pictures.handler.PicturesHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PicturesRouter extends IRouter {

    public PicturesRouter (Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/:code").handler(PicturesHandler.getInstance().getAll(vertx));
    }

    @Override
    public String getRoute() {
        return "/pictures";
    }

}
