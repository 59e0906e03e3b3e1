/*
 * Base for the route groups that RouterVerticle finds by reflection and mounts at getRoute().
 * getRouter builds a fresh tagged SwaggerRouter and lets the subclass add its routes to it.
 */
package fr.belrabex.apigateway;

import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;
import io.vertx.ext.web.Router;

public abstract class IRouter {
    protected Vertx vertx;

    public IRouter(Vertx vertx){
        this.vertx = vertx;
    }
    protected abstract void implementRoutes(SwaggerRouter router);

    public Router getRouter(){
        SwaggerRouter router = new SwaggerRouter(vertx);
        // getRoute() must be non-empty, since the tag drops its first character: "/users" becomes
        // "users".
        router.tag(getRoute().substring(1));
        implementRoutes(router);
        return router;
    }
    public abstract String getRoute();
}
