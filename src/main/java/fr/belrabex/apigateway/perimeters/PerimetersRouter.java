/*
 * Registers the perimeter endpoints of the API gateway, binding each HTTP method and path to a
 * handler built by the shared PerimetersHandler instance. The routes cover perimeter folders and
 * their events, private and company owners, owner groups, mortgages, deeds and deed owners,
 * parcels, and perimeters themselves. Each handler factory receives this router's Vert.x instance.
 * getRoute supplies "/perimeters" as this router's path.
 */
package fr.belrabex.apigateway.perimeters;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.perimeters.handler.PerimetersHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Router for perimeter routes
 */
public class PerimetersRouter extends IRouter {


    /**
     * Hands the Vert.x instance to the base class; the vertx field passed to every handler factory
     * below is read from there.
     */
    public PerimetersRouter(final Vertx vertx) {
        super(vertx);
    }


    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Each handler is built once, when routes are registered, not on every request.
        // getInstance is called again for each route.
        router.get("/folders").handler(PerimetersHandler.getInstance().getAll(this.vertx));
        router.post("/folders").handler(PerimetersHandler.getInstance().addPerimetersFolder(this.vertx));
        router.put("/folders").handler(PerimetersHandler.getInstance().updatePerimetersFolder(this.vertx));
        router.delete("/folders").handler(PerimetersHandler.getInstance().deletePerimetersFolder(this.vertx));
        router.get("/folders/:id/lastEvent").handler(PerimetersHandler.getInstance().getPerimeterFolderLastEvent(this.vertx));
        router.post("/folders/event").handler(PerimetersHandler.getInstance().addPerimeterFolderEvent(this.vertx));

        router.get("/owners/private/:folderId").handler(PerimetersHandler.getInstance().getPrivateOwners(this.vertx));
        router.post("/owners/private").handler(PerimetersHandler.getInstance().addPrivateOwnersToGroup(this.vertx));
        router.put("/owners/private").handler(PerimetersHandler.getInstance().updatePrivateOwners(this.vertx));

        router.get("/owners/company/:folderId").handler(PerimetersHandler.getInstance().getCompanyOwners(this.vertx));
        router.post("/owners/company").handler(PerimetersHandler.getInstance().addCompanyOwnersToGroup(this.vertx));
        router.put("/owners/company").handler(PerimetersHandler.getInstance().updateCompanyOwners(this.vertx));

        router.delete("/owners/private").handler(PerimetersHandler.getInstance().deletePrivateOwners(this.vertx));
        router.delete("/owners/company").handler(PerimetersHandler.getInstance().deleteCompanyOwners(this.vertx));

        // This path and the next are separate routes: "ownerGroups" and "ownersGroups" differ by
        // one letter and lead to different handlers.
        router.get("/ownerGroups/:ownerGroup/:cityCode").handler(PerimetersHandler.getInstance().searchGroupsOwners(this.vertx));
        router.get("/ownersGroups/:communalAccount/:cityCode").handler(PerimetersHandler.getInstance().getOwnerGroups(this.vertx));

        router.get("/mortgages").handler(PerimetersHandler.getInstance().getMortgages(this.vertx));
        router.get("/mortgages/:publicationNumber/:cityCode").handler(PerimetersHandler.getInstance().searchMortgages(this.vertx));

        router.get("/deed/:hypotheticalId").handler(PerimetersHandler.getInstance().getDeed(this.vertx));

        // This single-parameter GET matches any one-segment path. If routes are tried in the order
        // added, as a Vert.x Router does, GET "/mortgages" reaches its own handler first because
        // it was registered above. Moving this line higher could let a path such as "/mortgages"
        // be read as a folderId.
        router.get("/:folderId").handler(PerimetersHandler.getInstance().getPerimeters(this.vertx));

        // These two GETs differ in segment count, so they never match the same path. The POSTs to
        // "/parcels/search" and "/parcels/get" use a different method, so they don't clash either.
        router.get("/parcels/:folderId").handler(PerimetersHandler.getInstance().getFolderParcels(this.vertx));
        router.get("/parcels/:folderId/:perimeterId").handler(PerimetersHandler.getInstance().getParcels(this.vertx));

        router.get("/parcels/:folderId/:perimeterId/ownerGroups").handler(PerimetersHandler.getInstance().getOwnersGroups(this.vertx));
        router.post("/parcels/search").handler(PerimetersHandler.getInstance().searchParcels(this.vertx));
        router.post("/parcels/get").handler(PerimetersHandler.getInstance().getParcel(this.vertx));

        // Create, update and delete for a single parcel share one path and are told apart only by
        // the HTTP method. The deed and deedsOwner routes below follow the same pattern.
        router.post("/parcel").handler(PerimetersHandler.getInstance().addParcel(this.vertx));
        router.put("/parcel").handler(PerimetersHandler.getInstance().updateParcel(this.vertx));
        router.delete("/parcel").handler(PerimetersHandler.getInstance().deleteParcel(this.vertx));

        router.post("/deed").handler(PerimetersHandler.getInstance().addDeed(this.vertx));
        router.delete("/deed").handler(PerimetersHandler.getInstance().deleteDeed(this.vertx));
        router.put("/deed").handler(PerimetersHandler.getInstance().updateDeed(this.vertx));
        router.post("/deedsOwner").handler(PerimetersHandler.getInstance().addDeedOwner(this.vertx));
        router.delete("/deedsOwner").handler(PerimetersHandler.getInstance().deleteDeedOwner(this.vertx));
        router.put("/deedsOwner").handler(PerimetersHandler.getInstance().updateDeedOwner(this.vertx));

        // The router's root path carries create, update and delete for the perimeter itself.
        router.post("/").handler(PerimetersHandler.getInstance().createPerimeter(this.vertx));
        router.put("/").handler(PerimetersHandler.getInstance().updatePerimeter(this.vertx));
        router.delete("/").handler(PerimetersHandler.getInstance().deletePerimeter(this.vertx));
    }

    /**
     * Path prefix reported for this router's routes.
     */
    @Override
    public String getRoute() {
        return "/perimeters";
    }

}
