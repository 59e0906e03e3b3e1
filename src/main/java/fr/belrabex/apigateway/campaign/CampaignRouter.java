/*
 * Maps each HTTP method and path of the campaign API to a handler built by one of four singleton
 * handler classes, all given the same Vertx instance. CampaignHandler serves listing, progress,
 * visits, files, operation links and follow-ups, while the station, parameter and planning
 * handlers serve their own sub-paths. Literal paths are registered ahead of parameterised paths
 * that would also match them.
 */
package fr.belrabex.apigateway.campaign;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.campaign.handler.CampaignParameterHandler;
import fr.belrabex.apigateway.campaign.handler.CampaignPlanningHandler;
import fr.belrabex.apigateway.campaign.handler.CampaignStationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Class to handle campaign routes
 */
public class CampaignRouter extends IRouter {

    /**
     * CampaignRouter constructor
     * @param vertx Vertx instance
     */
    public CampaignRouter(Vertx vertx) {
        // Hands the Vertx instance to IRouter; implementRoutes reads it back through the inherited
        // vertx field when it builds every handler.
        super(vertx);
    }

    /**
     * Implement routes
     * @param router router instance
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Installation campaigns
        router.get("/installations")
                .handler(CampaignHandler.getInstance().getInstallationCampaigns(vertx));
        // Registered after /installations, so a router that tries routes in registration order
        // sends GET /installations to the installation handler instead of reading installations as
        // a station type.
        router.get("/:stationType")
                .handler(CampaignHandler.getInstance().getAll(vertx));
        // Non quality campaigns
        router.get("/:stationType/station")
                .handler(CampaignStationHandler.getInstance().getAll(vertx));
        // Progress
        router.get("/:stationType/progress")
                .handler(CampaignHandler.getInstance().getAllProgress(vertx));
        router.get("/:stationType/:id/progress")
                .handler(CampaignHandler.getInstance().getProgress(vertx));

        // Visits
        router.delete("/visit/:idCampaign/:idInstallation")
                .handler(CampaignHandler.getInstance().deleteVisit(vertx));
        // Placed before /visits/:idCampaign so that the literal actions segment is not read as a
        // campaign id.
        router.get("/visits/actions")
                .handler(CampaignHandler.getInstance().getCampaignsActions(vertx));
        // Also placed before /:stationType/:id, which would otherwise take /visits/7 with
        // stationType visits and id 7.
        router.get("/visits/:idCampaign")
                .handler(CampaignHandler.getInstance().getCampaignVisits(vertx));
        // Non quality campaigns
        router.get("/:stationType/:id")
                .handler(CampaignHandler.getInstance().get(vertx));
        // GET, POST and DELETE share this path and differ only by method, and all three go to
        // CampaignStationHandler.
        router.get("/:stationType/:id/station")
                .handler(CampaignStationHandler.getInstance().get(vertx));
        router.post("/:stationType")
                .handler(CampaignHandler.getInstance().insert(vertx));
        // The update handler sends only the id and the JSON body, so the stationType segment is
        // matched but not forwarded.
        router.put("/:stationType/:id")
                .handler(CampaignHandler.getInstance().update(vertx));
        router.post("/:stationType/:id/station")
                .handler(CampaignStationHandler.getInstance().insert(vertx));
        router.delete("/:stationType/:id")
                .handler(CampaignHandler.getInstance().delete(vertx));
        router.delete("/:stationType/:id/station")
                .handler(CampaignStationHandler.getInstance().delete(vertx));

        // Quality campaigns
        router.get("/quality/:id/parameter")
                .handler(CampaignParameterHandler.getInstance().get(vertx));
        router.post("/quality/:id/parameter")
                .handler(CampaignParameterHandler.getInstance().insert(vertx));

        router.get("/quality/:id/planning")
                .handler(CampaignPlanningHandler.getInstance().get(vertx));
        router.post("/quality/:id/planning")
                .handler(CampaignPlanningHandler.getInstance().insert(vertx));

        router.get("/quality/:id/file/edilabo")
                .handler(CampaignHandler.getInstance().getEDILABOFile(vertx));
        router.get("/quality/:id/file")
                .handler(CampaignHandler.getInstance().getQualityFiles(vertx));

        router.put("/quality/:id/unlinkOperation")
                .handler(CampaignHandler.getInstance().unlinkOperation(vertx));

        router.put("/quality/:id/linkOperation")
                .handler(CampaignHandler.getInstance().linkOperation(vertx));
        // Uses campaignId rather than id because planningFollowUp reads that name, parsing it as a
        // Double and planningId as a Long.
        router.get("/quality/:campaignId/planning/:planningId/followUp")
                .handler(CampaignHandler.getInstance().planningFollowUp(vertx));
        router.get("/quality/:id/followUp")
                .handler(CampaignHandler.getInstance().qualityFollowUp(vertx));
    }

    /**
     * Get router route
     * @return route path
     */
    @Override
    public String getRoute() {
        return "/campaign";
    }

}
