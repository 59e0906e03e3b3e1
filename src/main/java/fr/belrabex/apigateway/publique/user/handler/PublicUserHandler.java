/*
 * Forwards a public user-creation request body over RabbitMQ RPC under the routing key from
 * UserRouting, then writes the reply body as the HTTP response. The handler instance is created
 * lazily and shared through getInstance.
 */
package fr.belrabex.apigateway.publique.user.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.rabbitmq.api.constant.UserRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PublicUserHandler {

	private static PublicUserHandler instance;

	public static PublicUserHandler getInstance() {
		if (instance == null)
			instance = new PublicUserHandler();
		return instance;
	}

	public Handler<RoutingContext> create(final Vertx vertx) {
		return r -> {
			// In Vert.x, getBodyAsJson reads the buffered body, so a BodyHandler must run earlier
			// on this route for the body to be present.
			JsonObject object = r.getBodyAsJson();
			RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(), UserRouting.USER_AQUADB_CREATED(), object.encode(),
					((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));

		};
	}

}
