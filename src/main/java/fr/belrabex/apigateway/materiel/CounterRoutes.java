/*
 * Registers a single GET on '/counter' that hands every request to the handler returned by
 * CounterHandler.getAll.
 */
package fr.belrabex.apigateway.materiel;

import fr.belrabex.apigateway.materiel.handler.CounterHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class CounterRoutes {
    private static String MATERIEL_COUNTER_ROUTE = "/counter";

    public static void getRoutes(SwaggerRouter router, Vertx vertx){

        //Ajout des routes
        router.get(MATERIEL_COUNTER_ROUTE).handler(CounterHandler.getInstance().getAll(vertx));

    }
}
