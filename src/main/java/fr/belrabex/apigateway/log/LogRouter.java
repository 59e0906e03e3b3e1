/*
 * Maps the five /log endpoints onto LogHandler. GET ping and GET timeErrors forward the request as
 * an RPC, while POST error, debug and info each publish the posted body at the level named in the
 * path.
 */
package fr.belrabex.apigateway.log;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.log.handler.LogHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class LogRouter extends IRouter {
    /**
     * Constructor
     * @param vertx vertx
     */
    public LogRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping").handler(LogHandler.getInstance().ping(vertx));
        // The literal passed here is what getQueue turns into a routing key, so it must be spelled
        // exactly as getQueue checks it.
        router.post("/error").handler(LogHandler.getInstance().sendLog(vertx, "error"));
        router.post("/debug").handler(LogHandler.getInstance().sendLog(vertx, "debug"));
        router.post("/info").handler(LogHandler.getInstance().sendLog(vertx, "info"));
        router.get("/timeErrors").handler(LogHandler.getInstance().getTimeErrors(vertx));
    }

    @Override
    public String getRoute() {
        return "/log";
    }
}
