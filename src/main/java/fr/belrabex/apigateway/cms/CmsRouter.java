/*
 * Exposes the CMS endpoints under the "/cms" prefix, wiring each method and path to a handler from
 * one of three shared instances. CmsHandler serves content, categories, bookmarks, models,
 * followers, messages and descriptions, DocumentsStatsHandler serves document statistics, and
 * SurveyHandler serves surveys. Declaration order matters in a router that tries routes in that
 * order: the generic "/:id", "/:id/:lang" and "/survey/:id" patterns come after literal paths such
 * as "/model", "/scheduler" or "/survey/offline", which they would otherwise capture.
 */
package fr.belrabex.apigateway.cms;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.cms.handler.CmsHandler;
import fr.belrabex.apigateway.cms.handler.DocumentsStatsHandler;
import fr.belrabex.apigateway.cms.handler.SurveyHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CmsRouter extends IRouter {

    public CmsRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    public String getRoute() {
        return "/cms";
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {

        // Static route
        router.get("/ping").handler(CmsHandler.getInstance().ping(vertx));
        // No POST pattern here has a single parameter segment, so literal one-segment POST paths
        // like this one cannot be shadowed.
        router.post("/testSms").handler(CmsHandler.getInstance().testSms(vertx));
        // "/scheduler/last/:id" has three segments, so "/scheduler/:id" never captures it.
        router.get("/scheduler").handler(CmsHandler.getInstance().getAllCmsScheduler(vertx));
        router.get("/scheduler/:id").handler(CmsHandler.getInstance().getCmsScheduler(vertx));
        router.get("/scheduler/last/:id").handler(CmsHandler.getInstance().getLastCmsScheduler(vertx));

        // GET, POST, PUT and DELETE on categories share the bare "/category" path with no path
        // parameter; only the single-item read takes an id in the path.
        router.get("/category").handler(CmsHandler.getInstance().getAllCategory(vertx));
        router.post("/category").handler(CmsHandler.getInstance().postCmsCategory(vertx));
        router.put("/category").handler(CmsHandler.getInstance().putCmsCategory(vertx));
        router.delete("/category").handler(CmsHandler.getInstance().deleteCmsCategory(vertx));
        router.get("/category/:id").handler(CmsHandler.getInstance().getCmsCategory(vertx));
        router.get("/bookmark").handler(CmsHandler.getInstance().getAllCmsBookmark(vertx));
        router.post("/bookmark").handler(CmsHandler.getInstance().postCmsBookmark(vertx));
        router.delete("/bookmark").handler(CmsHandler.getInstance().deleteCmsBookmark(vertx));


        router.get("/withoutWP").handler(CmsHandler.getInstance().getAllWithoutWP(vertx));
        router.get("/model").handler(CmsHandler.getInstance().getAllCMSModel(vertx));
        // This two-segment GET is placed before "/:id/:lang", which would also match
        // "/5/category", with "category" as the lang.
        router.get("/:idCategory/category").handler(CmsHandler.getInstance().getByCategory(vertx));
        router.post("/:id/facebook").handler(CmsHandler.getInstance().facebookPostCms(vertx));
        router.post("/:id/mail").handler(CmsHandler.getInstance().mailPostCms(vertx));
        router.post("/:id/model/send").handler(CmsHandler.getInstance().sendCmsByModel(vertx));
        // GET "/documents/stats" comes before the generic "/:id/:lang", which would otherwise read
        // it as id "documents" and lang "stats".
        router.get("/documents/stats/user/:login").handler(DocumentsStatsHandler.getInstance().getByLogin(vertx));
        router.get("/documents/stats/module/:module").handler(DocumentsStatsHandler.getInstance().getByModule(vertx));
        router.get("/documents/stats").handler(DocumentsStatsHandler.getInstance().getAll(vertx));
        router.post("/documents/stats").handler(DocumentsStatsHandler.getInstance().createDocumentStat(vertx));
        // GET "/survey/offline" is declared before "/survey/:id", which would otherwise take
        // "offline" as a survey id. The literal "/survey/date/:visitDate" also comes before the
        // three-segment "/survey/:idSurvey/:idInstallation".
        router.put("/survey/:id/answers/:type/:code").handler(SurveyHandler.getInstance().updateSurveyAnswersByUser(vertx));
        router.get("/survey/date/:visitDate").handler(SurveyHandler.getInstance().getCMSSurveyId(vertx));
        router.get("/survey/:idSurvey/:idInstallation").handler(SurveyHandler.getInstance().getRestrictedCMSSurvey(vertx));
        router.get("/survey/offline").handler(SurveyHandler.getInstance().getOfflineCMSSurveys(vertx));
        router.get("/survey/:id").handler(SurveyHandler.getInstance().getCMSSurvey(vertx));
        // Model reads, creations and updates, for a model and for its stations, obstacles and tide
        // gauges. Updates without an id use the bare collection path, while the ":cmsId" forms
        // address the entries of one CMS.
        router.get("/model/:id").handler(CmsHandler.getInstance().getCMSModel(vertx));
        router.delete("/model/:id").handler(CmsHandler.getInstance().deleteCMSModel(vertx));
        router.post("/model").handler(CmsHandler.getInstance().createCMSModel(vertx));
        router.put("/model").handler(CmsHandler.getInstance().updateCMSModel(vertx));
        router.get("/model/:id/stations").handler(CmsHandler.getInstance().getCMSModelStations(vertx));
        router.get("/model/stations/:cmsId").handler(CmsHandler.getInstance().getCmsStations(vertx));
        router.post("/model/stations").handler(CmsHandler.getInstance().createCMSModelStations(vertx));
        router.put("/model/stations").handler(CmsHandler.getInstance().updateCMSModelStations(vertx));
        router.put("/model/stations/:cmsId").handler(CmsHandler.getInstance().updateCmsStations(vertx));
        router.get("/model/:id/obstacles").handler(CmsHandler.getInstance().getCMSModelObstacles(vertx));
        router.get("/model/obstacles/:cmsId").handler(CmsHandler.getInstance().getCmsObstacles(vertx));
        router.post("/model/obstacles").handler(CmsHandler.getInstance().createCMSModelObstacles(vertx));
        router.put("/model/obstacles").handler(CmsHandler.getInstance().updateCMSModelObstacles(vertx));
        router.put("/model/obstacles/:cmsId").handler(CmsHandler.getInstance().updateCmsObstacles(vertx));
        router.get("/model/:id/tidegauges").handler(CmsHandler.getInstance().getCMSModelTideGauges(vertx));
        router.get("/model/tidegauges/:cmsId").handler(CmsHandler.getInstance().getCmsTideGauges(vertx));
        router.post("/model/tidegauges").handler(CmsHandler.getInstance().createCMSModelTideGauges(vertx));
        router.put("/model/tidegauges").handler(CmsHandler.getInstance().updateCMSModelTideGauges(vertx));
        router.put("/model/tidegauges/:cmsId").handler(CmsHandler.getInstance().updateCmsTideGauges(vertx));
        router.get("/model/:id/play").handler(CmsHandler.getInstance().playCMSModel(vertx));
        router.get("/model/:id/export").handler(CmsHandler.getInstance().getJSONCMSModel(vertx));
        router.post("/regenerate").handler(CmsHandler.getInstance().regenerateCms(vertx));
        router.get("/follower/:id").handler(CmsHandler.getInstance().getCMSFollowers(vertx));
        // PUT and DELETE share "/follower/:login/:id", so the HTTP method alone chooses between
        // adding and removing.
        router.put("/follower/:login/:id").handler(CmsHandler.getInstance().addCMSFollower(vertx));
        router.delete("/follower/:login/:id").handler(CmsHandler.getInstance().deleteCMSFollower(vertx));
        router.get("/messages/:id").handler(CmsHandler.getInstance().getCMSMessages(vertx));
        // PUT "/message" adds a message and PUT "/message/:id" archives one; reads use the plural
        // "/messages/:id".
        router.put("/message").handler(CmsHandler.getInstance().addCMSMessage(vertx));
        router.put("/message/:id").handler(CmsHandler.getInstance().archiveCMSMessage(vertx));

        // Descriptions are read by CMS id in the path, while add and delete use the bare
        // "/descriptions" path.
        router.get("/descriptions/:cmsId").handler(CmsHandler.getInstance().getAllDescriptionsByCmsId(vertx));
        router.post("/descriptions").handler(CmsHandler.getInstance().addCmsDescriptions(vertx));
        router.delete("/descriptions").handler(CmsHandler.getInstance().deleteCmsDescriptions(vertx));

        // The generic item routes sit near the end, so the literal one- and two-segment GET, PUT
        // and DELETE paths above are tried first.
        router.get("/:id").handler(CmsHandler.getInstance().get(vertx));
        router.get("/:id/:lang").handler(CmsHandler.getInstance().getByLang(vertx));
        router.put("/:id").handler(CmsHandler.getInstance().putCms(vertx));
        router.delete("/:id").handler(CmsHandler.getInstance().deleteCms(vertx));
        // These put the action first and the id second, the reverse of "/:id/facebook" and
        // "/:id/mail".
        router.post("/send/:id").handler(CmsHandler.getInstance().sendCMS(vertx));
        router.post("/duplicate/:id").handler(CmsHandler.getInstance().duplicateCMS(vertx));
        router.get("/").handler(CmsHandler.getInstance().getAll(vertx));
        router.post("/").handler(CmsHandler.getInstance().postCms(vertx));
    }
}
