package fr.belrabex.apigateway;

import static fr.belrabex.apigateway.GatewaySupport.HTTP;
import static fr.belrabex.apigateway.GatewaySupport.login;
import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static fr.belrabex.apigateway.GatewaySupport.token;
import static fr.belrabex.apigateway.GatewaySupport.uri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.rabbitmq.api.RoutingStore;

import io.vertx.core.json.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class GatewayTest {

    @Test
    void startsAndAnswersOnItsPort() throws Exception {
        token();
        assertEquals(204, HTTP.send(HttpRequest.newBuilder(uri("/ping")).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
    }

    @Test
    void signsInUsesTheTokenAndSignsOut() throws Exception {
        assertEquals(401, login("bob", "").statusCode());
        HttpResponse<String> signedIn = login("bob", "secret");
        assertEquals(200, signedIn.statusCode());
        String bobToken = signedIn.body().replace("\"", "");
        assertEquals("bob", new JsonObject(send("GET", "/city/75056", null, bobToken).body()).getString("user"));
        assertEquals(200, send("POST", "/logout", null, bobToken).statusCode());
        assertEquals(403, send("GET", "/city/75056", null, bobToken).statusCode());
    }

    @Test
    void rpcReplyBecomesTheResponse() throws Exception {
        JsonObject city = reply("GET", "/city/75056", null);
        assertEquals("referencial.city.read", city.getString("routingKey"));
        assertEquals("75056", city.getString("code"));
        assertEquals("anna", city.getString("user"));
        // getStatusResponse turns a reply's "error" into the status
        assertEquals(404, send("POST", "/journal/get", "{\"error\": 404}").statusCode());
    }

    @Test
    @Timeout(30)
    void serverSentEventReachesItsUser() throws Exception {
        token();
        HttpResponse<InputStream> stream = HTTP.send(HttpRequest.newBuilder(uri("/sse?user=u")).build(), HttpResponse.BodyHandlers.ofInputStream());
        assertEquals("text/event-stream", stream.headers().firstValue("Content-Type").orElse(""));
        RabbitmqUtil.sendTopic(RoutingStore.SSE_TOPIC(), new JsonObject().put("user", "u").put("event", "alert").put("message", "hello").encode());
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream.body()));
        List<String> lines = new ArrayList<>();
        for (String line = reader.readLine(); line != null && !line.startsWith("data:"); line = reader.readLine()) lines.add(line);
        assertTrue(lines.contains("event: alert"), lines.toString());
        stream.body().close();
    }
}
