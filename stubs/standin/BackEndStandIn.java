/*
 * Stand-in (stubs/) for the back-end services, which are other programs and are not rebuilt here.
 * It consumes the queue of every service that the routing constants name and answers each message
 * that has a replyTo with the same correlation id. The answer is computed from the request: the
 * request JSON object with "routingKey" added, or {"routingKey", "message"} when the request is
 * empty or not a JSON object. The two export keys (job.job.export, integrationengine.params.csv.export)
 * are answered instead with a file named export.json whose content is the request JSON text: as an
 * array of byte values for the job export, in base64 for the CSV params export. Messages without
 * replyTo (statistics topics) are printed.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.BackEndStandIn
 */
package standin;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import fr.belrabex.rabbitmq.api.RoutingStore;
import fr.belrabex.rabbitmq.api.constant.IntegrationEngineRouting;
import fr.belrabex.rabbitmq.api.constant.JobRouting;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;

import org.reflections.Reflections;
import org.reflections.scanners.Scanners;

import scala.Tuple2;

public class BackEndStandIn {

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("back-end stand-in ready");
        Thread.currentThread().join();
    }

    public static Connection start() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(System.getenv().getOrDefault("RABBITMQ_HOST", "localhost"));
        factory.setVirtualHost(System.getenv().getOrDefault("RABBITMQ_VHOST", "/"));
        Connection connection = factory.newConnection();
        Channel channel = connection.createChannel();
        for (String routingKey : oneKeyPerService()) {
            Tuple2<String, String> routing = RoutingStore.routing(routingKey);
            channel.exchangeDeclare(routing._1(), "topic", true);
            channel.queueDeclare(routing._2(), true, false, false, null);
            channel.basicConsume(routing._2(), true, new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties props, byte[] body) throws IOException {
                    String request = new String(body, StandardCharsets.UTF_8);
                    if (props.getReplyTo() == null) {
                        System.out.println("[" + envelope.getRoutingKey() + "] " + request);
                        return;
                    }
                    AMQP.BasicProperties replyProps = new AMQP.BasicProperties.Builder().correlationId(props.getCorrelationId()).build();
                    getChannel().basicPublish("", props.getReplyTo(), replyProps, answer(envelope.getRoutingKey(), request).getBytes(StandardCharsets.UTF_8));
                }
            });
        }
        return connection;
    }

    static String answer(String routingKey, String request) {
        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        if (routingKey.equals(JobRouting.JOB_EXPORT())) {
            JsonArray content = new JsonArray();
            for (byte b : bytes) content.add(b);
            return new JsonObject().put("file", new JsonObject().put("filename", "export.json").put("content", content)).encode();
        }
        if (routingKey.equals(IntegrationEngineRouting.PARAMS_CSV_EXPORT())) {
            return new JsonObject().put("file", new JsonObject().put("filename", "export.json").put("extension", "json")
                    .put("content", Base64.getEncoder().encodeToString(bytes))).encode();
        }
        JsonObject reply;
        try {
            reply = new JsonObject(request);
        } catch (RuntimeException notAnObject) {
            reply = new JsonObject().put("message", request);
        }
        return reply.put("routingKey", routingKey).encode();
    }

    /** One routing key of each service named by the routing constants, leaving out the SSE topic. */
    private static Set<String> oneKeyPerService() throws ReflectiveOperationException {
        Set<String> services = new TreeSet<>();
        Set<String> keys = new TreeSet<>();
        Reflections reflections = new Reflections("fr.belrabex.rabbitmq.api", Scanners.SubTypes.filterResultsBy(c -> true));
        for (Class<?> routingClass : reflections.getSubTypesOf(Object.class)) {
            if (!routingClass.getSimpleName().endsWith("Routing")) continue;
            for (Method method : routingClass.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0 && method.getReturnType() == String.class) {
                    String key = (String) method.invoke(null);
                    if (services.add(RoutingStore.routing(key)._2())) keys.add(key);
                }
            }
        }
        keys.add("supervision.hydro"); // PublicSupervisionHandler writes its keys as literals
        return keys;
    }
}
