/*
 * Replacement (stubs/) for the routing store of the unpublished messaging library. A routing key
 * has the form "<service>.<name>"; every key of one service goes through the topic exchange
 * "<service>_exchange" to the durable queue "<service>_queue".
 */
package fr.belrabex.rabbitmq.api;

import scala.Tuple2;

public final class RoutingStore {

    /** Exchange and queue of the service named by the first part of the routing key. */
    public static Tuple2<String, String> routing(String routingKey) {
        String service = routingKey.split("\\.")[0];
        return new Tuple2<>(service + "_exchange", service + "_queue");
    }

    /** Topic of the server-sent events: a JSON message {"user", "event", "message"}. */
    public static String SSE_TOPIC() { return "sse.event"; }
}
