/*
 * Serves department lists by sending an empty-string payload through RabbitmqUtil.sendRPC and
 * writing the reply text as the response body. Both handlers answer 403 when Authorized.getUser
 * finds no user, and they differ only in the routing key.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class DepartmentHandler {

    private static DepartmentHandler instance;

    /**
     * Creates the shared instance on first use and returns it on later calls.
     */
    public static DepartmentHandler getInstance()
    {
        if (instance == null)
        {
            instance = new DepartmentHandler();
        }
        return instance;
    }

    public Handler<RoutingContext> getAllUsed(Vertx vertx){
        return context ->
        {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // Unlike the culture handlers, the reply is not passed to getStatusResponse; it is
                // written as-is with end(result) on the response returned by
                // ResponseUtil.getResponse.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.DEPARTMENT_USED_ALL_READ(), "", (resultRoutingKey, result) -> ResponseUtil.getResponse(context.response()).end(result));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }



    public Handler<RoutingContext> getAll(Vertx vertx){
        return context ->
        {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // Same flow as getAllUsed, but on the DEPARTMENT_ALL_READ key.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), ReferencialRouting.DEPARTMENT_ALL_READ(), "", (resultRoutingKey, result) -> ResponseUtil.getResponse(context.response()).end(result));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

}
