package fr.belrabex.apigateway.mail.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MailRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class MailHandler {

    private static MailHandler instance;

    /**
     * Ping module
     * @param vertx vertx
     * @return handler
     */
    public Handler<RoutingContext> ping(Vertx vertx){
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(),"ping-user",
                r.request().headers(), MailRouting.MAIL_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Send mail to support
     * @param vertx vertx
     * @return handler (403 if no user)
     */
    public Handler<RoutingContext> sendMailSupport(Vertx vertx){
        return r -> {
            // Recuperation de l'utilisateur
            String user = Authorized.getUser(r.request().headers());
            //Si User
            if(user != null) {
                // Envoi du mail au module mail
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),user,
                        r.request().headers(), MailRouting.MAIL_SUPPORT_SEND(), r.getBodyAsJson().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // Erreur 403 pour authentification
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Send mail to admins
     * @param vertx vertx
     * @return handler
     */
    public Handler<RoutingContext> sendMailAdmin(Vertx vertx){
        return r -> {
            // Envoi du mail au module mail
            RabbitmqUtil.sendRPC(r.request().absoluteURI(),"public-user",
                    r.request().headers(), MailRouting.MAIL_ADMIN_SEND(), r.getBodyAsJson().encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        };
    }

    /**
     * Singleton getter
     * @return instance
     */
    public static MailHandler getInstance(){
        if(instance == null){
            instance = new MailHandler();
        }
        return instance;
    }
}
