/*
 * Registers the pluviometer HTTP endpoints on a SwaggerRouter, binding each method and path to a
 * handler built by the PluviometryHandler, PluviometryEventHandler or CampaignHandler singletons.
 * IRouter supplies the Vertx instance passed to every handler factory call, and it gets this
 * router's base path from getRoute. The handler factories run once, while routes are registered,
 * and the Handler objects they return serve every later request. Literal paths are registered
 * before the parameterized ones, so single-segment names such as ping are not read as an id.
 */
package fr.belrabex.apigateway.pluviometry;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.campaign.handler.CampaignHandler;
import fr.belrabex.apigateway.pluviometry.handler.PluviometryEventHandler;
import fr.belrabex.apigateway.pluviometry.handler.PluviometryHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Keeps no state of its own; the only value it uses comes in through the IRouter constructor.
 */
public class PluviometryRouter extends IRouter {

    /**
     * The Vertx passed to super is read back as this.vertx by every handler factory call in
     * implementRoutes.
     */
    public PluviometryRouter(Vertx vertx) {
        super(vertx);
    }

    /**
     * Order matters where a literal path and a parameter pattern have the same method and segment
     * count. GET /ping, /threshold, /contributors and the other one-segment names come before GET
     * /:id. With first-match routing, a request for /ping therefore reaches ping rather than
     * getPluviometer with id "ping".
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Events
        router.get("/campaign/:id/event").handler(PluviometryEventHandler.getInstance().getEventsByCampaign(this.vertx));

        // Stats
        router.get("/measure/:id/stats").handler(PluviometryHandler.getInstance().getMeasuresStats(this.vertx));

        router.get("/pluvioWithCampaingsAndEvents").handler(PluviometryHandler.getInstance().getAllPluviometersWithCampaignsAndEvents(this.vertx));
        router.get("/contributors").handler(PluviometryHandler.getInstance().getAllContributorLinks(this.vertx));
        router.get("/threshold").handler(PluviometryHandler.getInstance().getPluviometerThresholds(this.vertx));
        router.get("/dataTypes").handler(PluviometryHandler.getInstance().getPluviometryDataTypes(this.vertx));
        router.get("/networkLink").handler(PluviometryHandler.getInstance().getAllNetworkLink(this.vertx));
        router.get("/geoOutput").handler(PluviometryHandler.getInstance().getAllWithGeoOutput(this.vertx));
        router.get("/keyfigure").handler(PluviometryHandler.getInstance().getKeyFigures(this.vertx));

        router.get("/allEvents").handler(PluviometryEventHandler.getInstance().getAll(this.vertx));

        router.get("/ping").handler(PluviometryHandler.getInstance().ping(this.vertx));

        router.post("/materiels").handler(PluviometryHandler.getInstance().getMaterielsByPluviometers(this.vertx));
        router.post("/chartMeasures").handler(PluviometryHandler.getInstance().getChartMeasures(this.vertx));
        router.post("/lastmeasures").handler(PluviometryHandler.getInstance().getLastMeasures(this.vertx));
        router.post("/byIds").handler(PluviometryHandler.getInstance().getAllByIds(this.vertx));

        router.post("/situation/lastMeasures").handler(PluviometryHandler.getInstance().getSituationLastMeasure(this.vertx));
        router.post("/situation/observatory").handler(PluviometryHandler.getInstance().getObservatoryFollow(this.vertx));
        router.post("/situation/stations/type").handler(PluviometryHandler.getInstance().getPluviometerTypeSituation(this.vertx));
        router.post("/situation/stations/days").handler(PluviometryHandler.getInstance().getPluviometerDaysSituation(this.vertx));
        router.post("/situation/stations").handler(PluviometryHandler.getInstance().getPluviometersSituation(this.vertx));

        router.put("/chronic/measures").handler(PluviometryHandler.getInstance().addOrUpdateChronicMeasures(this.vertx));

        router.put("/links").handler(PluviometryHandler.getInstance().updateLinks(this.vertx));

        // Plural /models is read with GET and replaced with PUT, while singular /model takes POST,
        // PUT and DELETE. They are separate paths, so renaming one does not affect the other.
        router.get("/:id/models").handler(PluviometryHandler.getInstance().getModels(this.vertx));
        router.put("/:id/models").handler(PluviometryHandler.getInstance().setModels(this.vertx));
        router.delete("/:id/model").handler(PluviometryHandler.getInstance().deleteModel(this.vertx));
        router.put("/:id/model").handler(PluviometryHandler.getInstance().updateModel(this.vertx));
        router.post("/:id/model").handler(PluviometryHandler.getInstance().createModel(this.vertx));
        router.post("/:id/launchModel").handler(PluviometryHandler.getInstance().launchModel(this.vertx));
        // This path starts with the literal segment measure. A request such as
        // /measure/5/model/results cannot match /:id/model/resultDates, because the second
        // segments differ.
        router.post("/measure/:id/model/results").handler(PluviometryHandler.getInstance().getModelMeasures(this.vertx));
        router.post("/:id/model/resultDates").handler(PluviometryHandler.getInstance().getModelResultDates(this.vertx));

        router.get("/:id/pred/stats").handler(PluviometryHandler.getInstance().getPredStats(this.vertx));
        router.post("/:id/pred/measuresWithHorizon").handler(PluviometryHandler.getInstance().getPredMeasuresWithHorizon(this.vertx));

        // The four event routes use the parameter names stationId and eventId, which
        // PluviometryEventHandler reads by exactly those names. The mail route has one more
        // segment, so it never overlaps the other three.
        router.post("/:stationId/event/:eventId/mail").handler(PluviometryEventHandler.getInstance().sendEvent(this.vertx));
        router.get("/:stationId/event/:eventId").handler(PluviometryEventHandler.getInstance().get(this.vertx));
        router.put("/:stationId/event/:eventId").handler(PluviometryEventHandler.getInstance().update(this.vertx));
        router.delete("/:stationId/event/:eventId").handler(PluviometryEventHandler.getInstance().delete(this.vertx));

        router.get("/:id/threshold").handler(PluviometryHandler.getInstance().getPluviometerThreshold(this.vertx));
        router.put("/:id/threshold").handler(PluviometryHandler.getInstance().updatePluviometerThresholds(this.vertx));

        router.get("/:id/normale").handler(PluviometryHandler.getInstance().getNormales(this.vertx));
        router.put("/:id/normale").handler(PluviometryHandler.getInstance().updateNormales(this.vertx));

        router.put("/:id/contact").handler(PluviometryHandler.getInstance().updateContact(this.vertx));

        router.get("/:id/event").handler(PluviometryEventHandler.getInstance().getByStation(this.vertx));
        router.post("/:id/event").handler(PluviometryEventHandler.getInstance().insert(this.vertx));
        // The value 2L is passed unchanged to CampaignHandler.getByStation along with vertx.
        router.get("/:id/campaign").handler(CampaignHandler.getInstance().getByStation(this.vertx, 2L));
        // GET and DELETE on /:id come after every one-segment literal GET above; registered
        // earlier, /:id would capture those names.
        router.get("/:id").handler(PluviometryHandler.getInstance().getPluviometer(this.vertx));
        router.delete("/:id").handler(PluviometryHandler.getInstance().deletePluviometer(this.vertx));
        // The root path serves the list, create and update operations; none of them takes a path
        // parameter.
        router.get("/").handler(PluviometryHandler.getInstance().getAllPluviometers(this.vertx));
        router.post("/").handler(PluviometryHandler.getInstance().createPluviometer(this.vertx));
        router.put("/").handler(PluviometryHandler.getInstance().updatePluviometer(this.vertx));
    }

    @Override
    public String getRoute() {
        // The paths registered in implementRoutes are relative and do not carry this /pluviometer
        // prefix themselves.
        return "/pluviometer";
    }
}
