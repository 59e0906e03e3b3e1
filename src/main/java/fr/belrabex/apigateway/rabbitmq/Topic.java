package fr.belrabex.apigateway.rabbitmq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import fr.belrabex.rabbitmq.api.RoutingStore;

import io.vertx.core.logging.Logger;
import io.vertx.core.logging.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeoutException;

import scala.Tuple2;

/**
 * A handler that listens on a RabbitMQ topic: it subscribes as soon as it is created, on the
 * routing key that initTopic gives, and hands every message to the consumer that initTopic gives.
 */
public abstract class Topic {
  private static final Logger logger = LoggerFactory.getLogger(Topic.class);

  protected Topic() {
    Tuple2<String, IConsumer> topic = initTopic();
    subscribe(topic._1(), topic._2());
  }

  /**
   * The routing key to listen on and the consumer of its messages.
   */
  public abstract Tuple2<String, IConsumer> initTopic();

  /**
   * Binds the queue that RoutingStore gives for this routing key to its topic exchange and
   * consumes it; the connection stays open for the life of the program.
   */
  private static void subscribe(String routingKey, IConsumer consumerFn) {
    Tuple2<String, String> routing = RoutingStore.routing(routingKey);
    try {
      Channel channel = RabbitMQFactory.create().createChannel();
      channel.exchangeDeclare(routing._1(), "topic", true);
      channel.queueDeclare(routing._2(), true, false, false, null);
      channel.queueBind(routing._2(), routing._1(), routingKey);
      channel.basicConsume(routing._2(), true, new DefaultConsumer(channel) {
        @Override
        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
          try {
            consumerFn.consume(envelope.getRoutingKey(), new String(body, StandardCharsets.UTF_8));
          } catch (RuntimeException e) {
            // A message that the consumer cannot read must not stop the subscription.
            logger.error("Topic " + routingKey + " : " + e.getMessage());
          }
        }
      });
    } catch (IOException | TimeoutException e) {
      logger.error(e.getMessage());
      throw new IllegalStateException("Topic " + routingKey + " : " + e.getMessage(), e);
    }
  }
}
