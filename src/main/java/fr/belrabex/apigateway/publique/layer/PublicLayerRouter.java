/*
 * Registers four public GET endpoints for layer lookups by city, department, watershed or station.
 * Each endpoint takes :type and :code path segments and delegates to the shared
 * PublicLayerHandler. The routes exist only when API_PUBLIQUE reads as 1; with any other number
 * nothing is registered and the value is printed.
 */
package fr.belrabex.apigateway.publique.layer;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.publique.layer.handler.PublicLayerHandler;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PublicLayerRouter extends IRouter {

    public PublicLayerRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Integer.valueOf throws NumberFormatException on a non-numeric value, so a setting like
        // "yes" fails here rather than simply leaving the routes off.
        if (Integer.valueOf(ConfUtil.getEnv( "API_PUBLIQUE", "0")) == 1){
            System.out.println("API PUBLIQUE ACTIVEE");
            router.get("/city/:type/:code").handler(PublicLayerHandler.getInstance().getKmlAndStationsByCity(vertx));
            router.get("/dept/:type/:code").handler(PublicLayerHandler.getInstance().getKmlAndStationsByDept(vertx));
            router.get("/watershed/:type/:code").handler(PublicLayerHandler.getInstance().getKmlAndStationsByWatershed(vertx));
            router.get("/station/:type/:code").handler(PublicLayerHandler.getInstance().getKmlAndStationsByStation(vertx));
        } else{
            System.out.println("Pas d'API PUBLIQUE " + Integer.valueOf(ConfUtil.getEnv( "API_PUBLIQUE", "0")));
        }
    }

    @Override
    public String getRoute() {
        return "/public/layer";
    }
}
