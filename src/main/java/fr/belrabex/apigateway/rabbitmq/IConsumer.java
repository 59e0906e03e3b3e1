/*
 * Callback that receives a routing key and a text message body.
 */
package fr.belrabex.apigateway.rabbitmq;

@FunctionalInterface
public interface IConsumer {
    void consume(String routingKey, String body);
}
