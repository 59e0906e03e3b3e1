/*
 * Maps the support HTTP routes onto RabbitMQ RPC calls, with one routing key per operation. Each
 * handler first resolves the caller from the request headers and answers 403 without sending
 * anything when none is found. Otherwise it builds a payload from the "code" path parameter, the
 * JSON body, or neither. It sends the payload with the caller and the original URI and headers. It
 * then answers in one of three ways: relaying the reply text, turning an "error" field into a
 * status, or delegating to ResponseUtil.getStatusResponse.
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

public class SupportHandler {
	private static SupportHandler instance;

	/**
	 * Sends an empty-string payload and writes the reply text back unchanged.
	 */
	public Handler<RoutingContext> getAll(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_ALL_READ(), "",
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * The code path parameter is sent as {"code":"..."}. If the parameter is absent, put stores
	 * null and the payload becomes {"code":null}.
	 */
	public Handler<RoutingContext> get(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
		     	JsonObject object = new JsonObject();
		     	object.put("code", r.request().getParam("code"));
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_READ(), object.encode(),
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * new JsonObject().encode() sends "{}", not the empty string that getAll sends, so the
	 * consumer receives a JSON object.
	 */
	public Handler<RoutingContext> getCount(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_COUNT(), new JsonObject().encode(),
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * Wraps the path code and the request body in one payload: code A1 with body {"name":"x"}
	 * becomes {"code":"A1","support":{"name":"x"}}.
	 */
	public Handler<RoutingContext> updateSupport(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				JsonObject object = new JsonObject();
				object.put("code", r.request().getParam("code"));
				object.put("support", r.getBodyAsJson());
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_UPDATE(), object.encode(),
						(routingKey, body) -> {
							// Two kinds of reply throw here and are answered with 400 instead of
							// being relayed: text that is not JSON, and an "error" value that is
							// not an integer.
							try {
								JsonObject bodyResponse = new JsonObject(body);

								// A reply with a top-level "error" key takes this branch and
								// reads "error" as the HTTP status.
								if (bodyResponse.containsKey("error")) {
									// A reply {"error":409} sets 409 and ends with an empty body,
									// so the reply text itself is not forwarded.
									r.response().setStatusCode(bodyResponse.getInteger("error"));
									ResponseUtil.getResponse(r.response()).end();
								} else {
									// A successful reply is forwarded as the original text, not as
									// the parsed bodyResponse.
									ResponseUtil.getResponse(r.response()).end(body);
								}
							} catch (Exception e) {
								ResponseUtil.getResponse(r.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
							}
						});
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * The request body is forwarded as is, without the code wrapper that updateSupport adds. The
	 * reply is handled exactly as in updateSupport.
	 */
	public Handler<RoutingContext> createSupport(Vertx vertx){
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_CREATE(), r.getBodyAsJson().encode(),
						(routingKey, body) -> {
							try {
								JsonObject bodyResponse = new JsonObject(body);

								if (bodyResponse.containsKey("error")) {
									r.response().setStatusCode(bodyResponse.getInteger("error"));
									ResponseUtil.getResponse(r.response()).end();
								} else {
									ResponseUtil.getResponse(r.response()).end(body);
								}
							} catch (Exception e) {
								ResponseUtil.getResponse(r.response(), HttpResponseStatus.BAD_REQUEST.code()).end();
							}
						});
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * String.valueOf turns a missing code parameter into the text "null". The payload is then
	 * {"code":"null"}, not the JSON null that get would send.
	 */
	public Handler<RoutingContext> deleteSupport(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				JsonObject object = new JsonObject();
				object.put("code", String.valueOf(r.request().getParam("code")));
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_DELETE(), object.encode(),
						(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * Same payload as deleteSupport, but on the count-delete routing key. The reply status and
	 * body are left to ResponseUtil.getStatusResponse.
	 */
	public Handler<RoutingContext> getCountDeleteSupport(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				JsonObject object = new JsonObject();
				object.put("code", String.valueOf(r.request().getParam("code")));
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_COUNT_DELETE(), object.encode(),
						(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * Takes no parameters, so the payload is always "{}".
	 */
	public Handler<RoutingContext> purgeSupport(Vertx vertx) {
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				JsonObject object = new JsonObject();
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_PURGE(), object.encode(),
						(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * Forwards the whole request body and relays the reply text without checking it for an "error"
	 * field, unlike updateSupport and createSupport.
	 */
	public Handler<RoutingContext> replaceSupport(Vertx vertx){
		return r -> {
			String user = Authorized.getUser(r.request().headers());
			if (user != null) {
				JsonObject object = r.getBodyAsJson();
				RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
						ReferencialRouting.SUPPORT_REPLACE(), object.encode(),
						(routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
			} else {
				ResponseUtil.getResponse(r.response(), HttpResponseStatus.FORBIDDEN.code()).end();
			}
		};
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards. The static field
	 * is the class's only state.
	 */
	public static SupportHandler getInstance() {
		if (instance == null) {
			instance = new SupportHandler();
		}
		return instance;
	}
}
