/*
 * Registers the hydrological station HTTP API, binding each method and path to a handler factory
 * from HydrologicalStationHandler, HydrologicalStationEventHandler or CampaignHandler. Each
 * factory runs once while the routes are set up, and the Handler it returns then serves the
 * requests on that route. Registration order matters: routes with literal segments are added
 * before parameter routes that could also match them, and the catch-all patterns /:code and / come
 * last.
 */
package fr.belrabex.apigateway.hydrologicalStation;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.hydrologicalStation.handler.HydrologicalStationEventHandler;
import fr.belrabex.apigateway.hydrologicalStation.handler.HydrologicalStationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class HydrologicalStationRouter extends IRouter {

	public HydrologicalStationRouter(Vertx vertx) {
		super(vertx);
	}

	@Override
	protected void implementRoutes(SwaggerRouter router) {
		// These literal paths, such as /ping or /threshold, also fit the single-parameter GET
		// /:code registered at the end, so they are added before it. Under first-match routing, as
		// in Vert.x Web, moving /ping below /:code would send it to the station lookup with code
		// "ping".
		router.get("/campaign/:idCampaign/event").handler(HydrologicalStationEventHandler.getInstance().getEventsByCampaign(vertx));
		router.get("/countValueByDataType/:id").handler(HydrologicalStationHandler.getInstance().getCheckDataType(vertx));
		router.get("/observation/last").handler(HydrologicalStationHandler.getInstance().getAllLastObservations(vertx));

		router.get("/countObservation").handler(HydrologicalStationHandler.getInstance().getCountObservations(vertx));

		router.get("/contributors").handler(HydrologicalStationHandler.getInstance().getAllContributorLinks(vertx));
		router.get("/threshold").handler(HydrologicalStationHandler.getInstance().getHydrologicalThresholds(vertx));
		router.get("/dataTypes").handler(HydrologicalStationHandler.getInstance().getHydrometryDataTypes(vertx));
		router.get("/geoOutput").handler(HydrologicalStationHandler.getInstance().getAllWithGeoOutput(vertx));
		
		router.get("/allEvents").handler(HydrologicalStationEventHandler.getInstance().getAllEvents(vertx));
		router.get("/keyfigure").handler(HydrologicalStationHandler.getInstance().getKeyFigures(vertx));
		router.get("/ping").handler(HydrologicalStationHandler.getInstance().ping(vertx));
		// Several reads use POST, for example /chronic/measures, while PUT on the same path writes
		// measures. The method and the path together pick the handler.
		router.post("/chronic/lastMeasures").handler(HydrologicalStationHandler.getInstance().lastMeasure(vertx));
		router.post("/chronic/measures").handler(HydrologicalStationHandler.getInstance().getChronicMeasures(vertx));
		router.put("/chronic/measures").handler(HydrologicalStationHandler.getInstance().addOrUpdateChronicMeasures(vertx));
		router.post("/chronic/stats/bookmarks").handler(HydrologicalStationHandler.getInstance().getChronicBookmarkStats(vertx));
		router.post("/chronic/stats").handler(HydrologicalStationHandler.getInstance().getChronicStats(vertx));
		router.post("/chronics/measures").handler(HydrologicalStationHandler.getInstance().getChronicsMeasures(vertx));
		router.post("/measure/:id/model/results").handler(HydrologicalStationHandler.getInstance().getModelMeasures(vertx));
		// The three DELETE routes share the /measure/:id/brute prefix and differ only in the last
		// literal segment: purge, delete and reset each map to their own handler.
		router.delete("/measure/:id/brute/purge").handler(HydrologicalStationHandler.getInstance().purgeRawMeasures(vertx));
		router.delete("/measure/:id/brute/delete").handler(HydrologicalStationHandler.getInstance().deleteRawMeasures(vertx));
		router.delete("/measure/:id/brute/reset").handler(HydrologicalStationHandler.getInstance().resetRawMeasures(vertx));
		router.post("/situation/lastMeasures").handler(HydrologicalStationHandler.getInstance().getSituationLastMeasure(vertx));
		router.post("/situation/observatory").handler(HydrologicalStationHandler.getInstance().getObservatoryFollow(vertx));
		router.post("/situation/stations/days").handler(HydrologicalStationHandler.getInstance().situationDays(vertx));
		router.post("/situation/stations/type").handler(HydrologicalStationHandler.getInstance().situation(vertx));
		router.post("/situation/stations").handler(HydrologicalStationHandler.getInstance().getHydrometersSituation(vertx));
		router.post("/materiels").handler(HydrologicalStationHandler.getInstance().getMaterielsByHydrologicalStation(vertx));
		router.post("/tidegauge").handler(HydrologicalStationHandler.getInstance().getTideGaugesDataByStation(vertx));
		router.post("/observation").handler(HydrologicalStationHandler.getInstance().createObservation(vertx));
		router.put("/observation").handler(HydrologicalStationHandler.getInstance().updateObservation(vertx));
		router.delete("/observation").handler(HydrologicalStationHandler.getInstance().deleteObservation(vertx));
		router.post("/byIds").handler(HydrologicalStationHandler.getInstance().getAllByIds(vertx));
		router.get("/networkLink").handler(HydrologicalStationHandler.getInstance().getAllNetworkLink(vertx));
		router.put("/links").handler(HydrologicalStationHandler.getInstance().updateLinks(vertx));

		// From here most paths begin with a parameter. Their literal segments keep them apart, so
		// POST /5/event and POST /5/model reach different handlers.
		router.post("/:stationId/event/:eventId/mail").handler(HydrologicalStationEventHandler.getInstance().sendEvent(vertx));
		router.get("/:id/pred/stats").handler(HydrologicalStationHandler.getInstance().getPredStats(vertx));
		router.post("/:id/pred/measuresWithHorizon").handler(HydrologicalStationHandler.getInstance().getPredMeasuresWithHorizon(vertx));

		router.get("/:id/event/:eventId").handler(HydrologicalStationEventHandler.getInstance().getEvent(vertx));
		// The same addOrUpdateEvent factory serves PUT /:id/event/:eventId with false and POST
		// /:id/event with true. That flag is the only difference between the two handlers.
		router.put("/:id/event/:eventId").handler(HydrologicalStationEventHandler.getInstance().addOrUpdateEvent(vertx, false));
		router.delete("/:id/event/:eventId").handler(HydrologicalStationEventHandler.getInstance().deleteEvent(vertx));
		router.get("/:id/event").handler(HydrologicalStationEventHandler.getInstance().getEvents(vertx));
		router.post("/:id/event").handler(HydrologicalStationEventHandler.getInstance().addOrUpdateEvent(vertx, true));
		router.get("/:id/models").handler(HydrologicalStationHandler.getInstance().getModels(vertx));
		router.put("/:id/models").handler(HydrologicalStationHandler.getInstance().setModels(vertx));
		router.post("/:id/model/resultDates").handler(HydrologicalStationHandler.getInstance().getModelResultDates(vertx));
		router.post("/:id/model").handler(HydrologicalStationHandler.getInstance().createModel(vertx));
		router.put("/:id/model").handler(HydrologicalStationHandler.getInstance().updateModel(vertx));
		router.delete("/:id/model").handler(HydrologicalStationHandler.getInstance().deleteModel(vertx));
		router.put("/:id/threshold/:dataType").handler(HydrologicalStationHandler.getInstance().updateDataTypeHydrologicalThresholds(vertx));

 		router.get("/chartOptions/:id").handler(HydrologicalStationHandler.getInstance().getHydrometerChartOptions(vertx));
		router.put("/chartOptions/:id").handler(HydrologicalStationHandler.getInstance().updateHydrometerChartOptions(vertx));
		router.get("/:id/threshold").handler(HydrologicalStationHandler.getInstance().getHydrologicalThreshold(vertx));
		router.put("/:id/threshold").handler(HydrologicalStationHandler.getInstance().updateHydrologicalThresholds(vertx));
		// Delegates to the shared CampaignHandler rather than a station handler, passing the fixed
		// value 4L alongside vertx.
		router.get("/:id/campaign").handler(CampaignHandler.getInstance().getByStation(vertx, 4L));
		router.get("/:id/observation").handler(HydrologicalStationHandler.getInstance().getObservationsByStation(vertx));
		router.post("/:id/launchModel").handler(HydrologicalStationHandler.getInstance().launchModel(vertx));
		router.put("/:id/localisation").handler(HydrologicalStationHandler.getInstance().updateLocalisation(vertx));
		router.put("/:id/contact").handler(HydrologicalStationHandler.getInstance().updateContact(vertx));
		// Three parameter segments match any three-segment GET, so this route stays after GET
		// /campaign/:idCampaign/event and GET /:id/event/:eventId. For example, /5/event/7 reaches
		// getEvent only because that route was registered first; otherwise it would arrive here
		// with occurence "event" and nbOccurence "7".
		router.get("/:id/:occurence/:nbOccurence").handler(HydrologicalStationHandler.getInstance().getHydroLinkedMeasures(vertx));
		// Single-segment catch-all: any GET /x not claimed above is treated as a station code.
		router.get("/:code").handler(HydrologicalStationHandler.getInstance().get(vertx));
		// On the root path, the HTTP method alone chooses between getAll, create, update and
		// delete.
		router.get("/").handler(HydrologicalStationHandler.getInstance().getAll(vertx));
		router.post("/").handler(HydrologicalStationHandler.getInstance().create(vertx));
		router.put("/").handler(HydrologicalStationHandler.getInstance().update(vertx));
		router.delete("/").handler(HydrologicalStationHandler.getInstance().delete(vertx));
	}

	@Override
	public String getRoute() {
		return "/hydrologicalStation";
	}


}
