/*
 * Exposes the city endpoints under the "/city" prefix, binding each HTTP method and path to a
 * handler built by the shared CityHandler instance with this router's Vert.x instance. Literal
 * paths such as "/count", "/cedex", "/histo" and "/replace" are declared ahead of the "/:code"
 * pattern of the same method, so a router that tries routes in declaration order will not read
 * them as a city code.
 */
package fr.belrabex.apigateway.city;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.city.handler.CityHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CityRouter extends IRouter {

    public CityRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/").handler(CityHandler.getInstance().getAll(vertx));
        router.get("/count").handler(CityHandler.getInstance().getCount(vertx));
        router.get("/cedex").handler(CityHandler.getInstance().getCedex(vertx));
        router.get("/histo").handler(CityHandler.getInstance().getCitiesHisto(vertx));
        router.get("/:code").handler(CityHandler.getInstance().get(vertx));
        router.put("/replace").handler(CityHandler.getInstance().replaceCity(vertx));
        router.put("/:code").handler(CityHandler.getInstance().updateCity(vertx));
        router.post("/").handler(CityHandler.getInstance().createCity(vertx));
        router.delete("/").handler(CityHandler.getInstance().purgeCity(vertx));
        // GET "/countDelete/:code" has two segments, so the single-segment "/:code" cannot capture
        // it.
        router.get("/countDelete/:code").handler(CityHandler.getInstance().getCountDeleteCity(vertx));
        router.delete("/:code").handler(CityHandler.getInstance().deleteCity(vertx));
        router.post("/upload/csv").handler(CityHandler.getInstance().uploadCSV(vertx));
        router.post("/upload/xml").handler(CityHandler.getInstance().uploadXML(vertx));
    }

    @Override
    public String getRoute() {
        return "/city";
    }
}
