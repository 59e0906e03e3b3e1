/*
 * Binds the country REST endpoints to CountryHandler methods: reads use GET, creation uses POST,
 * update uses PUT and removal uses DELETE.
 */
package fr.belrabex.apigateway.country;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.country.handler.CountryHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CountryRouter extends IRouter {

    public CountryRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/")
                .handler(CountryHandler.getInstance().getAll(vertx));

        // Registered before /:code because Vert.x tries routes in registration order, so GET
        // /count reaches getCount instead of being read as code "count".
        router.get("/count")
                .handler(CountryHandler.getInstance().getCount(vertx));

        router.get("/:code")
                .handler(CountryHandler.getInstance().get(vertx));

        router.put("/")
                .handler(CountryHandler.getInstance().updateCountry(vertx));

        router.post("/")
                .handler(CountryHandler.getInstance().createCountry(vertx));

        router.delete("/:code")
                .handler(CountryHandler.getInstance().deleteCountry(vertx));
    }

    @Override
    public String getRoute() {
        return "/country";
    }
}
