/*
 * Maps the /operation endpoints onto handler factories of the shared OperationHandler: the list
 * with an optional id filter, files by reference, station-specific lists, validation, indices
 * CRUD, operation CRUD and analyses. Every getInstance call returns the same object, and the
 * inherited vertx is passed to each factory.
 */
package fr.belrabex.apigateway.operation;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.operation.handler.OperationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class OperationRouter extends IRouter {
    public OperationRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {

        router.get("/").handler(OperationHandler.getInstance().getAll(vertx));
        router.post("/files").handler(OperationHandler.getInstance().getOperationFilesWithRefs(vertx));
        // Registered ahead of GET /:stationId/:operationId, whose pattern also fits a path such as
        // /4/listSpecific and whose handler would fail to parse listSpecific as an integer.
        router.get("/:stationId/listSpecific").handler(OperationHandler.getInstance().getListSpecific(vertx));
        router.put("/validation").handler(OperationHandler.getInstance().operationsValidation(vertx));

        router.get("/indices/:stationId/:operationId").handler(OperationHandler.getInstance().getIndices(vertx));
        router.put("/indices/:stationId/:operationId").handler(OperationHandler.getInstance().updateIndice(vertx));
        router.post("/indices/:stationId/:operationId").handler(OperationHandler.getInstance().createIndice(vertx));
        router.delete("/indices/:stationId/:operationId").handler(OperationHandler.getInstance().deleteIndice(vertx));

        router.get("/:stationId/analysis/").handler(OperationHandler.getInstance().getGroupOperationAnalysis(vertx));

        router.get("/:stationId/:operationId").handler(OperationHandler.getInstance().getOperation(vertx));
        router.put("/:stationId/:operationId").handler(OperationHandler.getInstance().updateOperation(vertx));
        // Creation takes only the station id in the path, and the handler sends the request body
        // as the operation data.
        router.post("/:stationId").handler(OperationHandler.getInstance().createOperation(vertx));
        router.delete("/:stationId/:operationId").handler(OperationHandler.getInstance().deleteOperation(vertx));

        router.get("/:stationId/analysis/:operationId").handler(OperationHandler.getInstance().getOperationAnalysis(vertx));
    }

    @Override
    public String getRoute() {
        return "/operation";
    }
}
