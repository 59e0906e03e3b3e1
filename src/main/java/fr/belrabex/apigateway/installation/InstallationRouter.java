/*
 * Registers the HTTP routes for the "/installation" route on a SwaggerRouter. Each HTTP method and
 * path pattern maps to a handler built by a singleton handler class. InstallationHandler builds
 * most of them, and the Cavity, IndustrialSite, PollutedSoil, FlowObstruction,
 * InstallationReferential, STEP, Tank, Network, InstallationTerritory and Visit handlers build
 * those for their groups. Each factory is called once, at registration, and the Handler it returns
 * then serves every matching request. Patterns use ":name" segments, and several literal paths
 * have the same shape as a parameter pattern, so the order of registration below is part of the
 * routing rules.
 */
package fr.belrabex.apigateway.installation;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.installation.handler.CavityHandler;
import fr.belrabex.apigateway.installation.handler.FlowObstructionHandler;
import fr.belrabex.apigateway.installation.handler.IndustrialSiteHandler;
import fr.belrabex.apigateway.installation.handler.InstallationHandler;
import fr.belrabex.apigateway.installation.handler.InstallationReferentialHandler;
import fr.belrabex.apigateway.installation.handler.InstallationTerritoryHandler;
import fr.belrabex.apigateway.installation.handler.NetworkHandler;
import fr.belrabex.apigateway.installation.handler.PollutedSoilHandler;
import fr.belrabex.apigateway.installation.handler.STEPHandler;
import fr.belrabex.apigateway.installation.handler.TankHandler;
import fr.belrabex.apigateway.installation.handler.VisitHandler;
import fr.belrabex.apigateway.installation.model.Installation;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class InstallationRouter extends IRouter {

    /**
     * Returns the fixed value "/installation", which IRouter reads through this override. The
     * patterns registered below do not repeat it.
     */
    @Override
    public String getRoute() {
        return "/installation";
    }

    /**
     * Only passes vertx to IRouter. implementRoutes then uses the inherited vertx field for every
     * handler factory.
     */
    public InstallationRouter(Vertx vertx){
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Single-segment literal GET paths such as /ping, /geo, /types, /aac and /borehole are all
        // registered before GET /:id, which would also match any one segment. New literal GET
        // paths should go above /:id as well.
        router.get("/ping")
                .handler(InstallationHandler.getInstance().ping(vertx));
        router.get("/")
                .handler(InstallationHandler.getInstance().getAll(vertx));
        router.get("/listSpecific")
                .handler(InstallationHandler.getInstance().getListSpecific(vertx));
        router.post("/table")
                .handler(InstallationHandler.getInstance().getInstallationTable(vertx));
        router.get("/geo")
                .handler(InstallationHandler.getInstance().getAllWithGeo(vertx));
        router.get("/bssCode")
                .handler(InstallationHandler.getInstance().getAllBssCode(vertx));
        // This path has two segments, so GET /:id does not match it. The id here goes to
        // getExploitationInstallationWithGeo.
        router.get("/geo/:id")
                .handler(InstallationHandler.getInstance().getExploitationInstallationWithGeo(vertx));
        router.get("/geoOutput")
                .handler(InstallationHandler.getInstance().getAllWithGeoOutput(vertx));
        router.get("/aac")
                .handler(InstallationHandler.getInstance().getAllAAC(vertx));
        router.post("/byIds")
                .handler(InstallationHandler.getInstance().getAllByIds(vertx));
        router.post("/materiels")
                .handler(InstallationHandler.getInstance().getMaterielsByInstallations(vertx));
        router.get("/allEvents")
                .handler(InstallationHandler.getInstance().getAllEvents(vertx));
        router.get("/eventsToClose")
                .handler(InstallationHandler.getInstance().getEventsToClose(vertx));
        router.get("/types")
                .handler(InstallationHandler.getInstance().getInstallationTypes(vertx));
        // GET and POST share /types, and only the HTTP method separates reading the types from
        // updating them.
        router.post("/types")
                .handler(InstallationHandler.getInstance().updateInstallationTypes(vertx));
        // Both ids come from the path as fromInstallationId and toInstallationId, and the handler
        // must read exactly these names.
        router.post("/merge/:fromInstallationId/:toInstallationId")
                .handler(InstallationHandler.getInstance().mergeInstallation(vertx));
        router.put("/changeBssCode")
                .handler(InstallationHandler.getInstance().changeBssCode(vertx));
        router.post("/testRabbit")
                .handler(InstallationHandler.getInstance().testRabbit(vertx));
        // This pattern names its parameter code, not id: GET /55/associatedEvents gives code "55".
        router.get("/:code/associatedEvents")
                .handler(InstallationHandler.getInstance().getInstallationsAssociatedEvents(vertx));
        router.post("/situation")
                .handler(InstallationHandler.getInstance().getInstallationsSituation(vertx));
        // This path has three segments, so the two-segment GET /:id/event cannot take it.
        router.get("/campaign/:id/event")
                .handler(InstallationHandler.getInstance().getEventsByCampaign(vertx));

        //Cavity
        router.get("/cavity/:id")
                .handler(CavityHandler.getInstance().get(vertx));
        //IndustrialSite
        router.post("/installationIndustrialSites")
                .handler(IndustrialSiteHandler.getInstance().getAllDashboard(vertx));
        // POST /industrialSite/table is registered before POST /industrialSite/:id, whose :id
        // would also match "table". Keep this order so table requests do not reach
        // createIndustrialSite.
        router.post("/industrialSite/table")
                .handler(IndustrialSiteHandler.getInstance().industrialSitesTable(vertx));
        router.get("/industrialSite/:id")
                .handler(IndustrialSiteHandler.getInstance().get(vertx));
        // GET and PUT share /industrialSite, and the method chooses between getAll and
        // updateIndustrialSite.
        router.get("/industrialSite")
                .handler(IndustrialSiteHandler.getInstance().getAll(vertx));
        router.post("/industrialSite/:id")
                .handler(IndustrialSiteHandler.getInstance().createIndustrialSite(vertx));
        router.put("/industrialSite")
                .handler(IndustrialSiteHandler.getInstance().updateIndustrialSite(vertx));

        //PolluteSoil
        router.get("/pollutedSoil/:id")
                .handler(PollutedSoilHandler.getInstance().get(vertx));
        // /pollutedSoil has only read routes: one item by :id, or the whole list.
        router.get("/pollutedSoil")
                .handler(PollutedSoilHandler.getInstance().getAll(vertx));

        //Flow Obstruction
        router.get("/flowObstruction")
                .handler(FlowObstructionHandler.getInstance().getAll(vertx));
        router.get("/flowObstruction/:id")
                .handler(FlowObstructionHandler.getInstance().get(vertx));
        router.post("/flowObstruction/table")
                .handler(FlowObstructionHandler.getInstance().flowObstructionsTable(vertx));
        // Same layout as industrialSite: GET lists and PUT updates on the same path, and single
        // items are read with GET on /:id.
        router.put("/flowObstruction")
                .handler(FlowObstructionHandler.getInstance().updateFlowObstruction(vertx));

        //Activity
        router.get("/activity")
                .handler(InstallationReferentialHandler.getInstance().get(vertx));

        //Borehole
        router.post("/borehole/table")
                .handler(InstallationHandler.getInstance().getBoreholeTable(vertx));
        router.get("/borehole")
                .handler(InstallationHandler.getInstance().getAllBoreholes(vertx));
        // Each borehole part (casings, lithology, aquifer, boreholeComment, drilling) has a
        // PUT/DELETE pair on the same path. The method picks update or delete for the borehole in
        // :id.
        router.put("/borehole/:id/casings")
                .handler(InstallationHandler.getInstance().updateBoreholeCasings(vertx));
        router.delete("/borehole/:id/casings")
                .handler(InstallationHandler.getInstance().deleteBoreholeCasings(vertx));
        router.put("/borehole/:id/lithology")
                .handler(InstallationHandler.getInstance().updateBoreholeLithologies(vertx));
        router.delete("/borehole/:id/lithology")
                .handler(InstallationHandler.getInstance().deleteBoreholeLithologies(vertx));
        router.put("/borehole/:id/aquifer")
                .handler(InstallationHandler.getInstance().updateBoreholeAquifers(vertx));
        router.delete("/borehole/:id/aquifer")
                .handler(InstallationHandler.getInstance().deleteBoreholeAquifers(vertx));
        router.put("/borehole/:id/boreholeComment")
                .handler(InstallationHandler.getInstance().updateBoreholeComments(vertx));
        router.delete("/borehole/:id/boreholeComment")
                .handler(InstallationHandler.getInstance().deleteBoreholeComments(vertx));
        router.put("/borehole/:id/drilling")
                .handler(InstallationHandler.getInstance().updateBoreholeDrillings(vertx));
        router.delete("/borehole/:id/drilling")
                .handler(InstallationHandler.getInstance().deleteBoreholeDrillings(vertx));

        // ===== GENERAL ===== //
        router.get("/:id")
                .response(Installation.class)
                .handler(InstallationHandler.getInstance().get(vertx));

        // The GET /:id just above is the only route here that declares a response type,
        // Installation.class, to SwaggerRouter. The usages, contributors, arrangements and
        // cartographyData routes follow the PUT/DELETE pair layout on /:id/<part>.
        router.put("/:id/usages")
                .handler(InstallationHandler.getInstance().updateInstallationUsages(vertx));
        router.delete("/:id/usages")
                .handler(InstallationHandler.getInstance().deleteInstallationUsages(vertx));

        router.put("/:id/contributors")
                .handler(InstallationHandler.getInstance().updateInstallationContributorLinks(vertx));
        router.delete("/:id/contributors")
                .handler(InstallationHandler.getInstance().deleteInstallationContributorLinks(vertx));

        router.put("/:id/arrangements")
                .handler(InstallationHandler.getInstance().updateInstallationArrangements(vertx));
        router.delete("/:id/arrangements")
                .handler(InstallationHandler.getInstance().deleteInstallationArrangements(vertx));

        router.put("/:id/cartographyData")
                .handler(InstallationHandler.getInstance().updateInstallationCartographyData(vertx));
        router.delete("/:id/cartographyData")
                .handler(InstallationHandler.getInstance().deleteInstallationCartographyData(vertx));

        // GET /:id/event lists the events of installation :id, and /:id/event/:eventId reaches one
        // event for GET, PUT and DELETE.
        router.get("/:id/event")
                .handler(InstallationHandler.getInstance().getEvents(vertx));
        router.get("/:id/event/:eventId")
                .handler(InstallationHandler.getInstance().getEvent(vertx));
        router.delete("/:id/event/:eventId")
                .handler(InstallationHandler.getInstance().deleteEvent(vertx));
        // This pattern names the installation parameter stationId, not id: POST /8/event/3/mail
        // gives stationId "8" and eventId "3".
        router.post("/:stationId/event/:eventId/mail")
                .handler(InstallationHandler.getInstance().sendEvent(vertx));
        router.put("/:id/contact")
                .handler(InstallationHandler.getInstance().updateContact(vertx));
        router.put("/:id/localisation")
                .handler(InstallationHandler.getInstance().updateLocalisation(vertx));
        router.put("/:id/event/:eventId")
                .handler(InstallationHandler.getInstance().updateEvent(vertx));
        // POST /:id/event creates an event and PUT /:id/event/:eventId updates one, the same
        // create/update split by method used elsewhere.
        router.post("/:id/event")
                .handler(InstallationHandler.getInstance().createEvent(vertx));

        router.get("/:id/analysis")
                .handler(InstallationHandler.getInstance().getAnalysis(vertx));
        // POST /type/analysis and POST /byIds/analysis are registered before POST /:id/analysis,
        // whose :id would otherwise match "type" or "byIds".
        router.post("/type/analysis")
                .handler(InstallationHandler.getInstance().getAnalysisByType(vertx));
        router.post("/byIds/analysis")
                .handler(InstallationHandler.getInstance().getAnalysisByIds(vertx));
        // This path has three segments, so the two-segment /:id/analysis patterns do not take it.
        router.get("/:id/analysis/stats")
                .handler(InstallationHandler.getInstance().getInstallationAnalysisStats(vertx));
        router.post("/analysis/parameters")
                .handler(InstallationHandler.getInstance().getInstallationAnalysisParameters(vertx));
        // POST on this path goes to getAnalysisCriterias. Analyses are created by the
        // parameterless POST /analysis just below.
        router.post("/:id/analysis")
                .handler(InstallationHandler.getInstance().getAnalysisCriterias(vertx));
        router.post("/analysis")
                .handler(InstallationHandler.getInstance().createAnalysis(vertx));


        // This path has two segments, so the earlier GET /:id does not match it, even though it is
        // registered later.
        router.get("/borehole/:id")
                .handler(InstallationHandler.getInstance().getBorehole(vertx));
        router.get("/associated/:id")
                .handler(InstallationHandler.getInstance().getAssociated(vertx));
        // POST, PUT and DELETE on "/" have no id in the path.
        router.post("/")
                .handler(InstallationHandler.getInstance().create(vertx));
        router.put("/")
                .handler(InstallationHandler.getInstance().update(vertx));
        // Every /links route is a PUT on a fixed path with no path parameter.
        router.put("/links")
                .handler(InstallationHandler.getInstance().updateLinks(vertx));
        router.put("/borehole")
                .handler(InstallationHandler.getInstance().updateBorehole(vertx));
        router.put("/borehole/links")
                .handler(InstallationHandler.getInstance().updateBoreholeLinks(vertx));

        // Capture, lifting, pumping and treatment each use the same three routes: GET /<kind>/:id
        // to read, PUT /<kind> to update and PUT /<kind>/links for links.
        router.get("/capture/:id")
                .handler(InstallationHandler.getInstance().getCapture(vertx));

        router.put("/capture")
                .handler(InstallationHandler.getInstance().updateCapture(vertx));
        router.put("/capture/links")
                .handler(InstallationHandler.getInstance().updateCaptureLinks(vertx));

        router.get("/lifting/:id")
                .handler(InstallationHandler.getInstance().getLifting(vertx));
        router.put("/lifting")
                .handler(InstallationHandler.getInstance().updateLifting(vertx));
        router.put("/lifting/links")
                .handler(InstallationHandler.getInstance().updateLiftingLinks(vertx));

        router.get("/pumping/:id")
                .handler(InstallationHandler.getInstance().getPumping(vertx));
        router.put("/pumping")
                .handler(InstallationHandler.getInstance().updatePumping(vertx));
        router.put("/pumping/links")
                .handler(InstallationHandler.getInstance().updatePumpingLinks(vertx));

        // All STEP routes go to STEPHandler, so STEP has no GET /:id-style entry in
        // InstallationHandler.
        router.put("/STEP")
                .handler(STEPHandler.getInstance().updateSTEP(vertx));
        router.post("/STEP/table")
                .handler(STEPHandler.getInstance().STEPTable(vertx));
        router.put("/STEP/links")
                .handler(STEPHandler.getInstance().updateSTEPLinks(vertx));
        // GET /STEP/basins must stay above GET /STEP/:id, which would otherwise take "basins" as
        // an id.
        router.get("/STEP/basins")
                .handler(STEPHandler.getInstance().getSTEPBasins(vertx));
        router.get("/STEP/:id")
                .handler(STEPHandler.getInstance().getSTEP(vertx));
        // The artisans and industries emission routes are POSTs with no path parameter, while
        // subscribers and diagnosis are GETs keyed by :id.
        router.post("/STEP/territory/artisans")
                .handler(STEPHandler.getInstance().getArtisansEmissions(vertx));
        router.post("/STEP/territory/industries")
                .handler(STEPHandler.getInstance().getIndustriesEmissions(vertx));
        router.get("/STEP/territory/subscribers/:id")
                .handler(STEPHandler.getInstance().getDomesticSubscribersEmissions(vertx));
        router.get("/STEP/territory/diagnosis/:id")
                .handler(STEPHandler.getInstance().getSTEPTerritoryDiagnosis(vertx));

        router.get("/tank/:id")
                .handler(TankHandler.getInstance().getTank(vertx));
        router.post("/tank/table")
                .handler(TankHandler.getInstance().tanksTable(vertx));
        // The plural /agri/tanks (GET) lists tanks and the singular /agri/tank (POST) creates one.
        router.get("/agri/tanks")
                .handler(TankHandler.getInstance().getAllAgriTanks(vertx));
        router.post("/agri/tank")
                .handler(TankHandler.getInstance().createAgriTank(vertx));
        router.put("/tank")
                .handler(TankHandler.getInstance().updateTank(vertx));
        router.put("/tank/links")
                .handler(TankHandler.getInstance().updateTankLinks(vertx));

        router.get("/treatment/:id")
                .handler(InstallationHandler.getInstance().getTreatment(vertx));
        router.put("/treatment")
                .handler(InstallationHandler.getInstance().updateTreatment(vertx));
        router.put("/treatment/links")
                .handler(InstallationHandler.getInstance().updateTreatmentLinks(vertx));

        // POST /network/table goes to NetworkHandler, while GET /network/:id and PUT /network go
        // to InstallationHandler.
        router.post("/network/table")
                .handler(NetworkHandler.getInstance().networksTable(vertx));
        router.get("/network/:id")
                .handler(InstallationHandler.getInstance().getNetwork(vertx));
        router.put("/network")
                .handler(InstallationHandler.getInstance().updateNetwork(vertx));

        // All territory routes go to InstallationTerritoryHandler. Most are GETs with no path
        // parameter; the exceptions are emissionsdeclarations, keyed by codeInstallation, and the
        // POST emissionsactivity.
        router.get("/territory/activities")
                .handler(InstallationTerritoryHandler.getInstance().getTerritoryActivities(vertx));
        router.get("/territory/diagnosis")
                .handler(InstallationTerritoryHandler.getInstance().getTerritoryDiagnosis(vertx));
        router.get("/territory/pollutants")
                .handler(InstallationTerritoryHandler.getInstance().getTerritoryPollutants(vertx));
        router.get("/territory/pollutantsEmissions")
                .handler(InstallationTerritoryHandler.getInstance().getTerritoryPollutantsEmissions(vertx));
        router.get("/territory/conventions")
                .handler(InstallationTerritoryHandler.getInstance().getConventionsAnalysis(vertx));
        router.get("/territory/emissionsdeclarations/:codeInstallation")
                .handler(InstallationTerritoryHandler.getInstance().getEmissionsDeclarations(vertx));
        router.get("/territory/industrialSiteActivityStat")
                .handler(InstallationTerritoryHandler.getInstance().getIndustrialSiteActivityStat(vertx));
        router.get("/territory/specificExport/activities")
                .handler(InstallationTerritoryHandler.getInstance().getTerritorySpecificExportActivities(vertx));
        router.get("/territory/specificExport/pollutantsEmissions")
                .handler(InstallationTerritoryHandler.getInstance().getTerritorySpecificExportPollutantsEmissions(vertx));
        router.get("/territory/establishmentDischarges")
                .handler(InstallationTerritoryHandler.getInstance().getEstablishmentDischarges(vertx));
        router.post("/territory/emissionsactivity")
                .handler(InstallationTerritoryHandler.getInstance().getEmissionsByActivity(vertx));


        //Visit
        router.get("/offline/descriptions")
                .handler(VisitHandler.getInstance().getVisitInstallationsDescriptions(vertx));
        router.get("/offline/visits")
                .handler(VisitHandler.getInstance().getVisits(vertx));
        // The two path parameters come in this order, idInstallation then idCampaign: GET
        // /visit/10/2 gives idInstallation "10" and idCampaign "2".
        router.get("/visit/:idInstallation/:idCampaign")
                .handler(VisitHandler.getInstance().getVisit(vertx));
        // Both this route and /visitAndInstallation/:idVisit are keyed by the visit id, and they
        // differ only in the handler they call.
        router.put("/visit/:idVisit")
                .handler(VisitHandler.getInstance().updateVisit(vertx));
        router.put("/visitAndInstallation/:idVisit")
                .handler(VisitHandler.getInstance().updateVisitAndInstallation(vertx));
        router.get("/visits/:idInstallation")
                .handler(VisitHandler.getInstance().getInstallationVisits(vertx));

        //PGSSE
        router.get("/pgsse/danger/:id")
                .handler(VisitHandler.getInstance().getDanger(vertx));
        // GET and DELETE share /pgsse/danger/:id, while the PUT on /pgsse/danger has no id in the
        // path.
        router.delete("/pgsse/danger/:id")
                .handler(VisitHandler.getInstance().deleteDanger(vertx));
        router.post("/pgsse/dangers/type")
                .handler(VisitHandler.getInstance().getPGSSEDangersType(vertx));
        // situationDate must be a single path segment, so a value containing "/" does not match
        // this pattern.
        router.get("/pgsse/dangers/location/:situationDate")
                .handler(VisitHandler.getInstance().getPGSSEDangersLocation(vertx));
        router.put("/pgsse/danger")
                .handler(VisitHandler.getInstance().updateDanger(vertx));


        router.get("/contributor/link")
                .handler(InstallationHandler.getInstance().getContrbutorLink(vertx));
        // department arrives as a path segment: GET /infoTerre/import/33 gives department "33".
        router.get("/infoTerre/import/:department")
                .handler(InstallationHandler.getInstance().infoTerreImport(vertx));
        router.post("/import/description")
                .handler(InstallationHandler.getInstance().importInstallationDescription(vertx));

        // DELETE on the bare "/" is registered last. No other DELETE pattern matches the root, so
        // its position does not change routing.
        router.delete("/")
                .handler(InstallationHandler.getInstance().delete(vertx));
    }
}
