/*
 * Declares the HTTP routes for qualitometer stations, binding each path and method to a handler
 * factory on a shared singleton. Vert.x Web tries routes in the order they are added, so
 * fixed-word paths are declared before the /:id patterns that would otherwise capture them. Paths
 * that differ only by HTTP method are separate routes. The factories run when implementRoutes
 * runs, not on each request, and the lambdas they return serve every matching request.
 */
package fr.belrabex.apigateway.qualitometer;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.operation.handler.OperationHandler;
import fr.belrabex.apigateway.qualitometer.handler.QualitometerEventHandler;
import fr.belrabex.apigateway.qualitometer.handler.QualitometerHandler;
import fr.belrabex.apigateway.qualitometer.handler.QualitometerOperationHandler;
import fr.belrabex.apigateway.qualitometer.handler.SuperpositionHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Takes the Vertx instance through the IRouter constructor; implementRoutes then passes the
 * inherited vertx field to each handler factory.
 */
public class QualitometerRouter extends IRouter {

	public QualitometerRouter(Vertx vert) {
		super(vert);
	}

	/**
	 * Order below matters: a new fixed root segment must go above GET /:id, or GET /newPath would
	 * reach get with id bound to "newPath".
	 */
	@Override
	protected void implementRoutes(SwaggerRouter router) {

		// TEST PING
		router.get("/ping").handler(QualitometerHandler.getInstance().ping(vertx));

		// Matches only the bare root, so GET /5 falls through to the /:id route further down.
		router.get("/").handler(QualitometerHandler.getInstance().getAll(vertx));

		router.get("/listSpecific").handler(QualitometerHandler.getInstance().getListSpecific(vertx));
		
		router.get("/geoOutput").handler(QualitometerHandler.getInstance().getAllWithGeoOutput(vertx));
		
		router.post("/byIds").handler(QualitometerHandler.getInstance().getAllByIds(vertx));

		router.post("/materiels").handler(QualitometerHandler.getInstance().getMaterielsByQualitometers(vertx));

		router.get("/allEvents").handler(QualitometerEventHandler.getInstance().getAllEvents(vertx));

		router.get("/eventsToClose").handler(QualitometerEventHandler.getInstance().getEventsToClose(vertx));

		router.get("/types").handler(QualitometerHandler.getInstance().getTypes(vertx));

		router.get("/link").handler(QualitometerHandler.getInstance().getStationLinks(vertx));

		router.get("/campaign").handler(QualitometerHandler.getInstance().getCampaigns(vertx));

		router.post("/situation/observatory").handler(QualitometerHandler.getInstance().getObservatoryFollow(vertx));

		router.post("/situation").handler(SuperpositionHandler.getInstance().getSituation(vertx));

		router.post("/integrationOverview").handler(QualitometerHandler.getInstance().integrationOverview(vertx));

		router.get("/superposition").handler(SuperpositionHandler.getInstance().getAll(vertx));

		// GET /superposition/dashboard matches here and not /:id/dashboard, because this route is
		// registered first.
		router.get("/superposition/:code").handler(SuperpositionHandler.getInstance().get(vertx));

		router.post("/superposition").handler(SuperpositionHandler.getInstance().create(vertx));

		router.put("/superposition/:code").handler(SuperpositionHandler.getInstance().update(vertx));

		router.delete("/superposition/:code").handler(SuperpositionHandler.getInstance().delete(vertx));

		router.get("/states").handler(QualitometerHandler.getInstance().getAllQualityStates(vertx));

		router.get("/link/:id/station").handler(QualitometerHandler.getInstance().getStationLinkOnly(vertx));

		router.post("/search/states").handler(QualitometerHandler.getInstance().searchStates(vertx));

		router.get("/networkLink").handler(QualitometerHandler.getInstance().getAllNetworkLinks(vertx));

		router.get("/point").handler(QualitometerHandler.getInstance().getUniqPoints(vertx));

		router.get("/lastOperation/analysis").handler(QualitometerHandler.getInstance().getLastOperationAnalysis(vertx));

		router.post("/indice/lastYear").handler(QualitometerHandler.getInstance().getLastYearIndices(vertx));

		// In the same way, GET /taxon/states is captured here rather than by /:id/states, so any
		// new two-segment path starting with taxon meets this route first.
		router.get("/taxon/:code").handler(QualitometerHandler.getInstance().getByTaxon(vertx));

		router.post("/job").handler(QualitometerHandler.getInstance().getByJob(vertx));

		// From here on, the first segment is bound to the id path parameter unless an earlier
		// route already claimed the path.
		router.get("/:id").handler(QualitometerHandler.getInstance().get(vertx));

		router.get("/:id/dashboard").handler(QualitometerHandler.getInstance().getDashboard(vertx));

		router.get("/:id/watermass").handler(QualitometerHandler.getInstance().getWaterMass(vertx));

		router.get("/:id/states").handler(QualitometerHandler.getInstance().getStates(vertx));

		// GET, PUT, POST and DELETE on /:id/states are four distinct routes, and the HTTP method
		// picks the handler.
		router.put("/:id/states").handler(QualitometerHandler.getInstance().updateQualitometerState(vertx));

		router.post("/:id/states").handler(QualitometerHandler.getInstance().createQualitometerState(vertx));

		router.delete("/:id/states").handler(QualitometerHandler.getInstance().deleteQualitometerState(vertx));

		// The extra all segment keeps this route from ever colliding with PUT /:id/states.
		router.put("/:id/states/all").handler(QualitometerHandler.getInstance().updateStates(vertx));

		// Reuses the campaign handler with a fixed second argument of 3L, which
		// CampaignHandler.getByStation interprets.
		router.get("/:id/campaign").handler(CampaignHandler.getInstance().getByStation(vertx, 3L));
		
		router.get("/:id/network").handler(QualitometerHandler.getInstance().getNetworks(vertx));

		router.get("/:id/networkLink").handler(QualitometerHandler.getInstance().getNetworksLinks(vertx));

		router.post("/:id/networkLink").handler(QualitometerHandler.getInstance().insertNetworksLinks(vertx));

		router.get("/:id/contributor").handler(QualitometerHandler.getInstance().getContributors(vertx));

		router.get("/:id/location").handler(QualitometerHandler.getInstance().getLocations(vertx));

		router.get("/:id/operation").handler(QualitometerHandler.getInstance().getOperations(vertx));

		// The same getOperations factory serves both paths; on the route without :code,
		// pathParam("code") returns null.
		router.get("/:id/operation/:code").handler(QualitometerHandler.getInstance().getOperations(vertx));

		// Path parameter names vary between routes (id, qualitoId, idQualitometer, qualitometer,
		// idStation), and handlers read them by name, so renaming a segment here needs the
		// matching change in the handler.
		router.get("/:qualitoId/sample/:numSample/samplings").handler(QualitometerHandler.getInstance().getOperationSamplings(vertx));

		router.post("/:qualitoId/sample/:numSample/samplings").handler(QualitometerHandler.getInstance().setOperationSamplings(vertx));

		router.get("/:qualitoId/operation/:operationId/networks").handler(QualitometerHandler.getInstance().getOperationNetworks(vertx));

		router.post("/:qualitoId/operation/:operationId/networks").handler(QualitometerHandler.getInstance().setOperationNetworks(vertx));

		router.get("/:idQualitometer/operation/:idOperation/environmentalCondition").handler(OperationHandler.getInstance().getEnvironmentalCondition(vertx));

		router.post("/:idQualitometer/operation/:idOperation/environmentalCondition").handler(OperationHandler.getInstance().createEnvironmentalCondition(vertx));

		router.put("/:idQualitometer/operation/:idOperation/environmentalCondition/:idCondition").handler(OperationHandler.getInstance().updateEnvironmentalCondition(vertx));

		router.delete("/:idQualitometer/operation/:idOperation/environmentalCondition/:idCondition").handler(OperationHandler.getInstance().deleteEnvironmentalCondition(vertx));

		// Although declared after the /:id routes, GET /campaign/5/operation still lands here,
		// because /:id/operation/:code needs operation as the second segment and here it is 5.
		router.get("/campaign/:id/operation").handler(QualitometerOperationHandler.getInstance().getOperationByCampaign(vertx));

		router.get("/:qualitometerId/sample/:sampleId").handler(QualitometerHandler.getInstance().getSample(vertx));

		router.get("/:qualitometerId/sampleByOperationId/:operationId").handler(QualitometerHandler.getInstance().getSampleByOperationId(vertx));

		router.get("/:id/point").handler(QualitometerHandler.getInstance().getPoints(vertx));

		router.get("/:id/event").handler(QualitometerEventHandler.getInstance().getEvents(vertx));

		router.get("/:id/event/:eventId").handler(QualitometerEventHandler.getInstance().getEvent(vertx));

		router.delete("/:id/event/:eventId").handler(QualitometerEventHandler.getInstance().deleteEvent(vertx));

		router.get("/:id/calculate/parameter").handler(QualitometerHandler.getInstance().executeCalculateParameter(vertx));

		router.get("/:id/calculate/SEEE").handler(QualitometerHandler.getInstance().executeCalculateSEEE(vertx));

		router.post("/").handler(QualitometerHandler.getInstance().create(vertx));

		router.put("/").handler(QualitometerHandler.getInstance().update(vertx));

		router.put("/links").handler(QualitometerHandler.getInstance().updateLinks(vertx));

		router.delete("/").handler(QualitometerHandler.getInstance().delete(vertx));

		// The boolean is true for the POST that has no eventId and false for the PUT that carries
		// one, so a single factory serves both routes.
		router.post("/:id/event").handler(QualitometerEventHandler.getInstance().addOrUpdateEvent(vertx, true));

		router.post("/:id/event/:eventId/facebook").handler(QualitometerEventHandler.getInstance().facebookPublish(vertx));

		router.put("/:id/event/:eventId").handler(QualitometerEventHandler.getInstance().addOrUpdateEvent(vertx, false));

		router.post("/:stationId/event/:eventId/mail").handler(QualitometerEventHandler.getInstance().sendEvent(vertx));

		router.put("/:id/contact").handler(QualitometerHandler.getInstance().updateContact(vertx));

		router.put("/:id/localisation").handler(QualitometerHandler.getInstance().updateLocalisation(vertx));

		router.get("/:id/sample").handler(QualitometerHandler.getInstance().getAllSampleByStation(vertx));

		// GET /5/ABC/producers binds id=5 and bss=ABC. Because /:id/operation/:code is registered
		// earlier, GET /5/operation/producers goes to getOperations with code=producers instead.
		router.get("/:id/:bss/producers").handler(QualitometerHandler.getInstance().getStationProducers(vertx));

		router.post("/:idStation/operation/:idOperation/analysis").handler(QualitometerOperationHandler.getInstance().createAnalysis(vertx));

		router.get("/:idStation/hydrobioOperation/:idOperation/list").handler(QualitometerOperationHandler.getInstance().getHydrobioList(vertx));

		router.post("/:qualitometer/hydrobioOperation/:operation/list").handler(QualitometerOperationHandler.getInstance().createHydrobioList(vertx));

		router.post("/:qualitometer/hydrobioOperation/:operation/allList").handler(QualitometerOperationHandler.getInstance().createAllHydrobioList(vertx));

		router.put("/:qualitometer/hydrobioOperation/:operation/list/:list").handler(QualitometerOperationHandler.getInstance().updateHydrobioList(vertx));

		router.delete("/:qualitometer/hydrobioOperation/:operation/list/:list").handler(QualitometerOperationHandler.getInstance().deleteHydrobioList(vertx));

		// The literal sample, cover and list routes under hydrobioOperation are all declared
		// before /:idStation/hydrobioOperation/:idOperation, so GET /5/hydrobioOperation/cover
		// reaches the cover handler rather than getHydrobioOperation with idOperation=cover.
		router.get("/:qualitometerId/hydrobioOperation/sample").handler(QualitometerOperationHandler.getInstance().getHydrobioQualitometerSample(vertx));

		router.get("/:qualitometerId/hydrobioOperation/:operationId/sample").handler(QualitometerOperationHandler.getInstance().getHydrobioOperationSample(vertx));

		router.post("/:qualitometerId/hydrobioOperation/:operationId/sample").handler(QualitometerOperationHandler.getInstance().createHydrobioOperationSample(vertx));

		router.put("/:qualitometerId/hydrobioOperation/:operationId/sample").handler(QualitometerOperationHandler.getInstance().updateHydrobioOperationSample(vertx));

		router.delete("/:qualitometerId/hydrobioOperation/:operationId/sample/:id").handler(QualitometerOperationHandler.getInstance().deleteHydrobioOperationSample(vertx));

		router.get("/:qualitometerId/hydrobioOperation/cover").handler(QualitometerOperationHandler.getInstance().getHydrobioQualitometerCover(vertx));

		router.get("/:qualitometerId/hydrobioOperation/:operationId/cover").handler(QualitometerOperationHandler.getInstance().getHydrobioOperationCover(vertx));

		router.post("/:qualitometerId/hydrobioOperation/:operationId/cover").handler(QualitometerOperationHandler.getInstance().createHydrobioOperationCover(vertx));

		router.put("/:qualitometerId/hydrobioOperation/:operationId/cover").handler(QualitometerOperationHandler.getInstance().updateHydrobioOperationCover(vertx));

		router.delete("/:qualitometerId/hydrobioOperation/:operationId/cover").handler(QualitometerOperationHandler.getInstance().deleteHydrobioOperationCover(vertx));

		router.get("/:idStation/hydrobioOperation/list").handler(QualitometerOperationHandler.getInstance().getAllHydrobioList(vertx));

		// Must stay after the literal sample, cover and list routes above, or it would capture
		// them.
		router.get("/:idStation/hydrobioOperation/:idOperation").handler(QualitometerOperationHandler.getInstance().getHydrobioOperation(vertx));

		// This route has two segments ending in the literal hydrobioOperation, so it never
		// overlaps the three-segment hydrobioOperation routes above.
		router.get("/:id/hydrobioOperation").handler(QualitometerOperationHandler.getInstance().getHydrobioOperations(vertx));

		router.put("/:id/synchronize").handler(QualitometerHandler.getInstance().synchronize(vertx));
	}

	@Override
	public String getRoute() {
		// Base path reported to IRouter; the route paths above are written without it.
		return "/qualitometer";
	}
}
