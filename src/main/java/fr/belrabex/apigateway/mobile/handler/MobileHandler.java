/*
 * Provides the ping handler through a lazily created shared instance; ping answers each request
 * with status 200 and an empty body, without reading the request.
 */
package fr.belrabex.apigateway.mobile.handler;

import fr.belrabex.apigateway.ResponseUtil;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class MobileHandler{
    private static MobileHandler instance;

    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> ResponseUtil.getResponse(r.response(), 200).end();
    }

    public static MobileHandler getInstance() {
        if(instance == null) {
            instance = new MobileHandler();
        }

        return instance;
    }
}
