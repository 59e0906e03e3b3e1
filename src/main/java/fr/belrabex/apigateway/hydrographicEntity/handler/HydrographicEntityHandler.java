/*
 * Serves reads of hydrographic entities by forwarding them as RabbitMQ RPC requests on
 * ReferencialRouting keys, then ends the HTTP response with the reply body exactly as received.
 * Both handlers answer 403 when Authorized.getUser returns null. Otherwise they send the user name
 * both inside the JSON payload and as an argument to sendRPC.
 */
package fr.belrabex.apigateway.hydrographicEntity.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class HydrographicEntityHandler {

	private static HydrographicEntityHandler instance;

	public Handler<RoutingContext> get(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if(user != null) {
				JsonObject object = new JsonObject();
				object.put("user", user);
				// The code comes from the :code route parameter, so a request for /ABC sends a
				// payload holding the user and code "ABC".
				object.put("code",r.request().getParam("code"));
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.HYDROGRAPHIC_ENTITY_READ(), object.encode(),
					(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	public Handler<RoutingContext> getAll(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if(user != null) {
				JsonObject object = new JsonObject();
				object.put("user", user);
				// The payload holds only the user, with no filter fields.
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.HYDROGRAPHIC_ENTITY_ALL_READ(), object.encode(),
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	public static HydrographicEntityHandler getInstance() {
		if (instance == null) {
			instance = new HydrographicEntityHandler();
		}
		return instance;
	}

}
