/*
 * Declares the job endpoints on a Swagger router, binding each HTTP method and path to a handler
 * from the shared JobHandler instance. Order matters where a fixed path and a ":id" pattern share
 * a method. The pattern "/:id" also fits a single segment such as "archiving" or "hasStation", so
 * those literal paths are declared first.
 */
package fr.belrabex.apigateway.job;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.job.handler.JobHandler;
import fr.belrabex.apigateway.job.model.Job;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class JobRouter extends IRouter {

    public JobRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping").handler(JobHandler.getInstance().ping(vertx));
        // This route sits before GET /:id. Under first-match routing, placing it after would send
        // /archiving to get with an id of "archiving".
        router.get("/archiving").handler(JobHandler.getInstance().getJobForArchiving(vertx));
        router.get("/").handler(JobHandler.getInstance().getAll(vertx));
        router.post("/csv/export").handler(JobHandler.getInstance().jobCsvParamsExport(vertx));
        router.post("/csv/import").handler(JobHandler.getInstance().jobCsvParamsImport(vertx));
        router.post("/table").handler(JobHandler.getInstance().getTable(vertx));
        router.post("/hasStation").handler(JobHandler.getInstance().getJobsWithStation(vertx));
        // PUT and DELETE /hasStation precede PUT and DELETE /:id for the same reason.
        router.put("/hasStation").handler(JobHandler.getInstance().addStationToJob(vertx));
        router.delete("/hasStation").handler(JobHandler.getInstance().removeStationFromJob(vertx));
        router.get("/chain/:jobId").handler(JobHandler.getInstance().getJobChain(vertx));
        router.put("/chain").handler(JobHandler.getInstance().updateJobChain(vertx));
        router.delete("/chain/:jobId").handler(JobHandler.getInstance().clearJobChain(vertx));
        router.get("/full").handler(JobHandler.getInstance().getFullJobs(vertx));
        router.get("/quality").handler(JobHandler.getInstance().getAllQualityJob(vertx));
        router.post("/execution/quality").handler(JobHandler.getInstance().getAllQualityExecution(vertx));
        // Unlike GET /full, this route is a POST that carries the job id in the path.
        router.post("/full/:id").handler(JobHandler.getInstance().getFullJob(vertx));
        router.get("/:id").handler(JobHandler.getInstance().get(vertx));
        router.post("/:id/execute").handler(JobHandler.getInstance().execute(vertx));
        router.delete("/:id").handler(JobHandler.getInstance().delete(vertx));
        // Only the create and full-update routes attach Job as the body description for Swagger.
        router.post("/").bodyParameter(Job.class).handler(JobHandler.getInstance().add(vertx));
        router.put("/:id").bodyParameter(Job.class).handler(JobHandler.getInstance().update(vertx));
        router.get("/:id/export").handler(JobHandler.getInstance().export(vertx));
        router.get("/:id/execution").handler(JobHandler.getInstance().getExecutions(vertx));
        router.get("/:id/execution/:executionId/log").handler(JobHandler.getInstance().getExecutionLog(vertx));
        router.put("/:jobId/execution/:executionId/file/toProcess").handler(JobHandler.getInstance().fileToProcess(vertx));
        router.post("/:id/execution/:executionId/abort").handler(JobHandler.getInstance().abortExecution(vertx));
        // This path has two literal segments. /:id/execute does not match it, because its second
        // segment is "manually", not "execute".
        router.post("/execute/manually").handler(JobHandler.getInstance().executeManually(vertx));
        router.post("/qesout/history").handler(JobHandler.getInstance().getQesoutHistory(vertx));
        router.post("/exportOverview").handler(JobHandler.getInstance().getExportOverview(vertx));
        router.get("/log/find/:jobExecutionId/:stationCode").handler(JobHandler.getInstance().findLog(vertx));
        router.get("/fetchJobWithExecutionId/:id").handler(JobHandler.getInstance().fetchJobWithExecutionId(vertx));
    }

    @Override
    public String getRoute() {
        // Prefix reported for all the job routes above.
        return "/job";
    }
}
