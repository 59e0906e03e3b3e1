/*
 * Registers every central route on the given router and sends each path to one of four singleton
 * handlers: CentralHandler for centrals and their station assignments, CentralSituationHandler for
 * situations and types, CentralRangeHandler for ranges, and CentralChannelHandler for channels.
 * Registration order matters because many literal paths also fit the generic ':id' patterns
 * further down, so the specific routes are added first.
 */
package fr.belrabex.apigateway.materiel;

import fr.belrabex.apigateway.materiel.handler.CentralChannelHandler;
import fr.belrabex.apigateway.materiel.handler.CentralHandler;
import fr.belrabex.apigateway.materiel.handler.CentralRangeHandler;
import fr.belrabex.apigateway.materiel.handler.CentralSituationHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CentralRoutes {

    /**
     * This prefix is prepended to every path below; the field is static and not final, so changing
     * it before getRoutes runs moves all the routes at once.
     */
    private static String MATERIEL_CENTRAL_ROUTE = "/central";

    public static void getRoutes(SwaggerRouter router, Vertx vertx){

        // This site-wide route sits before '/:id' at the end, which would otherwise also accept
        // '/central/lastSituation' as id 'lastSituation'.
        router.get(MATERIEL_CENTRAL_ROUTE + "/lastSituation").handler(CentralSituationHandler.getInstance().getAllLastSituation(vertx));
        // Each station type (hydrometry, piezometer, pluviometer, qualitometer, installation)
        // repeats the same five routes: one assignment by station and site, all assignments of a
        // station, one by id, the full list, and the site's last situation.
        router.get(MATERIEL_CENTRAL_ROUTE + "/hydrometry/station/:id/:siteId").handler(CentralHandler.getInstance().getAssignmentHydrometryCentrale(vertx));
        // This path needs a segment after 'station', so '/central/hydrometry/station/12' cannot
        // reach '/hydrometry/:id'. The bare '/central/hydrometry/station' still fits that
        // one-parameter route, with id 'station'.
        router.get(MATERIEL_CENTRAL_ROUTE + "/hydrometry/station/:id").handler(CentralHandler.getInstance().getAssignmentHydrometryCentrales(vertx));
        // '/central/hydrometry/lastSituation' fits both this route (id 'lastSituation') and
        // '/:id/lastSituation' (id 'hydrometry'), so listing this one first matters.
        router.get(MATERIEL_CENTRAL_ROUTE + "/hydrometry/:id").handler(CentralHandler.getInstance().getAssignmentHydrometry(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/hydrometry").handler(CentralHandler.getInstance().getAssignmentHydrometries(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/hydrometry/:siteId/lastSituation").handler(CentralSituationHandler.getInstance().getLastSituationHydrometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/piezometer/station/:id/:siteId").handler(CentralHandler.getInstance().getAssignmentPiezometerCentrale(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/piezometer/station/:id").handler(CentralHandler.getInstance().getAssignmentPiezometerCentrales(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/piezometer/:id").handler(CentralHandler.getInstance().getAssignmentPiezometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/piezometer").handler(CentralHandler.getInstance().getAssignmentPiezometers(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/piezometer/:siteId/lastSituation").handler(CentralSituationHandler.getInstance().getLastSituationPiezometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/pluviometer/station/:id/:siteId").handler(CentralHandler.getInstance().getAssignmentPluviometerCentrale(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/pluviometer/station/:id").handler(CentralHandler.getInstance().getAssignmentPluviometerCentrales(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/pluviometer/:id").handler(CentralHandler.getInstance().getAssignmentPluviometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/pluviometer").handler(CentralHandler.getInstance().getAssignmentPluviometers(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/pluviometer/:siteId/lastSituation").handler(CentralSituationHandler.getInstance().getLastSituationPluviometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/qualitometer/station/:id/:siteId").handler(CentralHandler.getInstance().getAssignmentQualitometerCentrale(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/qualitometer/station/:id").handler(CentralHandler.getInstance().getAssignmentQualitometerCentrales(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/qualitometer/:id").handler(CentralHandler.getInstance().getAssignmentQualitometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/qualitometer").handler(CentralHandler.getInstance().getAssignmentQualitometers(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/qualitometer/:siteId/lastSituation").handler(CentralSituationHandler.getInstance().getLastSituationQualitometer(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/installation/station/:id/:siteId").handler(CentralHandler.getInstance().getAssignmentInstallationCentrale(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/installation/station/:id").handler(CentralHandler.getInstance().getAssignmentInstallationCentrales(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/installation/:id").handler(CentralHandler.getInstance().getAssignmentInstallation(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/installation").handler(CentralHandler.getInstance().getAssignmentInstallations(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/installation/:siteId/lastSituation").handler(CentralSituationHandler.getInstance().getLastSituationInstallation(vertx));
        // The type routes share one path for GET, PUT and DELETE and differ only by method; the
        // bare '/type' takes GET for the list and POST for creation.
        router.get(MATERIEL_CENTRAL_ROUTE + "/type/:id").handler(CentralSituationHandler.getInstance().getType(vertx));
        router.put(MATERIEL_CENTRAL_ROUTE + "/type/:id").handler(CentralSituationHandler.getInstance().updateType(vertx));
        router.delete(MATERIEL_CENTRAL_ROUTE + "/type/:id").handler(CentralSituationHandler.getInstance().deleteType(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/type").handler(CentralSituationHandler.getInstance().getTypes(vertx));
        router.post(MATERIEL_CENTRAL_ROUTE + "/type").handler(CentralSituationHandler.getInstance().createType(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/situation/:stationType/:stationId/event/:eventId").handler(CentralSituationHandler.getInstance().getByEvent(vertx));
        // '/central/situation/range' fits this route with id 'range' and also '/:id/range' with id
        // 'situation'; this route is registered first.
        router.get(MATERIEL_CENTRAL_ROUTE + "/situation/:id").handler(CentralSituationHandler.getInstance().get(vertx));
        router.post(MATERIEL_CENTRAL_ROUTE + "/situation").handler(CentralSituationHandler.getInstance().createCentralSituation(vertx));
        router.put(MATERIEL_CENTRAL_ROUTE + "/situation/:id").handler(CentralSituationHandler.getInstance().updateCentralSituation(vertx));
        router.delete(MATERIEL_CENTRAL_ROUTE + "/situation/:id").handler(CentralSituationHandler.getInstance().deleteCentralSituation(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/:id/lastSituation").handler(CentralSituationHandler.getInstance().getLastSituation(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/:id/situation").handler(CentralSituationHandler.getInstance().getAll(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/:id/range").handler(CentralRangeHandler.getInstance().getCentralRange(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/:id/channel").handler(CentralChannelHandler.getInstance().getCentralChannel(vertx));
        router.post(MATERIEL_CENTRAL_ROUTE + "/:id/channel").handler(CentralChannelHandler.getInstance().createCentralChannel(vertx));
        router.put(MATERIEL_CENTRAL_ROUTE + "/:id/channel").handler(CentralChannelHandler.getInstance().updateCentralChannel(vertx));
        router.delete(MATERIEL_CENTRAL_ROUTE + "/:id/channel").handler(CentralChannelHandler.getInstance().deleteCentralChannel(vertx));
        router.post(MATERIEL_CENTRAL_ROUTE + "/:id/allChannel").handler(CentralChannelHandler.getInstance().updateAllCentralChannel(vertx));
        // The picture and file routes name their parameter :code instead of :id, and their literal
        // suffixes keep them apart from the other '/:id/...' routes.
        router.get(MATERIEL_CENTRAL_ROUTE + "/:code/pictures").handler(CentralHandler.getInstance().getPictureCentral(vertx));
        router.get(MATERIEL_CENTRAL_ROUTE + "/:code/files").handler(CentralHandler.getInstance().getFilesCentral(vertx));
        // The single-segment catch-all routes come last, so every literal path above, such as
        // '/type' or '/lastSituation', is registered before it could be read as an id.
        router.get(MATERIEL_CENTRAL_ROUTE + "/:id").handler(CentralHandler.getInstance().get(vertx));
        router.put(MATERIEL_CENTRAL_ROUTE + "/:id").handler(CentralHandler.getInstance().updateCentral(vertx));
        router.delete(MATERIEL_CENTRAL_ROUTE + "/:id").handler(CentralHandler.getInstance().deleteCentral(vertx));
        // The bare prefix lists all centrals on GET and creates one on POST.
        router.get(MATERIEL_CENTRAL_ROUTE).handler(CentralHandler.getInstance().getAll(vertx));
        router.post(MATERIEL_CENTRAL_ROUTE).handler(CentralHandler.getInstance().createCentral(vertx));

    }
}
