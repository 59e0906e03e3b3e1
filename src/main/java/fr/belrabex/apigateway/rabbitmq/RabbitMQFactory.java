/*
 * Builds RabbitMQ connections from environment settings read through ConfUtil: the host, the
 * virtual host, and credentials that fall back to guest/guest when unset. Both methods request a
 * heartbeat of 0, and only createWithTimeout also sets a connection timeout.
 */
package fr.belrabex.apigateway.rabbitmq;

import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import fr.belrabex.apigateway.util.ConfUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RabbitMQFactory {

  public static Connection create() throws IOException, TimeoutException {
    String username = ConfUtil.getEnv("RABBITMQ_USERNAME");
    String password = ConfUtil.getEnv("RABBITMQ_PASSWORD");
    ConnectionFactory factory = new ConnectionFactory();
    factory.setHost(ConfUtil.getEnv("RABBITMQ_HOST"));
    factory.setVirtualHost(ConfUtil.getEnv("RABBITMQ_VHOST"));
    factory.setUsername((username != null) ? username : "guest");
    factory.setPassword((password != null) ? password : "guest");
    factory.setRequestedHeartbeat(0);
    return factory.newConnection();
  }

  public static Connection createWithTimeout(Integer timeout) throws IOException, TimeoutException {
    String username = ConfUtil.getEnv("RABBITMQ_USERNAME");
    String password = ConfUtil.getEnv("RABBITMQ_PASSWORD");
    ConnectionFactory factory = new ConnectionFactory();
    factory.setHost(ConfUtil.getEnv("RABBITMQ_HOST"));
    factory.setVirtualHost(ConfUtil.getEnv("RABBITMQ_VHOST"));
    factory.setUsername((username != null) ? username : "guest");
    factory.setPassword((password != null) ? password : "guest");
    factory.setRequestedHeartbeat(0);
    // The timeout is in milliseconds. sendRPC only reaches this method with a nonzero value, and
    // uses create for 0.
    factory.setConnectionTimeout(timeout);
    return factory.newConnection();
  }
}
