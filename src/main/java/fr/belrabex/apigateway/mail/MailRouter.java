/*
 * Registers the three /mail endpoints, each backed by a MailHandler method: a GET ping, plus POST
 * routes that send a mail to support or to admins.
 */
package fr.belrabex.apigateway.mail;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.mail.handler.MailHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

public class MailRouter extends IRouter {
    /**
     * Constructor
     * @param vertx vertx
     */
    public MailRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        router.get("/ping").handler(MailHandler.getInstance().ping(vertx));
        // MailHandler answers 403 on this route when no user can be read from the request headers.
        router.post("/support").handler(MailHandler.getInstance().sendMailSupport(vertx));
        router.post("/admin").handler(MailHandler.getInstance().sendMailAdmin(vertx));

    }

    @Override
    public String getRoute() {
        return "/mail";
    }
}
