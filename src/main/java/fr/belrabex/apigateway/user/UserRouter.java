/*
 * Declares the user-related HTTP paths, binding each method and relative path to a handler closure
 * from the UserHandler or UserMessageHandler singleton. All routes are registered in one pass
 * inside implementRoutes, and getRoute reports "/user". Many paths share a prefix and differ only
 * in a literal segment or a parameter such as :login or :id. Where a literal path and a parameter
 * path of the same method and segment count could both match, the literal one is registered first,
 * for example /light before /:login and /statistic/cms before /statistic/:login.
 */
package fr.belrabex.apigateway.user;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.user.handler.UserHandler;
import fr.belrabex.apigateway.user.handler.UserMessageHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Router of user
 */
public class UserRouter extends IRouter {

    /**
     * The Vertx instance is handed to IRouter, and implementRoutes reads it back as the inherited
     * vertx field when building each handler.
     */
    public UserRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {

        router.get("/ping").handler(
                UserHandler.getInstance().ping(vertx)
        );

        // The play-evolution resource is read as a whole collection, while the update and delete
        // routes below address a single entry through :id.
        router.get("/aquaparc/playevolution").handler(
                UserHandler.getInstance().getPlayEvolution(vertx)
        );

        router.put("/aquaparc/playevolution/:id").handler(
                UserHandler.getInstance().updatePlayEvolution(vertx)
        );

        router.delete("/aquaparc/playevolution/:id").handler(
                UserHandler.getInstance().deletePlayEvolution(vertx)
        );

        router.get("/ping").handler(
                UserHandler.getInstance().ping(vertx)
        );

        router.get("/ping").handler(
                UserHandler.getInstance().ping(vertx)
        );

        // GET /listRight is served by getAllUsersOfFilter; the path and the handler name differ,
        // so search by handler when tracing this route.
        router.get("/listRight").handler(
                UserHandler.getInstance().getAllUsersOfFilter(vertx)
        );

        router.get("/applicationHabilitations").handler(
                UserHandler.getInstance().getApplicationHabilitations(vertx)
        );

        router.post("/setNewDevice").handler(
                UserHandler.getInstance().setNewDevice(vertx)
        );

        router.post("/sendNotif").handler(
                UserHandler.getInstance().sendNotif(vertx)
        );

        router.get("/mobileNotifications").handler(
                UserHandler.getInstance().getAllMobileNotifications(vertx)
        );

        // getHabilitations is bound here with a :login segment and again on the bare path, so the
        // same handler receives requests with and without the login parameter.
        router.get("/habilitations/:login").handler(
                UserHandler.getInstance().getHabilitations(vertx)
        );

        /** getHabilitations alias */
        router.get("/habilitations").handler(
                UserHandler.getInstance().getHabilitations(vertx)
        );

        router.put("/habilitations/:login").handler(
                UserHandler.getInstance().updateHabilitations(vertx)
        );

        router.get("/habilitations/observatory/:login").handler(
                UserHandler.getInstance().getObservatoryHabilitations(vertx)
        );

        // GET /parameters and GET /parameters/:login use two different handlers, and PUT on the
        // login path goes to updateParameters; these plural paths are separate from the singular
        // /parameter routes further down.
        router.get("/parameters").handler(
                UserHandler.getInstance().getParameters(vertx)
        );

        router.get("/parameters/:login").handler(
                UserHandler.getInstance().getParametersByLogin(vertx)
        );

        router.put("/parameters/:login").handler(
                UserHandler.getInstance().updateParameters(vertx)
        );

        router.get("/bookmarks").handler(
                UserHandler.getInstance().getBookmarks(vertx)
        );

        //Alias route for layer theme
        router.get("/theme/all").handler(
                UserHandler.getInstance().getLayers(vertx)
        );

        // GET and POST on /theme reach getLayersByLogin and assignThemes, and /theme/all above
        // uses a third handler, getLayers.
        router.get("/theme").handler(
                UserHandler.getInstance().getLayersByLogin(vertx)
        );

        router.post("/theme").handler(
                UserHandler.getInstance().assignThemes(vertx)
        );

        router.get("/checkAllowSites/:login").handler(
                UserHandler.getInstance().checkAllowSites(vertx)
        );

        // GET and PUT share /station/:login, splitting the read and the update of a user's
        // stations between getStations and updateUserStation.
        router.get("/station/:login").handler(
                UserHandler.getInstance().getStations(vertx)
        );

        router.put("/station/:login").handler(
                UserHandler.getInstance().updateUserStation(vertx)
        );

        router.get("/keyfigures/:login").handler(
                UserHandler.getInstance().getKeyFigures(vertx)
        );

        // The literal statistic paths cms, usage and station are registered before GET
        // /statistic/:login, so those words are not taken as logins there.
        router.get("/statistic/cms").handler(
                UserHandler.getInstance().getAllCmsStatistics(vertx)
        );

        router.get("/statistic/usage").handler(
                UserHandler.getInstance().getAllUsageStatistics(vertx)
        );

        router.get("/statistic/station").handler(
                UserHandler.getInstance().getAllStationStatistics(vertx)
        );

        router.get("/statistic/cgu/:login").handler(
                UserHandler.getInstance().getCGUDate(vertx)
        );

        router.get("/statistic/:login").handler(
                UserHandler.getInstance().getStatistics(vertx)
        );

        router.get("/statistic").handler(
                UserHandler.getInstance().getAllStatistics(vertx)
        );

        // The per-login variants have three segments, so they cannot overlap /statistic/:login and
        // can safely follow it.
        router.get("/statistic/station/:login").handler(
                UserHandler.getInstance().getStationStatistics(vertx)
        );

        router.get("/statistic/usage/:login").handler(
                UserHandler.getInstance().getUsageStatistics(vertx)
        );

        router.get("/statistic/cms/:login").handler(
                UserHandler.getInstance().getCmsStatistics(vertx)
        );

        // The collection root takes POST, GET and PUT with no login in the path; /light is a
        // second listing route with its own handler, getAllLight.
        router.post("/").handler(
                UserHandler.getInstance().create(vertx)
        );

        router.get("/").handler(
                UserHandler.getInstance().getAll(vertx)
        );

        router.get("/light").handler(
                UserHandler.getInstance().getAllLight(vertx)
        );

        router.put("/").handler(
                UserHandler.getInstance().put(vertx)
        );

        // Two path parameters, stationType and code, reach userHasStationRights; unlike most user
        // routes, this one has no :login segment.
        router.get("/rights/:stationType/:code").handler(
                UserHandler.getInstance().userHasStationRights(vertx)
        );

        router.get("/applicative").handler(
                UserHandler.getInstance().getApplicativeUsers(vertx)
        );

        // Station filters use /filters/station for GET, POST, PUT and DELETE with no id in the
        // path; execute, execute/tmp and request are separate POST paths beneath it.
        router.get("/filters/station").handler(
                UserHandler.getInstance().getFilters(vertx)
        );

        // TODO : change filter execution to 1 method only -> do another controller dedicated for tmp filters (user parameter
        //  save and get, etc..)
        router.post("/filters/station/execute").handler(
                UserHandler.getInstance().executeFilter(vertx)
        );

        router.post("/filters/station/execute/tmp").handler(
                UserHandler.getInstance().executeTmpFilter(vertx)
        );

        router.post("/filters/station/request").handler(
                UserHandler.getInstance().getFilterParamList(vertx)
        );

        router.post("/filters/station").handler(
                UserHandler.getInstance().createFilter(vertx)
        );

        router.put("/filters/station").handler(
                UserHandler.getInstance().updateFilter(vertx)
        );

        router.delete("/filters/station").handler(
                UserHandler.getInstance().deleteFilter(vertx)
        );

        // Bookmarks are written through the singular /bookmark with POST and DELETE, but read
        // through the plural /bookmarks above.
        router.post("/bookmark").handler(
                UserHandler.getInstance().postBookmark(vertx)
        );

        router.delete("/bookmark").handler(
                UserHandler.getInstance().deleteBookmark(vertx)
        );

        router.post("/parameter").handler(
                UserHandler.getInstance().postParameter(vertx)
        );

        router.put("/parameter").handler(
                UserHandler.getInstance().putParameter(vertx)
        );

        router.delete("/parameter").handler(
                UserHandler.getInstance().deleteParameter(vertx)
        );

        // GET on the bare path lists all entries, the :parameter form reads or updates one, and
        // POST on the trailing-slash path goes to the plural updateSieauParameters.
        router.get("/parameter/sieau").handler(
                UserHandler.getInstance().getAllSieauParameters(vertx)
        );

        router.get("/parameter/sieau/:parameter").handler(
                UserHandler.getInstance().getSieauParameter(vertx)
        );

        router.put("/parameter/sieau/:parameter").handler(
                UserHandler.getInstance().updateSieauParameter(vertx)
        );

        router.post("/parameter/sieau/").handler(
                UserHandler.getInstance().updateSieauParameters(vertx)
        );

        // DELETE /:login accepts any single segment, so the literal one-segment DELETE paths
        // /bookmark and /parameter are registered above it.
        router.delete("/:login").handler(
                UserHandler.getInstance().delete(vertx)
        );

        // GET /view is registered before GET /:login below, so view is not read as a login.
        router.get("/view").handler(
                UserHandler.getInstance().getUserViews(vertx)
        );

        router.get("/view/generic").handler(
                UserHandler.getInstance().getGenericViews(vertx)
        );

        router.post("/view").handler(
                UserHandler.getInstance().postUserViews(vertx)
        );

        router.post("/view/generic").handler(
                UserHandler.getInstance().postGenericViews(vertx)
        );

        // Matches any one-segment GET path; every literal one-segment GET route of this router is
        // registered above it.
        router.get("/:login").handler(
                UserHandler.getInstance().get(vertx)
        );

        // PUT /password goes to changePassword with no login in the path, while PUT
        // /password/:login goes to updatePassword.
        router.put("/password").handler(
                UserHandler.getInstance().changePassword(vertx)
        );

        router.put("/password/:login").handler(
                UserHandler.getInstance().updatePassword(vertx)
        );

        // POST /duplicate/:login reaches duplicate with the login taken from the path.
        router.post("/duplicate/:login").handler(
                UserHandler.getInstance().duplicate(vertx)
        );

        /*
         * Message section
         */
        router.get("/messages/last").handler(
                UserMessageHandler.getInstance().getLastMessages(vertx)
        );

        // GET /messages/last is registered just before this route, so last is not read as a
        // message id.
        router.get("/messages/:id").handler(
                UserMessageHandler.getInstance().getMessage(vertx)
        );

        // The by-login and by-cms lookups each sit under their own literal segment, so they cannot
        // clash with /messages/:id.
        router.get("/messages/login/:login").handler(
                UserMessageHandler.getInstance().getMessageByLogin(vertx)
        );

        router.get("/messages/cms/:id").handler(
                UserMessageHandler.getInstance().getMessageByCms(vertx)
        );

        // Message writes: POST on the collection, PUT and DELETE on one id, plus bulk deletes by
        // login and by cms.
        router.post("/messages").handler(
                UserMessageHandler.getInstance().createMessage(vertx)
        );

        router.put("/messages/:id").handler(
                UserMessageHandler.getInstance().updateMessage(vertx)
        );

        router.delete("/messages/:id").handler(
                UserMessageHandler.getInstance().deleteMessage(vertx)
        );

        router.delete("/messages/login/:login").handler(
                UserMessageHandler.getInstance().deleteMessageByLogin(vertx)
        );

        router.delete("/messages/cms/:id").handler(
                UserMessageHandler.getInstance().deleteMessageByCms(vertx)
        );

        /*
         * Message Destination section
         */
        router.get("/messagesDest/conv/:login/:dest").handler(
                UserMessageHandler.getInstance().getMessageDest(vertx)
        );

        // Destination reads are split by a literal segment (conv, id, login, dest), giving each
        // lookup key its own path.
        router.get("/messagesDest/id/:id").handler(
                UserMessageHandler.getInstance().getMessageDestById(vertx)
        );

        router.get("/messagesDest/login/:login").handler(
                UserMessageHandler.getInstance().getMessageDestByLogin(vertx)
        );

        router.get("/messagesDest/dest/:login").handler(
                UserMessageHandler.getInstance().getMessageDestByLoginDest(vertx)
        );

        router.post("/messagesDest").handler(
                UserMessageHandler.getInstance().createMessageDest(vertx)
        );

        router.put("/messagesDest/:id").handler(
                UserMessageHandler.getInstance().updateMessageDest(vertx)
        );

        // DELETE /messagesDest/info and /messagesDest/conv carry no identifier in the path, unlike
        // the id, login and dest deletes that follow.
        router.delete("/messagesDest/info").handler(
                UserMessageHandler.getInstance().deleteMessageDest(vertx)
        );

        router.delete("/messagesDest/conv").handler(
                UserMessageHandler.getInstance().deleteMessageDestByConv(vertx)
        );

        router.delete("/messagesDest/id/:id").handler(
                UserMessageHandler.getInstance().deleteMessageDestById(vertx)
        );

        router.delete("/messagesDest/login/:login").handler(
                UserMessageHandler.getInstance().deleteMessageDestByLogin(vertx)
        );

        router.delete("/messagesDest/dest/:login").handler(
                UserMessageHandler.getInstance().deleteMessageDestByLoginDest(vertx)
        );
    }

    @Override
    public String getRoute() {
        // Route string this router returns from IRouter's getRoute; every path registered above is
        // written relative to it.
        return "/user";
    }
}
