/*
 * Binds the station endpoints to three shared handler singletons. StationHandler takes station
 * links, events, exports, map situations and related lookups; CampaignHandler takes campaigns with
 * their stations and parameters; DataTypesHandler takes data types per project. Each handler
 * factory is called once here with the router's vertx, and the lambda it returns serves every
 * matching request. Path segments written as ':name' are path parameters that the handlers read by
 * that name.
 */
package fr.belrabex.apigateway.station;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.station.handler.CampaignHandler;
import fr.belrabex.apigateway.station.handler.DataTypesHandler;
import fr.belrabex.apigateway.station.handler.StationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class StationRouter extends IRouter {
    public StationRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping")
                .handler(StationHandler.getInstance().ping(vertx));
        router.get("/types")
                .handler(StationHandler.getInstance().getAllTypes(vertx));
        // The path says verifyPointPrelExists while the handler is verifyPredDataExists, so both
        // names are needed to trace this endpoint.
        router.post("/verifyPointPrelExists")
                .handler(StationHandler.getInstance().verifyPredDataExists(vertx));
        // The link routes address one station by its code together with its station type, both
        // given as path parameters. The events and deeper variants add a literal segment, which
        // gives their paths four segments, so they cannot be confused with the three-segment
        // '/link/:code/:stationType'.
        router.get("/link/events/:code/:stationType")
                .handler(StationHandler.getInstance().getLinkedStationsEvents(vertx));
        router.get("/link/deeper/:code/:stationType")
                .handler(StationHandler.getInstance().getDeeperStationLink(vertx));
        router.get("/link/:code/:stationType")
                .handler(StationHandler.getInstance().getStationLink(vertx));
        // POST '/link' with no parameters reaches getAllStationLinks, while POST with a code and
        // type adds a link. The two differ only by their path parameters.
        router.post("/link")
                .handler(StationHandler.getInstance().getAllStationLinks(vertx));
        router.post("/link/:code/:stationType")
                .handler(StationHandler.getInstance().addStationLink(vertx));
        router.post("/events")
                .handler(StationHandler.getInstance().getStationEventsByIds(vertx));
        router.delete("/link/:code/:stationType")
                .handler(StationHandler.getInstance().deleteStationLink(vertx));
        router.put("/qualitometer/:id/contributor")
                .handler(StationHandler.getInstance().setContributorLinks(vertx));
        router.get("/piezometer/contributor")
                .handler(StationHandler.getInstance().getPiezometryContributorLinks(vertx));
        router.get("/esu")
                .handler(StationHandler.getInstance().getStationEsu(vertx));
        router.get("/monitored")
                .handler(StationHandler.getInstance().getMonitoredStations(vertx));
        // One campaign is read, updated and deleted through the same '/campaign/:id' path, told
        // apart only by HTTP method. '/campaigns/station', with the plural, is a separate path
        // that takes no id.
        router.get("/campaign/:id")
                .handler(CampaignHandler.getInstance().getCampaign(vertx));
        router.put("/campaign/:id")
                .handler(CampaignHandler.getInstance().updateCampaign(vertx));
        router.delete("/campaign/:id")
                .handler(CampaignHandler.getInstance().deleteCampaign(vertx));
        router.get("/campaigns/station")
                .handler(CampaignHandler.getInstance().getCampaignsStations(vertx));
        // A campaign's stations are handled as a collection at '/campaign/:id/station' (GET, PUT,
        // DELETE) and one at a time with :idStation (POST, PUT, DELETE).
        router.get("/campaign/:id/station")
                .handler(CampaignHandler.getInstance().getCampaignStations(vertx));
        router.put("/campaign/:id/station")
                .handler(CampaignHandler.getInstance().insertCampaignStations(vertx));
        router.delete("/campaign/:id/station")
                .handler(CampaignHandler.getInstance().deleteCampaignStations(vertx));
        router.post("/campaign/:id/station/:idStation")
                .handler(CampaignHandler.getInstance().createCampaignStation(vertx));
        router.put("/campaign/:id/station/:idStation")
                .handler(CampaignHandler.getInstance().updateCampaignStation(vertx));
        router.delete("/campaign/:id/station/:idStation")
                .handler(CampaignHandler.getInstance().deleteCampaignStation(vertx));
        // Parameters follow the same layout as stations, except that there is no collection-level
        // PUT.
        router.get("/campaign/:id/parameter")
                .handler(CampaignHandler.getInstance().getCampaignParameters(vertx));
        router.delete("/campaign/:id/parameter")
                .handler(CampaignHandler.getInstance().deleteCampaignParameters(vertx));
        router.post("/campaign/:id/parameter/:parameterCode")
                .handler(CampaignHandler.getInstance().createCampaignParameter(vertx));
        router.put("/campaign/:id/parameter/:parameterCode")
                .handler(CampaignHandler.getInstance().updateCampaignParameter(vertx));
        router.delete("/campaign/:id/parameter/:parameterCode")
                .handler(CampaignHandler.getInstance().deleteCampaignParameter(vertx));
        router.get("/problemSolution/problem")
                .handler(StationHandler.getInstance().getProblems(vertx));
        router.get("/problemSolution/solution")
                .handler(StationHandler.getInstance().getSolutions(vertx));
        router.get("/problemSolution/links")
                .handler(StationHandler.getInstance().getProblemSolutionLinks(vertx));
        router.get("/contributorLink/:stationType")
                .handler(StationHandler.getInstance().getAllContributorLinks(vertx));
        router.get("/accessibilityLink/:stationType")
                .handler(StationHandler.getInstance().getAllAccessibilitiesLinks(vertx));
        // IAEauLearning is read for one station by type and id, while create and update go to the
        // bare path with no parameters.
        router.get("/iaeaulearning/:stationType/:stationId")
                .handler(StationHandler.getInstance().getIAEauLearning(vertx));
        router.post("/iaeaulearning")
                .handler(StationHandler.getInstance().addIAEauLearning(vertx));
        router.put("/iaeaulearning")
                .handler(StationHandler.getInstance().updateIAEauLearning(vertx));
        // Data types are read for all projects or for one, and updated per project.
        router.get("/datatypes")
                .handler(DataTypesHandler.getInstance().getAll(vertx));
        router.get("/datatypes/:project")
                .handler(DataTypesHandler.getInstance().getByProject(vertx));
        router.put("/datatypes/:project")
                .handler(DataTypesHandler.getInstance().updateByProject(vertx));
        // The temporary export uses one path for listing, launching and deleting, chosen by GET,
        // POST and DELETE.
        router.get("/export/tmp")
                .handler(StationHandler.getInstance().getAllExportTmp(vertx));
        router.post("/export/tmp")
                .handler(StationHandler.getInstance().launchExportTmp(vertx));
        router.delete("/export/tmp")
                .handler(StationHandler.getInstance().deleteExportTmp(vertx));
        router.post("/predMeasures")
                .handler(StationHandler.getInstance().getPredMeasures(vertx));
        // From here to the end, the station type is the first path segment and is a parameter, so
        // these patterns accept any value there. The literal second segment is what tells them
        // apart.
        router.post("/:stationType/mapSituationResults/:mapId/:date")
                .handler(StationHandler.getInstance().getMapSituationResults(vertx));
        router.get("/:stationType/mapSituationResultsDate/:mapId/:month")
                .handler(StationHandler.getInstance().getMapSituationResultsDates(vertx));
        router.get("/:stationType/mapSituationResultsStation/:mapId/:stationId")
                .handler(StationHandler.getInstance().getMapSituationStationResults(vertx));
        router.get("/:stationType/mapSituationResultsStationLast/:stationId")
                .handler(StationHandler.getInstance().getMapSituationLastResults(vertx));
        // The map situation collection is read, updated and created at
        // '/:stationType/mapSituation'. A single situation is launched with POST and removed with
        // DELETE on '/:stationType/mapSituation/:id', and its stats are read under '/stats/:id'.
        router.get("/:stationType/mapSituation")
                .handler(StationHandler.getInstance().getAllMapSituations(vertx));
        router.get("/:stationType/mapSituation/stats/:id")
                .handler(StationHandler.getInstance().getMapSituationStats(vertx));
        router.put("/:stationType/mapSituation")
                .handler(StationHandler.getInstance().updateMapSituation(vertx));
        router.post("/:stationType/mapSituation")
                .handler(StationHandler.getInstance().createMapSituation(vertx));
        router.post("/:stationType/mapSituation/:id")
                .handler(StationHandler.getInstance().launchMapSituation(vertx));
        router.delete("/:stationType/mapSituation/:id")
                .handler(StationHandler.getInstance().deleteMapSituation(vertx));
        router.post("/:stationType/referential/watermassLinks")
                .handler(StationHandler.getInstance().getWatermassLinksWithNames(vertx));
        router.post("/:stationType/referential/aquiferLinks")
                .handler(StationHandler.getInstance().getAquiferLinksWithNames(vertx));
        router.post("/:stationType/levelMinMaxStats")
                .handler(StationHandler.getInstance().getLevelMinMaxStats(vertx));
        router.get("/:stationType/contributor/type/:contributorType")
                .handler(StationHandler.getInstance().getStationContributors(vertx));
        // A station's new contact is updated by PUT, with both its type and its id in the path.
        router.put("/:stationType/:id/newContact")
                .handler(StationHandler.getInstance().updateStationNewContact(vertx));
    }

    @Override
    public String getRoute() {
        // The route strings above carry no '/station' prefix; this value is returned separately as
        // the router's route.
        return "/station";
    }
}
