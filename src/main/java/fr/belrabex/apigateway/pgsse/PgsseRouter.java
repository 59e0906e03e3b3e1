/*
 * Exposes the survey, diagnostic, campaign and form endpoints as HTTP routes, and binds each one
 * to a handler built by the shared PgsseHandler instance, which forwards the call over RabbitMQ
 * RPC. implementRoutes receives a SwaggerRouter and registers one handler per method and path.
 * getRoute supplies the string "/pgsse" to the base class.
 */
package fr.belrabex.apigateway.pgsse;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.pgsse.handler.PgsseHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PgsseRouter extends IRouter {

    /**
     * The Vertx instance goes to IRouter, and implementRoutes later reads it back through the
     * inherited vertx field to build each handler.
     */
    public PgsseRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/survey").handler(PgsseHandler.getInstance().getAllSurvey(vertx));
        // Reading a single survey uses POST instead of GET so the request body can carry extra
        // fields, which the handler merges into the lookup message.
        router.post("/survey/:idSurvey").handler(PgsseHandler.getInstance().getSurvey(vertx));
        router.post("/dashboard/phase1").handler(PgsseHandler.getInstance().getPhase1InProgress(vertx));
        router.post("/create").handler(PgsseHandler.getInstance().createDiagnostic(vertx));
        router.post("/phase1").handler(PgsseHandler.getInstance().getPhase1List(vertx));
        // Each :name segment in these paths is parsed as an integer inside its handler, so a
        // non-numeric value still matches the route and then fails in Integer.valueOf.
        router.post("/phase1/campaign/:idCampaign/form/:stationType/:idInstallation").handler(PgsseHandler.getInstance().createCampaignIdForm(vertx));
        router.get("/phase1/campaign/:idCampaign").handler(PgsseHandler.getInstance().getCampaign(vertx));
        router.put("/phase1/campaign/:idCampaign").handler(PgsseHandler.getInstance().updateCampaign(vertx));
        router.delete("/phase1/campaign/:idCampaign").handler(PgsseHandler.getInstance().deleteCampaign(vertx));
        router.post("/phase1/form/:idDiagnostic/:type").handler(PgsseHandler.getInstance().createForm(vertx));
        router.get("/phase1/form/:idForm").handler(PgsseHandler.getInstance().getForm(vertx));
        router.put("/phase1/form/:idForm").handler(PgsseHandler.getInstance().updateForm(vertx));
        router.delete("/phase1/form/:idForm").handler(PgsseHandler.getInstance().deleteForm(vertx));
        router.post("/phase1/:idDiagnostic/campaign").handler(PgsseHandler.getInstance().createCampaign(vertx));
        router.get("/phase1/:idDiagnostic").handler(PgsseHandler.getInstance().getDiagnostic(vertx));
        router.put("/phase1/:idDiagnostic").handler(PgsseHandler.getInstance().updateDiagnostic(vertx));
        router.delete("/phase1/:idDiagnostic").handler(PgsseHandler.getInstance().deleteDiagnostic(vertx));


    }

    @Override
    public String getRoute() {
        return "/pgsse";
    }

}
