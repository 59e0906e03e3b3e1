/*
 * Sends messages over RabbitMQ topic exchanges, opening a fresh connection for each call, either
 * fire-and-forget or as request/reply. sendRPC opens the connection, can answer ping routes early,
 * and hands off to manageRPC. manageRPC declares the exchange and queue, publishes with an
 * exclusive reply queue and metadata headers, then listens for the reply. The outcome reaches the
 * IConsumer either as the reply body or as a JSON error code (404, 502 or 504). In the short
 * overloads, RoutingStore supplies the exchange and queue names for a routing key.
 */
package fr.belrabex.apigateway.rabbitmq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.RoutingStore;

import io.vertx.core.MultiMap;
import io.vertx.core.logging.Logger;
import io.vertx.core.logging.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import scala.Tuple2;

public class RabbitmqUtil {
  private static final Logger logger = LoggerFactory.getLogger(RabbitmqUtil.class);

  /**
   * Declares a durable topic exchange and a durable queue bound with the routing key before
   * publishing, so the message is routed into that queue even when no consumer is running.
   * Failures are only logged; the caller gets no signal.
   */
  public static void sendTopic(String exchangeName, String routingKey, String queueName, String message) {
    Connection connection = null;
    try {
      connection = RabbitMQFactory.create();
      Channel channel = connection.createChannel();
      channel.basicQos(1);
      channel.exchangeDeclare(exchangeName, "topic", true);
      channel.queueDeclare(queueName, true, false, false, null);
      channel.queueBind(queueName, exchangeName, routingKey);
      channel.basicPublish(exchangeName, routingKey, null, message.getBytes(StandardCharsets.UTF_8));
      // Closing the connection also closes its channel. On error, abort closes it without throwing
      // further exceptions.
      connection.close();
    } catch (IOException | TimeoutException e) {
      logger.error(e.getMessage());
      if (connection != null) {
        connection.abort();
      }
    }
  }

  public static void sendTopic(String routingKey, String message) {
    // RoutingStore maps the key to a pair: the exchange name first, the queue name second.
    Tuple2<String, String> routing = RoutingStore.routing(routingKey);
    sendTopic(routing._1(), routingKey, routing._2(), message);
  }

