/*
 * Turns an authenticated HTTP request for all station types into a RabbitMQ RPC and writes the
 * reply body back as the HTTP response. The caller is resolved from the request headers. If no
 * caller is found, the request ends with 403 and nothing is sent. getInstance creates one shared
 * instance on first use and returns it after that.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class StationTypeHandler {
	private static StationTypeHandler instance;

	/**
	 * Unlike the other list handlers, which send an empty string, this payload names the caller: a
	 * caller u1 sends {"user":"u1"}.
	 */
	public Handler<RoutingContext> getAll(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				JsonObject object = new JsonObject();
				object.put("user", user);
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.STATION_TYPE_ALL_READ(), object.encode(),
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	public static StationTypeHandler getInstance() {
		if (instance == null) {
			instance = new StationTypeHandler();
		}
		return instance;
	}
}
