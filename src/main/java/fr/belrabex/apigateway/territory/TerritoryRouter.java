/*
 * Registers the territory endpoints on a SwaggerRouter, pairing each HTTP method and path with a
 * handler built by one of four handler singletons. The handlers are built once, when
 * implementRoutes runs. Each handler then serves every matching request with the vertx field
 * inherited from IRouter. getRoute supplies the "/territory" string for the base class.
 */
package fr.belrabex.apigateway.territory;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.territory.handler.AssolementsHandler;
import fr.belrabex.apigateway.territory.handler.MatricesHandler;
import fr.belrabex.apigateway.territory.handler.ScenariosHandler;
import fr.belrabex.apigateway.territory.handler.TerritoiresHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class TerritoryRouter extends IRouter {

    /**
     * Passes vertx to IRouter, whose vertx field implementRoutes then hands to every handler
     * factory.
     */
    public TerritoryRouter(Vertx vertx) { super(vertx); }

    /**
     * Each factory call below runs once, at registration, and returns a lambda. The same singleton
     * from getInstance backs every route of its group. Paths with :id expose the segment that
     * handlers read through getParam("id").
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Assolement CRUD: the collection-wide POST and DELETE carry their data in the request
        // body, while the territoires/:id variants address the assolements of one territory by its
        // id.
        router.get("/assolements").handler(AssolementsHandler.getInstance().getAllAssolements(vertx));
        router.get("/assolements/territoires/:id").handler(AssolementsHandler.getInstance().getAssolementsByTerritoryId(vertx));
        router.post("/assolements").handler(AssolementsHandler.getInstance().createAssolements(vertx));
        router.put("/assolements/territoires/:id").handler(AssolementsHandler.getInstance().updateAssolements(vertx));
        router.delete("/assolements").handler(AssolementsHandler.getInstance().deleteAssolements(vertx));
        router.delete("/assolements/territoires/:id").handler(AssolementsHandler.getInstance().deleteAssolementsByTerritoryId(vertx));

        // Excel import takes its content from the request body, while export names its target by
        // :id in the path.
        router.post("/assolements/upload").handler(AssolementsHandler.getInstance().uploadAssolementExcel(vertx));
        router.get("/assolements/export/:id").handler(AssolementsHandler.getInstance().exportAssolementExcel(vertx));
        // RPG figures are also served by AssolementsHandler, with one read per territory id.
        router.get("/rpg/averageTerritory/:id").handler(AssolementsHandler.getInstance().getAverageRPGByTerritory(vertx));
        router.get("/rpg/surfacesTerritory/:id").handler(AssolementsHandler.getInstance().getSurfacesRPGByTerritory(vertx));

        // Zones surfaces mirror the assolement routes path for path, each with its own routing key
        // in AssolementsHandler.
        router.get("/zonesSurfaces").handler(AssolementsHandler.getInstance().getAllZonesSurfaces(vertx));
        router.get("/zonesSurfaces/territoires/:id").handler(AssolementsHandler.getInstance().getZonesSurfacesByTerritoryId(vertx));
        router.post("/zonesSurfaces").handler(AssolementsHandler.getInstance().createZonesSurfaces(vertx));
        router.put("/zonesSurfaces/territoires/:id").handler(AssolementsHandler.getInstance().updateZonesSurfaces(vertx));
        router.delete("/zonesSurfaces").handler(AssolementsHandler.getInstance().deleteZonesSurfaces(vertx));
        router.delete("/zonesSurfaces/territoires/:id").handler(AssolementsHandler.getInstance().deleteZonesSurfacesByTerritoryId(vertx));

        // Territoire routes: the descriptif and users updates get their own PUT paths, separate
        // from the general PUT /territoires/:id update.
        router.get("/territoires").handler(TerritoiresHandler.getInstance().getAll(vertx));
        router.get("/territoires/:id").handler(TerritoiresHandler.getInstance().get(vertx));
        router.put("/territoires/:id").handler(TerritoiresHandler.getInstance().update(vertx));
        router.put("/territoires/descriptif/:id").handler(TerritoiresHandler.getInstance().updateDescriptif(vertx));
        router.put("/territoires/users/:id").handler(TerritoiresHandler.getInstance().addUsers(vertx));
        router.post("/territoires").handler(TerritoiresHandler.getInstance().create(vertx));
        router.delete("/territoires/:id").handler(TerritoiresHandler.getInstance().deleteTerritoire(vertx));

        // Matrix routes cover reads, creation, updates, value insertion, Excel upload and export,
        // deletion and autoFill, each addressed by :id in the path where needed.
        router.get("/matrices").handler(MatricesHandler.getInstance().getAll(vertx));
        router.get("/matrices/:id").handler(MatricesHandler.getInstance().get(vertx));
        router.get("/matrices/territoires/:id").handler(MatricesHandler.getInstance().getByTerritoryId(vertx));
        router.delete("/matrices/territoires/:id").handler(MatricesHandler.getInstance().deleteMatricesByTerritory(vertx));
        router.post("/matrices").handler(MatricesHandler.getInstance().create(vertx));
        router.put("/matrices/:id").handler(MatricesHandler.getInstance().update(vertx));
        router.post("/matrices/values/:id").handler(MatricesHandler.getInstance().insertValues(vertx));
        router.post("/matrices/upload/:id").handler(MatricesHandler.getInstance().uploadExcel(vertx));
        router.get("/matrices/export/:id").handler(MatricesHandler.getInstance().exportExcel(vertx));
        router.delete("/matrices/:id").handler(MatricesHandler.getInstance().deleteMatrice(vertx));
        router.post("/matrices/autoFill/:id").handler(MatricesHandler.getInstance().autoFill(vertx));

        // Scenarios can be read or deleted per matrice id as well as by their own id.
        router.get("/scenarios/matrice/:id").handler(ScenariosHandler.getInstance().getByMatriceId(vertx));
        router.get("/scenarios/:id").handler(ScenariosHandler.getInstance().get(vertx));
        router.get("/scenarios").handler(ScenariosHandler.getInstance().getAll(vertx));
        // Fetching several scenarios uses POST on a separate path, /scenariosMultiple, instead of
        // a GET.
        router.post("/scenariosMultiple").handler(ScenariosHandler.getInstance().getMultiple(vertx));
        router.post("/scenarios").handler(ScenariosHandler.getInstance().create(vertx));
        router.put("/scenarios/:id").handler(ScenariosHandler.getInstance().update(vertx));
        router.delete("/scenarios/matrice/:id").handler(ScenariosHandler.getInstance().deleteByMatriceId(vertx));
        router.delete("/scenarios/:id").handler(ScenariosHandler.getInstance().delete(vertx));
        // Starting a scenario is exposed as a GET on /scenarios/start/:id.
        router.get("/scenarios/start/:id").handler(ScenariosHandler.getInstance().start(vertx));
    }

    /**
     * Returns the route string "/territory", which identifies this router to IRouter.
     */
    @Override
    public String getRoute() {
        return "/territory";
    }
}
