/*
 * Provides a liveness endpoint that answers every request with 204 No Content without touching
 * headers, body or any backend; one shared instance comes from getInstance.
 */
package fr.belrabex.apigateway.auth.handler;

import fr.belrabex.apigateway.ResponseUtil;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class CheckHandler {
    private static CheckHandler instance;

    public Handler<RoutingContext> checkApi(Vertx verx) {
        return r -> {
            ResponseUtil.getResponse(r.response(), 204).end();
        };
    }

    public static CheckHandler getInstance()  {
        if( instance == null )
        {
            instance = new CheckHandler();
        }
        return instance;

    }
}
