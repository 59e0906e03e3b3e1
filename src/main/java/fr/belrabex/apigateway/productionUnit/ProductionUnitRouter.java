/*
 * Maps HTTP paths for production units, their links, sector, associated sites and events to
 * handlers built by the shared ProductionUnitHandler instance, each given the inherited vertx
 * field. Every handler is built once here, when routes are set up, and is then reused for each
 * request. Only the single-unit GET also declares ProductionUnit as its response type on the
 * SwaggerRouter.
 */
package fr.belrabex.apigateway.productionUnit;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.productionUnit.handler.ProductionUnitHandler;
import fr.belrabex.apigateway.productionUnit.model.ProductionUnit;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class ProductionUnitRouter extends IRouter {
    public ProductionUnitRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // A request for /ping also fits the /:id pattern below, and the ping route is declared
        // ahead of it.
        router.get("/ping").handler(ProductionUnitHandler.getInstance().ping(vertx));
        router.get("/").handler(ProductionUnitHandler.getInstance().getAll(vertx));
        router.get("/:id").response(ProductionUnit.class).handler(ProductionUnitHandler.getInstance().get(vertx));
        router.get("/associated/:id").handler(ProductionUnitHandler.getInstance().getAssociated(vertx));
        router.get("/links/:id").handler(ProductionUnitHandler.getInstance().getProdUnitLinks(vertx));
        router.put("/links/:id").handler(ProductionUnitHandler.getInstance().updateProdUnitLinks(vertx));
        router.get("/sector/:id").handler(ProductionUnitHandler.getInstance().getSector(vertx));

        router.get("/:id/event").handler(ProductionUnitHandler.getInstance().getEvents(vertx));
        router.get("/:id/event/:eventId").handler(ProductionUnitHandler.getInstance().getEvent(vertx));
        router.delete("/:id/event/:eventId").handler(ProductionUnitHandler.getInstance().deleteEvent(vertx));
        router.put("/:id/event/:eventId").handler(ProductionUnitHandler.getInstance().updateEvent(vertx));
        // This path names its first segment stationId, unlike the other event routes, and
        // sendEvent reads the parameter by that name, so the two must change together.
        router.post("/:stationId/event/:eventId/mail").handler(ProductionUnitHandler.getInstance().sendEvent(vertx));
        router.post("/:id/event").handler(ProductionUnitHandler.getInstance().createEvent(vertx));

        router.post("/").handler(ProductionUnitHandler.getInstance().create(vertx));
        router.put("/").handler(ProductionUnitHandler.getInstance().update(vertx));
        // PUT /links is a separate route from PUT /links/:id above, which targets the links of one
        // unit given in the path.
        router.put("/links").handler(ProductionUnitHandler.getInstance().updateLinks(vertx));
        router.delete("/").handler(ProductionUnitHandler.getInstance().delete(vertx));
    }

    @Override
    public String getRoute() { return "/productionUnit"; }
}
