/*
 * Exposes the public referential search at searchaquadb, registering both POST and GET only when
 * API_PUBLIQUE parses to 1. Otherwise it only prints the value it read.
 */
package fr.belrabex.apigateway.publique.referential;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.publique.referential.handler.PublicReferentialHandler;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class PublicReferentialRouter extends IRouter {

    public PublicReferentialRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        // Each call below asks the same PublicReferentialHandler instance for a new handler, so
        // the two routes get separate but identical lambdas.
        if (Integer.valueOf(ConfUtil.getEnv( "API_PUBLIQUE", "0")) == 1){
            System.out.println("API PUBLIQUE ACTIVEE");
            // GET and POST share one handler, which forwards the request's JSON body, or {} without one.
            router.post("/searchaquadb").handler(PublicReferentialHandler.getInstance().getAll(vertx));
            router.get("/searchaquadb").handler(PublicReferentialHandler.getInstance().getAll(vertx));
        } else {
            System.out.println("Pas d'API PUBLIQUE " + Integer.valueOf(ConfUtil.getEnv( "API_PUBLIQUE", "0")));
        }
    }

    @Override
    public String getRoute() {
        return "/public/referential";
    }
}
