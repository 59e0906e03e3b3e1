/*
 * Mounts one public GET route under /public/station whose :id segment is passed to
 * PublicStationHandler. The route is registered only when API_PUBLIQUE parses to 1.
 */
package fr.belrabex.apigateway.publique.station;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.publique.station.handler.PublicStationHandler;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PublicStationRouter extends IRouter {

    public PublicStationRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        if (Integer.valueOf(ConfUtil.getEnv( "API_PUBLIQUE", "0")) == 1){
            System.out.println("API PUBLIQUE ACTIVEE");
            // The id is forwarded under the STATION_BY_WATERSHED routing key, not a single-station
            // lookup.
            router.get("/:id").handler(PublicStationHandler.getInstance().getAllStations(vertx));
        } else{
          System.out.println("Pas d'API PUBLIQUE " + Integer.valueOf(ConfUtil.getEnv( "API_PUBLIQUE", "0")));
        }
    }

    @Override
    public String getRoute() {
        return "/public/station";
    }
}
