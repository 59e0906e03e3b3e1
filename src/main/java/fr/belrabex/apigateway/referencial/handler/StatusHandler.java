/*
 * Forwards an authenticated request for all statuses to a RabbitMQ RPC and relays the reply body
 * unchanged as the HTTP response. A request with no caller in its headers gets 403. getInstance
 * lazily creates one instance and reuses it.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;

public class StatusHandler {
	private static StatusHandler instance;

	public Handler<RoutingContext> getAll(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				// The route reads no parameters, so the RPC payload is an empty string rather than
				// a JSON object.
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.STATUS_ALL_READ(), "",
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	public static StatusHandler getInstance() {
		if (instance == null) {
			instance = new StatusHandler();
		}
		return instance;
	}
}