  public static void sendRPC(String url, String user, MultiMap headers, String exchangeName, String routingKey, String queueName, String message, IConsumer consumerFn, Integer timeout) {
    Connection connection = null;
    try {
      // A timeout of 0 means the factory's default connection timeout. Any other value is a
      // connection timeout in milliseconds, not a reply timeout.
      if (timeout == 0) {
        connection = RabbitMQFactory.create();
      } else {
        connection = RabbitMQFactory.createWithTimeout(timeout);
      }
      Channel channel = connection.createChannel();

      // METHOD FOR PING
      if (routingKey.endsWith(".ping")) {
        // For a key ending in ".ping", a backlog on the target queue answers 404 without
        // publishing. For example, a count of 3 gives 404, while a count of 0 sends the ping. A
        // queue that does not exist makes messageCount throw, which leads to 502.
        long count = channel.messageCount(queueName);
        if (count >= 1) {
          channel.close();
          connection.close();
          consumerFn.consume(routingKey, "{ \"error\": 404 }");
        } else {
          manageRPC(channel, connection, url, user, headers, exchangeName, routingKey, queueName, message, consumerFn);
        }
      } else {
        manageRPC(channel, connection, url, user, headers, exchangeName, routingKey, queueName, message, consumerFn);
      }
    } catch (IOException | TimeoutException e) {
      // Prefers the cause's message when there is one, such as a broker reason wrapped inside an
      // IOException.
      logger.error(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
      e.printStackTrace();
      if (connection != null) {
        connection.abort();
      }
      // Failures while connecting, declaring, publishing or subscribing all answer 502 to the
      // caller.
      consumerFn.consume(routingKey, "{ \"error\": 502 }");
    }
  }


  /**
   * Expects an open channel on the given connection. From here on it owns both: it closes them
   * after a matching reply or aborts the connection at the reply timeout.
   */
  private static void manageRPC(Channel channel, Connection connection, String url, String user, MultiMap headers, String exchangeName, String routingKey, String queueName, String message, IConsumer consumerFn) throws IOException {
    channel.basicQos(1);
    channel.exchangeDeclare(exchangeName, "topic", true);
    channel.queueDeclare(queueName, true, false, false, null);
    channel.queueBind(queueName, exchangeName, routingKey);

    Instant start = Instant.now();
    // The correlation id is also used as the reply queue name. For example, the key a.b gives
    // "a.b-" followed by a random UUID.
    String corrId = routingKey + "-" + UUID.randomUUID().toString();
    // The reply queue is non-durable, exclusive and auto-delete, so it exists only as long as this
    // connection and its consumer.
    String replyQueueName = channel.queueDeclare(corrId, false, true, true, null).getQueue();
    Map<String, Object> map = new HashMap<>();
    map.put("user", user);
    // The headers pass the caller's identity and request context to the service. A header absent
    // from the request is stored as null.
    map.put("token", headers.get("Authorization"));
    map.put("module", Authorized.getModule(headers));
    map.put("host", headers.get("Host"));
    map.put("referer", headers.get("Referer"));
    map.put("User-Agent", headers.get("User-Agent"));
    map.put("time-request-start", Instant.now().toEpochMilli());
    map.put("url", url);

    AMQP.BasicProperties props =
        new AMQP.BasicProperties.Builder()
            .headers(map)
            .correlationId(corrId)
            .replyTo(replyQueueName)
            .build();
    channel.basicPublish(exchangeName, routingKey, props, message.getBytes(StandardCharsets.UTF_8));
    // Ping traffic is kept out of the info log; any key ending in "ping" is skipped, here and on
    // receipt.
    if (!routingKey.endsWith("ping")) {
      LoggerFactory.getLogger(RabbitmqUtil.class).info(" [SEND] '" + routingKey + "', corrId: " + corrId);
    }

    // Completed by the first matching reply. The timeout below completes it exceptionally instead,
    // so whichever comes first wins and the other path does nothing.
    CompletableFuture<Void> replied = new CompletableFuture<>();
    Consumer consumer = new DefaultConsumer(channel) {
      @Override
      public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
        // Deliveries with another correlation id, or after the reply timeout, are ignored.
        if (properties.getCorrelationId().equals(corrId) && replied.complete(null)) {
          Duration d = Duration.between(start, Instant.now());
          long diff = d.toMillis();
          // Slow replies are printed to stdout: 30000 ms or more as TIME_ERROR, and from 1500 ms
          // as TIME_WARNING. For example, 2000 ms prints a warning and 800 ms prints nothing.
          if (diff >= 30000) {
            System.out.println(" TIME_ERROR " + routingKey + " : " + diff + " ms avec cet appel " + message);
          } else {
            if (diff >= 1500) {
              System.out.println(" TIME_WARNING " + routingKey + " : " + diff + " ms avec cet appel " + message);
            }
          }
          if (!routingKey.endsWith("ping")) {
            LoggerFactory.getLogger(RabbitmqUtil.class).info(" [RECEIVE] '" + routingKey + "' duration: " + d.toString() + ", corrId: " + corrId);
          }
          // The connection is closed after a matching reply, or at the reply timeout below.
          consumerFn.consume(envelope.getRoutingKey(), new String(body, "UTF-8"));
          // channel.close declares TimeoutException, which handleDelivery cannot throw, so it is
          // wrapped in a RuntimeException.
          try {
            channel.close();
          } catch (TimeoutException e) {
            throw new RuntimeException(e);
          }
          connection.close();
        }
      }
    };
    // The reply queue was declared before the publish, so a reply that arrives before this
    // subscription waits in the queue. Auto-ack acknowledges every delivery, including ignored
    // ones.
    channel.basicConsume(replyQueueName, true, consumer);
    // With no reply within RPC_TIMEOUT seconds (an hour by default, as long as the longest export
    // waits), the request gets 504 and the connection, with its reply queue, is closed.
    replied.orTimeout(Long.parseLong(ConfUtil.getEnv("RPC_TIMEOUT", "3600")), TimeUnit.SECONDS).whenComplete((v, timeout) -> {
      if (timeout != null) {
        connection.abort();
        consumerFn.consume(routingKey, "{ \"error\": 504 }");
      }
    });
  }


  /**
   * Passes a timeout of 0, so the connection uses the factory's default connection timeout.
   */
  public static void sendRPC(String url, String user, MultiMap headers, String routingKey, String message, IConsumer consumerFn) {
    Tuple2<String, String> routing = RoutingStore.routing(routingKey);
    sendRPC(url, user, headers, routing._1(), routingKey, routing._2(), message, consumerFn, 0);
  }

  /**
   * The timeout is the connection timeout in milliseconds, not the wait for a reply.
   */
  public static void sendRPCWithTimeout(String url, String user, MultiMap headers, String routingKey, String message, IConsumer consumerFn, Integer timeout) {
    Tuple2<String, String> routing = RoutingStore.routing(routingKey);
    sendRPC(url, user, headers, routing._1(), routingKey, routing._2(), message, consumerFn, timeout);
  }
}
