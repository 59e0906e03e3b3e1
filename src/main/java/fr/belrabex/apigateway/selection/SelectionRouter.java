/*
 * Maps the selection endpoints onto the shared SelectionHandler: a PUT that updates selections, a
 * POST for calculateStepMoleculeSigni, and two GETs that read selections by type and parameters by
 * code. Each handler factory runs once, during implementRoutes, and the lambda it returns serves
 * every matching request.
 */
package fr.belrabex.apigateway.selection;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.selection.handler.SelectionHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class SelectionRouter extends IRouter {
    public SelectionRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.put("/")
                .handler(SelectionHandler.getInstance().updateSelections(vertx));
        router.post("/calculateStepMoleculeSigni")
                .handler(SelectionHandler.getInstance().calculateStepMoleculeSigni(vertx));
        // The type segment has to parse as a number, because getAll converts it with
        // Double.valueOf.
        router.get("/:type")
                .handler(SelectionHandler.getInstance().getAll(vertx));
        router.get("/:code/parameter")
                .handler(SelectionHandler.getInstance().getSelectionParameterAll(vertx));

    }

    @Override
    public String getRoute() {
        return "/quality/selection";
    }
}
