/*
 * Exercises the running gateway end to end over HTTP with the shared client and helpers of
 * GatewaySupport: start-up and port binding, sign-in, token use and sign-out, a 502 status when
 * the user service is down, RPC replies turned into responses, and server-sent events fed from a
 * RabbitMQ topic. The gateway and user service are held by GatewaySupport for every test, so the
 * test that closes the user service restarts it in a finally block.
 */
package fr.belrabex.apigateway;

import static fr.belrabex.apigateway.GatewaySupport.HTTP;
import static fr.belrabex.apigateway.GatewaySupport.login;
import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static fr.belrabex.apigateway.GatewaySupport.token;
import static fr.belrabex.apigateway.GatewaySupport.uri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.rabbitmq.api.RoutingStore;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class GatewayTest {

    @Test
    void startsAndAnswersOnItsPort() throws Exception {
        token();
        assertEquals(204, HTTP.send(HttpRequest.newBuilder(uri("/ping")).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
        // a second gateway cannot bind the same port, and its start fails
        Vertx other = Vertx.vertx();
        try {
            // get() wraps the failed deployment in an ExecutionException, which is what
            // assertThrows expects.
            assertThrows(ExecutionException.class, () -> other.deployVerticle(new MainVerticle()).toCompletionStage().toCompletableFuture().get());
        } finally {
            other.close();
        }
    }

    @Test
    void signsInUsesTheTokenAndSignsOut() throws Exception {
        HttpResponse<String> signedIn = login("bob", "secret");
        assertEquals(200, signedIn.statusCode());
        // The token comes back as a JSON string, so stripping the quotes leaves the raw token:
        // "abc" gives abc.
        String bobToken = signedIn.body().replace("\"", "");
        assertEquals(401, login("bob", "").statusCode()); // and bob's token stays
        // The reply names bob, so the gateway resolved the token to its login.
        assertEquals("bob", new JsonObject(send("GET", "/city/75056", null, bobToken).body()).getString("user"));
        assertEquals(200, send("POST", "/logout", null, bobToken).statusCode());
        // After logout the same token is refused with 403, as a token never issued is, and not
        // with the 401 of a bad password.
        assertEquals(403, send("GET", "/city/75056", null, bobToken).statusCode());
    }

    @Test
    @Timeout(30)
    void anUnreachableUserServiceGives502() throws Exception {
        token();
        // Waits for the close to finish so the requests below find no user service listening.
        GatewaySupport.userService.close().toCompletionStage().toCompletableFuture().get();
        try {
            assertEquals(502, login("bob", "secret").statusCode());
            // The expected 502 shows that /reset also goes through the user service.
            assertEquals(502, send("POST", "/reset", "{}").statusCode());
        } finally {
            GatewaySupport.startUserService();
        }
    }

    @Test
    void rpcReplyBecomesTheResponse() throws Exception {
        JsonObject city = reply("GET", "/city/75056", null);
        assertEquals("referencial.city.read", city.getString("routingKey"));
        assertEquals("75056", city.getString("code"));
        // Requests sent without an explicit token act as anna, as these assertions expect.
        assertEquals("anna", city.getString("user"));
        // getStatusResponse turns a reply's "error" into the status, also in GenericHandler
        assertEquals(404, send("POST", "/journal/get", "{\"error\": 404}").statusCode());
        assertEquals(409, send("PUT", "/cms/7", "{\"error\": 409}").statusCode());
    }

    @Test
    @Timeout(30)
    void serverSentEventReachesItsUser() throws Exception {
        token();
        // With the token from token(), a stream for bob is refused, while the stream for anna
        // below is accepted.
        assertEquals(403, HTTP.send(HttpRequest.newBuilder(uri("/sse?user=bob")).header("Authorization", "Bearer " + token()).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode());
        HttpResponse<InputStream> stream = HTTP.send(HttpRequest.newBuilder(uri("/sse?user=anna")).header("Authorization", "Bearer " + token()).build(),
                HttpResponse.BodyHandlers.ofInputStream());
        assertEquals("text/event-stream", stream.headers().firstValue("Content-Type").orElse(""));
        // Published only after HTTP.send has returned with the response headers, so the stream is
        // already open.
        RabbitmqUtil.sendTopic(RoutingStore.SSE_TOPIC(), new JsonObject().put("user", "anna").put("event", "alert").put("message", "hello").encode());
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream.body()));
        List<String> lines = new ArrayList<>();
        // Collects the lines before the first data line, such as "event: alert"; a stream that
        // stays open without one blocks until the 30-second timeout fails the test.
        for (String line = reader.readLine(); line != null && !line.startsWith("data:"); line = reader.readLine()) lines.add(line);
        assertTrue(lines.contains("event: alert"), lines.toString());
        stream.body().close();
    }
}
