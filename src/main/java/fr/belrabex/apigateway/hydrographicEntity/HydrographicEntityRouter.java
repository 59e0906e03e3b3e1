/*
 * Maps GET requests for this router to the shared HydrographicEntityHandler. The bare root asks
 * for the full list, and a single path segment is passed on as an entity code.
 */
package fr.belrabex.apigateway.hydrographicEntity;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.hydrographicEntity.handler.HydrographicEntityHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class HydrographicEntityRouter extends IRouter {

	public HydrographicEntityRouter(Vertx vertx) {
		super(vertx);
	}

	@Override
	protected void implementRoutes(SwaggerRouter router) {
		router.get("/").handler(HydrographicEntityHandler.getInstance().getAll(vertx));
		router.get("/:code").handler(HydrographicEntityHandler.getInstance().get(vertx));
	}

	@Override
	public String getRoute() {
		return "/hydrographicEntity";
	}
}
