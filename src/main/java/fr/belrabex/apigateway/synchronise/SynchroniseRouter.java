/*
 * Mounts thirteen GET routes under "/synchronise", one for each referential kind. Every route is
 * bound to a handler from the same SynchroniseHandler.support factory, which is given an
 * upper-case label and the ReferencialRouting key for that kind. The routes differ only in these
 * two arguments, and the handler decides how they are used. Adding a referential takes one more
 * line here with its label and its routing key.
 */
package fr.belrabex.apigateway.synchronise;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.synchronise.handler.SynchroniseHandler;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Router defining the routes to synchronise the referential part
 */
public class SynchroniseRouter extends IRouter {

    public SynchroniseRouter(Vertx vertx) {
        super(vertx);
    }

    /**
     * Implement the synchronisation routes
     * @param router to implement route
     */
    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Labels are plain strings, so a typo is not caught at compile time. Keep each path, label
        // and routing key together when editing, because their wording differs: for example
        // "/methode" pairs with "METHODES" and REFERENTIAL_SYNCHRONISE_METHOD.
        router.get("/support").handler(SynchroniseHandler.getInstance().support(vertx, "SUPPORTS", ReferencialRouting.REFERENTIAL_SYNCHRONISE_SUPPORT()));
        router.get("/methode").handler(SynchroniseHandler.getInstance().support(vertx, "METHODES", ReferencialRouting.REFERENTIAL_SYNCHRONISE_METHOD()));
        router.get("/taxon").handler(SynchroniseHandler.getInstance().support(vertx, "TAXONS", ReferencialRouting.REFERENTIAL_SYNCHRONISE_TAXON()));
        router.get("/intervenant").handler(SynchroniseHandler.getInstance().support(vertx, "INTERVENANTS", ReferencialRouting.REFERENTIAL_SYNCHRONISE_INTERVENANT()));
        router.get("/fraction").handler(SynchroniseHandler.getInstance().support(vertx, "FRACTIONS", ReferencialRouting.REFERENTIAL_SYNCHRONISE_FRACTION()));
        router.get("/unite").handler(SynchroniseHandler.getInstance().support(vertx, "UNITES", ReferencialRouting.REFERENTIAL_SYNCHRONISE_UNIT()));
        router.get("/network").handler(SynchroniseHandler.getInstance().support(vertx, "RESEAUX", ReferencialRouting.REFERENTIAL_SYNCHRONISE_NETWORK()));
        router.get("/watermass").handler(SynchroniseHandler.getInstance().support(vertx, "MASSES_EAUX", ReferencialRouting.REFERENTIAL_SYNCHRONISE_WATERMASS()));
        router.get("/city").handler(SynchroniseHandler.getInstance().support(vertx, "COMMUNES", ReferencialRouting.REFERENTIAL_SYNCHRONISE_CITY()));
        router.get("/parametre").handler(SynchroniseHandler.getInstance().support(vertx, "PARAMETRES", ReferencialRouting.REFERENTIAL_SYNCHRONISE_PARAMETRE()));
        // This key is PARAMETER_GROUP_SYNCHRONISE, the only one here that does not use the
        // REFERENTIAL_SYNCHRONISE_ prefix.
        router.get("/groupparametre").handler(SynchroniseHandler.getInstance().support(vertx, "GROUPEPARAMETRES", ReferencialRouting.PARAMETER_GROUP_SYNCHRONISE()));
        router.get("/bassindce").handler(SynchroniseHandler.getInstance().support(vertx, "BASSINS_VERSANTS", ReferencialRouting.REFERENTIAL_SYNCHRONISE_BASSINDCE()));
        router.get("/entitehydro").handler(SynchroniseHandler.getInstance().support(vertx, "ENTITES_HYDROGEOLOGIQUES", ReferencialRouting.REFERENTIAL_SYNCHRONISE_ENTITEHYDRO()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRoute() {
        // Base path that this router reports for the synchronisation routes above.
        return "/synchronise";
    }
}
