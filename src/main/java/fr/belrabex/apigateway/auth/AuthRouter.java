/*
 * Registers the authentication, health-check, SQL and journal endpoints on the SwaggerRouter
 * passed to implementRoutes, under the root path returned by getRoute. Each registration calls a
 * handler class's getInstance and a factory method once, so per-handler state such as
 * AuthHandler's WebClient is built once per route. "/reset" appears twice with different methods:
 * POST maps to reset and PUT to updatePassword. "/auth/ping" goes through RabbitMQ, while "/ping"
 * answers locally with 204.
 */
package fr.belrabex.apigateway.auth;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.auth.handler.AuthHandler;
import fr.belrabex.apigateway.auth.handler.CheckHandler;
import fr.belrabex.apigateway.auth.handler.ReqAuthHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class AuthRouter extends IRouter {
    public AuthRouter(Vertx vertx) {
        super( vertx );
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {

        router.get("/auth/ping").handler(AuthHandler.getInstance().ping(vertx));
        router.post("/login").handler(AuthHandler.getInstance().login(vertx));
        router.post("/logout").handler(AuthHandler.getInstance().logout(vertx));
        router.post("/reset").handler(AuthHandler.getInstance().reset(vertx));
        router.post("/resetByEmail").handler(AuthHandler.getInstance().resetByEmail(vertx));
        router.post("/verifyResetCode").handler(AuthHandler.getInstance().verifyResetCode(vertx));
        router.put("/reset").handler(AuthHandler.getInstance().updatePassword(vertx));
        router.put("/resetMobile").handler(AuthHandler.getInstance().updatePasswordMobile(vertx));
        router.get("/ping").handler(CheckHandler.getInstance().checkApi(vertx));
        router.get("/getSql").handler(ReqAuthHandler.getInstance().get(vertx));
        router.post("/execSql").handler(ReqAuthHandler.getInstance().exec(vertx));
        router.post("/selectSql").handler(ReqAuthHandler.getInstance().select(vertx));
        router.post("/selectSqlInList").handler(ReqAuthHandler.getInstance().selectInList(vertx));
        router.post("/journal/get").handler(ReqAuthHandler.getInstance().getLogs(vertx));
        router.post("/journal/add").handler(ReqAuthHandler.getInstance().addLog(vertx));
    }

    @Override
    public String getRoute() { return "/"; }


}
