/*
 * Handles public supervision status checks by sending an empty JSON payload over RabbitMQ RPC and
 * relaying the reply as the HTTP response. Each factory returns a lambda that captures its routing
 * context, and the RPC callback writes to that request's response. The one instance is created
 * lazily on the first getInstance call and is shared after that.
 */
package fr.belrabex.apigateway.publique.supervision.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PublicSupervisionHandler {

	private static PublicSupervisionHandler instance;

	public static PublicSupervisionHandler getInstance() {
		if (instance == null)
			instance = new PublicSupervisionHandler();
		return instance;
	}

	public Handler<RoutingContext> checkStatus(final Vertx vertx) {
		// This handler and checkStatusHydro use the same supervision.hydro routing key; only the
		// reply writer differs, the raw body here versus getStatusResponse there.
		return r -> {
			JsonObject object = new JsonObject();
			RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(), "supervision.hydro", object.encode(),
					((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
		};
	}

	public Handler<RoutingContext> checkStatusHydro(final Vertx vertx) {
		return r -> {
			JsonObject object = new JsonObject();
			RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(), "supervision.hydro", object.encode(),
					((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
		};
	}

	public Handler<RoutingContext> checkStatusIE(final Vertx vertx) {
		return r -> {
			JsonObject object = new JsonObject();
			RabbitmqUtil.sendRPC(r.request().absoluteURI(), "public-user", r.request().headers(), "supervision.integration", object.encode(),
					((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
		};
	}
}
