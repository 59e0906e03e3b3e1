/*
 * Mounts the central and counter routes from CentralRoutes and CounterRoutes under the "/materiel"
 * prefix returned by getRoute.
 */
package fr.belrabex.apigateway.materiel;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class MaterielRouter extends IRouter {
    public MaterielRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        CentralRoutes.getRoutes(router, vertx);
        CounterRoutes.getRoutes(router, vertx);
    }

    @Override
    public String getRoute() {
        return "/materiel";
    }
}
