/*
 * Keeps server-sent event streams open and forwards messages from the SSE topic to them.
 * connection registers each new stream both with a shared broadcaster and in a map keyed by the
 * user query parameter. initTopic's consumer parses each topic message and then either broadcasts
 * it to all streams or sends it to the one stream mapped to the named user.
 */
package fr.belrabex.apigateway.sse.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.IConsumer;
import fr.belrabex.apigateway.rabbitmq.Topic;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.RoutingStore;

import info.macias.sse.EventBroadcast;
import info.macias.sse.EventTarget;
import info.macias.sse.vertx3.VertxEventTarget;

import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import scala.Tuple2;

public class SSEHandler extends Topic {
    private static EventBroadcast broadcaster = new EventBroadcast();
    private static SSEHandler instance;

    /**
     * Holds at most one stream per user. A second connection for the same user replaces the first
     * here, while both stay broadcast subscribers. Streams opened without a user parameter are
     * stored under the null key.
     */
    private static Map<String, EventTarget> targets = new HashMap<>();

    public static SSEHandler getInstance() {
        if (instance == null)
            instance = new SSEHandler();
        return instance;
    }

    public Handler<RoutingContext> connection() {
        return r -> {
            String user = r.request().getParam("user");
            // A stream that names a user carries that user's events, so it is only opened for them.
            if (user != null && !user.equals(Authorized.getUser(r.request().headers()))) {
                ResponseUtil.getResponse(r.response(), 403).end();
                return;
            }
            try {
                EventTarget target = new VertxEventTarget(r.request());
                targets.put(user, target);
                // Removing by key and value means that when an older, replaced stream closes, it
                // does not evict the user's newer stream.
                r.response().closeHandler(v -> targets.remove(user, target));
                broadcaster.addSubscriber(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

    @Override
    public Tuple2<String, IConsumer> initTopic() {
        return new Tuple2<>(RoutingStore.SSE_TOPIC(), (routingKey, body) -> {
            JsonObject json = new JsonObject(body);
            String user = json.getString("user");
            // A message with a missing or empty user goes to every subscriber. One naming a user
            // who has no open stream is dropped.
            if (user == null || user.isEmpty()) {
                broadcaster.broadcast(json.getString("event"), json.getString("message"));
            } else {
                EventTarget target = targets.get(user);
                if (target != null) {
                    try {
                        target.ok().send(json.getString("event"), json.getString("message"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
