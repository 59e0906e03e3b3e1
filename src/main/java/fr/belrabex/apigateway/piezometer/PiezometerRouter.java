/*
 * Registers the piezometer endpoints on the SwaggerRouter given to implementRoutes. It binds each
 * verb and path pattern to a handler built by PiezometerHandler, PiezometerEventHandler or, for
 * one route, CampaignHandler, and each factory receives the inherited vertx. Many patterns share a
 * shape, so literal paths are registered before the parameterised patterns that could also match
 * them. Where routes are tried in registration order and the first match wins, as in a Vert.x Web
 * router, the specific route therefore handles the request.
 */
package fr.belrabex.apigateway.piezometer;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.piezometer.handler.PiezometerEventHandler;
import fr.belrabex.apigateway.piezometer.handler.PiezometerHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PiezometerRouter extends IRouter {

    /**
     * Passes vertx to IRouter; implementRoutes later reads it through the inherited vertx field
     * when it builds each handler.
     */
    public PiezometerRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // The handler factories run once, here at registration, and it is their returned handlers
        // that run for each request; a factory call that throws stops every later route in this
        // method from being registered.
        router.get("/solution/linkProblem").handler(PiezometerEventHandler.getInstance().getAllLinkProblemSolution(vertx));
        router.get("/diagnostic/linkEventType").handler(PiezometerEventHandler.getInstance().getAllDiagnosticLinkEventType(vertx));
        router.get("/diagnostic/linkMaterial").handler(PiezometerEventHandler.getInstance().getAllDiagnosticLinkMaterial(vertx));
        router.get("/events/actions").handler(PiezometerEventHandler.getInstance().getAllEventsAction(vertx));
        router.get("/piezometerThreshold/:id").handler(PiezometerHandler.getInstance().getPiezometerThreshold(vertx));
        // GET and PUT share this pattern and differ only by method, each with its own factory; the
        // same verb split recurs below for the chartOptions, measure, brute and sample paths.
        router.put("/piezometerThreshold/:id").handler(PiezometerHandler.getInstance().updatePiezometerThresholds(vertx));
        router.get("/chartOptions/:id").handler(PiezometerHandler.getInstance().getPiezometerChartOptions(vertx));
        router.put("/chartOptions/:id").handler(PiezometerHandler.getInstance().updatePiezometerChartOptions(vertx));
        router.get("/dataCampaignsEvents").handler(PiezometerEventHandler.getInstance().getStationDataWithCampaignsAndEvents(vertx)
        );
        router.get("/completedCampaigns").handler(PiezometerHandler.getInstance().getCompletedPiezometerCampaigns(vertx));
        router.get("/currentCampaigns").handler(PiezometerHandler.getInstance().getCurrentPiezometerCampaigns(vertx));
        router.get("/piezometerThreshold").handler(PiezometerHandler.getInstance().getPiezometerThresholds(vertx));
        router.get("/accessibilities/").handler(PiezometerHandler.getInstance().getAllAccessibilities(vertx));
        router.get("/eventsToClose").handler(PiezometerEventHandler.getInstance().getEventsToClose(vertx));
        router.get("/diagnostic").handler(PiezometerEventHandler.getInstance().getAllDiagnostic(vertx));
        router.get("/dataTypes").handler(PiezometerHandler.getInstance().getPiezometryDataTypes(vertx));
        router.get("/measureModes").handler(PiezometerHandler.getInstance().getAllMeasureModes(vertx));
        router.get("/geoOutput").handler(PiezometerHandler.getInstance().getAllWithGeoOutput(vertx));
        router.get("/networkLink").handler(PiezometerHandler.getInstance().getAllNetworkLink(vertx));
        router.get("/listSpecific").handler(PiezometerHandler.getInstance().getListSpecific(vertx));
        router.get("/solution").handler(PiezometerEventHandler.getInstance().getAllSolution(vertx));
        router.get("/allEvents").handler(PiezometerEventHandler.getInstance().getAllEvents(vertx));
        router.get("/ping").handler(PiezometerHandler.getInstance().ping(vertx));
        // Registered before "/campaign/:id" so that a GET on "/campaign/progress" reaches the
        // progress handler rather than being read as a campaign whose id is "progress".
        router.get("/campaign/progress").handler(PiezometerHandler.getInstance().getAllCampaignProgress(vertx));
        router.get("/campaign/:id").handler(PiezometerHandler.getInstance().getPiezometerCampaign(vertx));
        // These three-segment campaign paths sit ahead of the generic GET
        // "/:id/:occurence/:nbOccurence" further down, which would otherwise also take
        // "/campaign/7/progress", with id "campaign", occurence "7" and nbOccurence "progress".
        router.get("/campaign/:id/progress").handler(PiezometerHandler.getInstance().getCampaignProgress(vertx));
        router.get("/campaign/:id/event").handler(PiezometerEventHandler.getInstance().getEventsByCampaign(vertx));
        // One pattern with all four verbs, each going to a separate factory, so supporting another
        // verb on this path means registering another line rather than branching inside an
        // existing handler.
        router.get("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().getPiezometryMeasuresWithType(vertx));
        router.post("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().getPiezometryMeasuresWithTypeAndDates(vertx));
        router.put("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().updateTypeMeasures(vertx));
        router.delete("/measure/:id/type/:dataType").handler(PiezometerHandler.getInstance().deleteTypeMeasures(vertx));
        router.post("/measure/:id/model/results").handler(PiezometerHandler.getInstance().getModelMeasures(vertx));
        // GET "/measure/5/stats" also fits "/:id/:occurence/:nbOccurence"; because this line comes
        // first, such requests stay with the stats handler, and the same holds for the min and
        // brute GETs below.
        router.get("/measure/:id/stats").handler(PiezometerHandler.getInstance().getMeasuresStats(vertx));
        router.get("/measure/:id/min").handler(PiezometerHandler.getInstance().getAllMinMeasure(vertx));
        router.post("/measure/:id/min").handler(PiezometerHandler.getInstance().getAllMinMeasureWithDates(vertx));
        router.get("/measure/:id/brute").handler(PiezometerHandler.getInstance().getAllBruteMeasure(vertx));
        router.post("/measure/:id/brute").handler(PiezometerHandler.getInstance().getAllBruteMeasureWithDates(vertx));
        router.put("/measure/:id/brute").handler(PiezometerHandler.getInstance().updateRawMeasures(vertx));
        router.delete("/measure/:id/brute").handler(PiezometerHandler.getInstance().deleteRawMeasures(vertx));
        router.get("/sample/:id").handler(PiezometerHandler.getInstance().getSampleMeasure(vertx));
        router.post("/sample/:id").handler(PiezometerHandler.getInstance().getSampleMeasuresWithDates(vertx));
        router.put("/sample/:id").handler(PiezometerHandler.getInstance().updateSampleMeasures(vertx));
        router.delete("/sample/:id").handler(PiezometerHandler.getInstance().deleteSampleMeasures(vertx));
        router.put("/eventDiagnostic/:eventId").handler(PiezometerEventHandler.getInstance().updateWithDiagnostic(vertx));
        router.put("/measure/:id/replace").handler(PiezometerHandler.getInstance().replaceRawMeasures(vertx));
        router.delete("/measure/:id/reset").handler(PiezometerHandler.getInstance().resetMeasures(vertx));
        // Vert.x path parameters match a single segment, so "/measure/:id" does not compete with
        // the longer measure patterns above, and their relative order does not change which
        // handler a request reaches.
        router.get("/measure/:id").handler(PiezometerHandler.getInstance().getAllMeasure(vertx));
        router.post("/measure/:id").handler(PiezometerHandler.getInstance().getAllMeasureWithDates(vertx));
        router.put("/measure/:id").handler(PiezometerHandler.getInstance().updateMeasures(vertx));
        router.delete("/measure/:id").handler(PiezometerHandler.getInstance().deleteMeasures(vertx));
        router.get("/campaigns").handler(PiezometerHandler.getInstance().getPiezometerCampaigns(vertx));
        router.post("/campaigns").handler(PiezometerHandler.getInstance().createPiezometerCampaign(vertx));
        router.post("/dataTypes/recalculateVolumes").handler(PiezometerHandler.getInstance().dataTypeRecalculateVolumes(vertx));
        router.post("/dataTypes/recalculateNGF").handler(PiezometerHandler.getInstance().dataTypeRecalculateNGF(vertx));
        router.post("/dataTypes/correctV6").handler(PiezometerHandler.getInstance().correctV6(vertx));
        router.post("/indicator/threshold/linked").handler(PiezometerHandler.getInstance().getLinkedStationsIndicatorThreshold(vertx));
        router.post("/indicator/threshold/all").handler(PiezometerHandler.getInstance().getPiezoIndicatorThreshold(vertx));
        router.post("/indicator").handler(PiezometerHandler.getInstance().getPiezosIndicators(vertx));
        router.post("/situation/stations/sample").handler(PiezometerHandler.getInstance().getPiezometerSampleSituation(vertx));
        router.post("/situation/stations/raw").handler(PiezometerHandler.getInstance().getPiezometerRawSituation(vertx));
        router.post("/situation/stations/type").handler(PiezometerHandler.getInstance().getPiezometerTypeSituation(vertx));
        router.post("/situation/stations/days").handler(PiezometerHandler.getInstance().getPiezometerDaysSituation(vertx));
        router.post("/situation/stations").handler(PiezometerHandler.getInstance().getPiezometersSituation(vertx));
        router.post("/situation/lastMeasures").handler(PiezometerHandler.getInstance().getSituationLastMeasure(vertx));
        router.post("/situation/observatory").handler(PiezometerHandler.getInstance().getObservatoryFollow(vertx));
        router.post("/eventDiagnostic").handler(PiezometerEventHandler.getInstance().createEventWithDiagnostic(vertx));
        router.post("/interventionEvent").handler(PiezometerEventHandler.getInstance().getInterventionEvents(vertx));
        router.post("/hasSeveralDataPerDay").handler(PiezometerHandler.getInstance().hasSeveralDataPerDay(vertx));
        router.post("/spi/linked").handler(PiezometerHandler.getInstance().getLinkedStationsSPIMeasures(vertx));
        router.post("/chartLandmarks").handler(PiezometerEventHandler.getInstance().getChartLandmarks(vertx));
        router.post("/materiels").handler(PiezometerHandler.getInstance().getMaterielsByPiezometers(vertx));
        router.post("/spi/all").handler(PiezometerHandler.getInstance().getAllStationsSPIMeasures(vertx));
        router.post("/chartMeasures").handler(PiezometerHandler.getInstance().getChartMeasures(vertx));
        router.post("/linkedPrels").handler(PiezometerHandler.getInstance().getPiezosLinkedPrel(vertx));
        router.post("/linkedPrel").handler(PiezometerHandler.getInstance().getPiezoLinkedPrel(vertx));
        router.post("/byIds").handler(PiezometerHandler.getInstance().getAllByIds(vertx));
        router.put("/links").handler(PiezometerHandler.getInstance().updateLinks(vertx));

        // Only route in this router whose handler comes from CampaignHandler; its getByStation
        // factory receives vertx and the constant 1L, passed here as given.
        router.get("/:id/campaign").handler(CampaignHandler.getInstance().getByStation(vertx, 1L));
        router.get("/:id/meteoNappesModel").handler(PiezometerHandler.getInstance().getMeteoNappesModelId(vertx));
        router.put("/:id/accessibilities/").handler(PiezometerHandler.getInstance().updateAccessibilities(vertx));
        router.post("/:id/accessibilities/").handler(PiezometerHandler.getInstance().createAccessibilities(vertx));
        router.get("/:id/models").handler(PiezometerHandler.getInstance().getModels(vertx));
        router.put("/:id/models").handler(PiezometerHandler.getInstance().setModels(vertx));
        router.post("/:id/model").handler(PiezometerHandler.getInstance().createModel(vertx));
        router.put("/:id/model").handler(PiezometerHandler.getInstance().updateModel(vertx));
        router.delete("/:id/model").handler(PiezometerHandler.getInstance().deleteModel(vertx));
        router.post("/:id/pred/measuresWithHorizon").handler(PiezometerHandler.getInstance().getPredMeasuresWithHorizon(vertx));
        router.post("/:id/model/resultDates").handler(PiezometerHandler.getInstance().getModelResultDates(vertx));
        router.post("/:id/launchModel").handler(PiezometerHandler.getInstance().launchModel(vertx));
        router.get("/:id/pred/stats").handler(PiezometerHandler.getInstance().getPredStats(vertx));
        // Single-segment GET catch-all. Every literal one-segment GET path, for example "/ping",
        // "/dataTypes", "/campaigns" and "/dataCampaignsEvents", is registered above it, so with
        // first-match routing GET "/ping" never reaches get as a station whose id is "ping". A new
        // one-segment literal GET added below this line would be swallowed here.
        router.get("/:id").handler(PiezometerHandler.getInstance().get(vertx));
        router.post("/:id/contributor").handler(PiezometerHandler.getInstance().createContributorLinks(vertx));
        router.put("/:id/contributor").handler(PiezometerHandler.getInstance().updateContributorLinks(vertx));
        router.put("/:id/localisation").handler(PiezometerHandler.getInstance().updateLocalisation(vertx));
        router.put("/:id/contact").handler(PiezometerHandler.getInstance().updateContact(vertx));
        // Parameter names vary between patterns (:stationId, :piezoId, :id), and a handler reading
        // a path parameter gets a value only under the name its own pattern declares.
        router.post("/:stationId/event/:eventId/mail").handler(PiezometerEventHandler.getInstance().sendEvent(vertx));
        router.get("/:id/event/lastReplacementActions/:date").handler(PiezometerEventHandler.getInstance().getEventLastReplacementActions(vertx));
        // Registered before "/:id/event/:eventId" so that GET "/5/event/actions" reaches the
        // actions list instead of being read as an event whose eventId is "actions".
        router.get("/:id/event/actions").handler(PiezometerEventHandler.getInstance().getAllActions(vertx));
        router.get("/:piezoId/event/:eventId/actions").handler(PiezometerEventHandler.getInstance().getActions(vertx));
        router.post("/:id/event/:eventId/facebook").handler(PiezometerEventHandler.getInstance().facebookPublish(vertx));
        router.get("/:piezoId/event/:eventId/causeIntervention").handler(PiezometerEventHandler.getInstance().getCauseInterventions(vertx));
        router.post("/:piezoId/event/:eventId/causeIntervention").handler(PiezometerEventHandler.getInstance().insertCauseInterventions(vertx));
        router.delete("/:piezoId/event/:eventId/causeIntervention").handler(PiezometerEventHandler.getInstance().deleteCauseInterventions(vertx));
        router.get("/:id/event/:eventId").handler(PiezometerEventHandler.getInstance().getEvent(vertx));
        // PUT on an existing event id and POST on "/:id/event" below share the addOrUpdateEvent
        // factory; the boolean, false here and true there, is the only difference in how they are
        // built.
        router.put("/:id/event/:eventId").handler(PiezometerEventHandler.getInstance().addOrUpdateEvent(vertx, false));
        router.delete("/:id/event/:eventId").handler(PiezometerEventHandler.getInstance().deleteEvent(vertx));
        // Catch-all for three-segment GETs. Every literal or partly literal three-segment GET,
        // namely the campaign progress and event paths, "/measure/:id/stats", min, brute,
        // "/:id/pred/stats", "/:id/event/actions" and "/:id/event/:eventId", is registered above
        // it, so only paths that none of those fit arrive here. Any three-segment GET registered
        // after this line would be shadowed for every path this pattern also fits.
        router.get("/:id/:occurence/:nbOccurence").handler(PiezometerHandler.getInstance().getPiezoLinkedMeasures(vertx));
        router.get("/:id/event").handler(PiezometerEventHandler.getInstance().getEvents(vertx));
        // Same factory as the PUT on "/:id/event/:eventId", built with true instead of false.
        router.post("/:id/event").handler(PiezometerEventHandler.getInstance().addOrUpdateEvent(vertx, true));

        // The root path takes all four verbs, each with its own PiezometerHandler factory; these
        // patterns declare no path parameter, so getParam finds none for these requests.
        router.get("/").handler(PiezometerHandler.getInstance().getAll(vertx));
        router.post("/").handler(PiezometerHandler.getInstance().create(vertx));
        router.put("/").handler(PiezometerHandler.getInstance().update(vertx));
        router.delete("/").handler(PiezometerHandler.getInstance().delete(vertx));

    }

    @Override
    public String getRoute() {
        return "/piezometer";
    }
}
