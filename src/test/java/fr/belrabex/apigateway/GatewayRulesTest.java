/*
 * Integration tests that run against the gateway started by GatewaySupport.token() and a real
 * RabbitMQ broker, plus small Vert.x servers that some tests build themselves to call ResponseUtil
 * directly. Tests that go through the gateway call token() first, or send, which calls it, so the
 * environment, the servers and the shared sign-in exist before any request. Some tests change
 * system properties that the gateway, running in the same JVM, reads: LOGIN_TIMEOUT,
 * RABBITMQ_VHOST, RPC_TIMEOUT and API_PUBLIQUE. They reset them in finally blocks so that later
 * tests see the usual values. Broker-level tests open their own connection from RabbitMQFactory
 * and delete the queues and exchanges they name.
 */
package fr.belrabex.apigateway;

import static fr.belrabex.apigateway.GatewaySupport.HTTP;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static fr.belrabex.apigateway.GatewaySupport.token;
import static fr.belrabex.apigateway.GatewaySupport.uri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.GetResponse;

import fr.belrabex.apigateway.publique.layer.PublicLayerRouter;
import fr.belrabex.apigateway.publique.referential.PublicReferentialRouter;
import fr.belrabex.apigateway.publique.station.PublicStationRouter;
import fr.belrabex.apigateway.publique.user.PublicUserRouter;
import fr.belrabex.apigateway.rabbitmq.RabbitMQFactory;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.TokenSingleton;
import fr.belrabex.rabbitmq.api.RoutingStore;
import fr.belrabex.rabbitmq.api.application.utils.StatisticUtils;
import fr.belrabex.rabbitmq.api.constant.ApplicationStatisticRouting;

import io.vertx.core.MultiMap;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.Router;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The rules that the routes rest on: sign-in, the ping rule, how a reply becomes the response, public routes, topics. */
@Timeout(30)
class GatewayRulesTest {

    // Authorized and TokenSingleton. (A token refused by the user service in getUser: GatewayTest, after sign-out.)

    @Test
    void tokenRefusedByTheUserServiceGives403InGetAnyUser() throws Exception {
        // Only brings the gateway and servers up; the returned token is not used in this test.
        token();
        // The bearer is built by hand from a fixed first segment, a Base64 payload naming a login
        // and a signature segment that was never issued, so the token has the usual three-part
        // shape but the user service does not know it.
        String names = Base64.getEncoder().encodeToString("{\"login\":\"mallory\"}".getBytes(StandardCharsets.UTF_8));
        // The selection favorite route is one that looks up the caller; the refused token must
        // give 403 there.
        assertEquals(403, send("POST", "/aquadb/selection/AQ1/favorite", null, "e30." + names + ".never-issued").statusCode());
    }

    @Test
    void tokenPastLoginTimeoutIsDropped() throws Exception {
        token();
        // The earlier value is kept so that the finally block can put it back, or clear the
        // property if there was none, right after this one sign-in.
        String timeout = System.getProperty("LOGIN_TIMEOUT");
        String signedIn;
        System.setProperty("LOGIN_TIMEOUT", "-1"); // the token ends a minute before it is issued
        try {
            // Signs in under its own module, so that the expired token does not replace the shared
            // WEB token used by the other tests.
            signedIn = signIn("tim", "TIMEOUT");
        } finally {
            if (timeout == null) System.clearProperty("LOGIN_TIMEOUT");
            else System.setProperty("LOGIN_TIMEOUT", timeout);
        }
        // The expired token, used with its own module, is refused with 403.
        assertEquals(403, withModule("/country/FR", signedIn, "TIMEOUT"));
        // TokenSingleton keys tokens as module, a dash, then the token; after the refusal the
        // entry is gone.
        assertNull(TokenSingleton.getUserToken("TIMEOUT-" + signedIn));
    }

    @Test
    void tokenMapIsReadBackFromTokenMapPathAfterARestart() throws Exception {
        token();
        String signedIn = signIn("rita", "RESTART");
        // Setting the private static tokenMap to null by reflection drops the in-memory map, so
        // the next getUserToken must load it again from its saved copy for the login to be found.
        Field cached = TokenSingleton.class.getDeclaredField("tokenMap");
        cached.setAccessible(true);
        cached.set(null, null); // as in a new process
        assertEquals("rita", TokenSingleton.getUserToken("RESTART-" + signedIn).login);
    }

    /**
     * Posts Basic credentials with the module in the JSON body; the response body is the token as
     * a JSON string, so its quotes are stripped.
     */
    private static String signIn(String login, String module) throws Exception {
        String basic = Base64.getEncoder().encodeToString((login + ":secret").getBytes(StandardCharsets.UTF_8));
        return HTTP.send(HttpRequest.newBuilder(uri("/login")).header("Authorization", "Basic " + basic)
                .POST(HttpRequest.BodyPublishers.ofString(new JsonObject().put("module", module).encode())).build(),
                HttpResponse.BodyHandlers.ofString()).body().replace("\"", "");
    }

    /**
     * Sends a GET with both the token and a Module header, for tokens issued to a module other
     * than the one GatewaySupport.login uses; only the status is kept and the body is discarded.
     */
    private static int withModule(String path, String bearer, String module) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(uri(path)).header("Authorization", "Bearer " + bearer).header("Module", module).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    // RouterVerticle: what the client gets wrong.

    @Test
    void aPathValueThatIsNotANumberOrABodyThatIsNotJsonGives400() throws Exception {
        // "abc" where the route expects a number, and the unterminated array "[1" as a JSON body,
        // are each expected to be answered with 400.
        assertEquals(400, send("GET", "/job/abc", null).statusCode());
        assertEquals(400, send("PUT", "/city/75056", "[1").statusCode());
    }

    // RabbitmqUtil: a ping answers 404 while its queue holds a waiting message (empty queue: the /auth/ping row).

    @Test
    void pingAnswers404WhileItsQueueHoldsAMessage() throws Exception {
        token();
        // A random queue name keeps repeated or parallel runs from sharing a queue.
        String queue = "test.ping-" + UUID.randomUUID();
        try (Connection connection = RabbitMQFactory.create()) {
            Channel channel = connection.createChannel();
            // Non-durable, non-exclusive and not auto-deleted, so the queue outlives this
            // channel's use until the finally block deletes it.
            channel.queueDeclare(queue, false, false, false, null);
            try {
                // Publisher confirms, together with waitForConfirmsOrDie, make sure the waiting
                // message is in the queue before the ping is sent; without them the ping could see
                // an empty queue.
                channel.confirmSelect();
                channel.basicPublish("", queue, null, "waiting".getBytes(StandardCharsets.UTF_8));
                channel.waitForConfirmsOrDie(5000);
                CompletableFuture<String> answer = new CompletableFuture<>();
                // exchange "" cannot be declared: the ping must answer before any RPC is set up
                RabbitmqUtil.sendRPC("http://test/ping", "ping-user", MultiMap.caseInsensitiveMultiMap(), "", "test.ping", queue, "",
                        (key, body) -> answer.complete(body), 0);
                // The 404 comes back as a JSON object whose "error" field holds the status; the
                // ten-second wait stays inside the 30-second class timeout.
                assertEquals(404, new JsonObject(answer.get(10, TimeUnit.SECONDS)).getInteger("error"));
            } finally {
                channel.queueDelete(queue);
            }
        }
    }

    @Test
    void rpcAnswers502WhenTheBrokerRefusesAnd504WhenNoReplyComes() throws Exception {
        token();
        String vhost = System.getProperty("RABBITMQ_VHOST");
        try {
            // A virtual host that does not exist makes the broker refuse the gateway's connection,
            // and the route must then answer 502.
            System.setProperty("RABBITMQ_VHOST", "missing-" + UUID.randomUUID());
            // /cms/7 is used only as a route that goes through the broker.
            assertEquals(502, send("GET", "/cms/7", null).statusCode());
        } finally {
            System.setProperty("RABBITMQ_VHOST", vhost);
        }
        // One unique name serves as both exchange and queue, and nothing consumes from it, so no
        // reply can ever arrive.
        String name = "test.noreply-" + UUID.randomUUID();
        CompletableFuture<String> answer = new CompletableFuture<>();
        try (Connection connection = RabbitMQFactory.create()) {
            Channel channel = connection.createChannel();
            try {
                // Set just before the call so that this RPC, and not the gateway's usual traffic,
                // waits for the short timeout and then gets a 504 error object.
                System.setProperty("RPC_TIMEOUT", "1");
                RabbitmqUtil.sendRPC("http://test/read", "anna", MultiMap.caseInsensitiveMultiMap(), name, "test.read", name, "{}",
                        (key, body) -> answer.complete(body), 0);
                assertEquals(504, new JsonObject(answer.get(10, TimeUnit.SECONDS)).getInteger("error"));
            } finally {
                // The property is cleared rather than restored, and the exchange and queue under
                // the test name are removed so that no runs leave them behind.
                System.clearProperty("RPC_TIMEOUT");
                channel.queueDelete(name);
                channel.exchangeDelete(name);
            }
        }
    }

    // ResponseUtil. (An "error" reply through getStatusResponse: GatewayTest.)

    @Test
    void errorMessageOfAReplyBecomesTheReasonPhrase() throws Exception {
        // HttpURLConnection is used because, unlike java.net.http.HttpResponse, it exposes the
        // reason phrase through getResponseMessage.
        HttpURLConnection connection = (HttpURLConnection) uri("/journal/get").toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + token());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        // The posted body carries both an error status and a message, and the test expects them to
        // come back as status 409 with the reason phrase "busy".
        connection.getOutputStream().write("{\"error\":409,\"message\":\"busy\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(409, connection.getResponseCode());
        assertEquals("busy", connection.getResponseMessage());
    }

    @Test
    void fileReplyWithAnErrorGivesItsStatusAndWithoutAFileGives500() throws Exception {
        Vertx vertx = Vertx.vertx();
        try {
            Router router = Router.router(vertx);
            // Answered later, as a broker reply is, so that no router failure handler stands in for its catch.
            router.get("/").handler(r -> vertx.runOnContext(later -> ResponseUtil.getFileResponseWithJson(r, r.request().getParam("reply"))));
            // Port 0 lets the system pick a free port, read back with actualPort, so this server
            // cannot clash with the running gateway.
            HttpServer server = vertx.createHttpServer().requestHandler(router).listen(0).toCompletionStage().toCompletableFuture().get();
            String base = "http://localhost:" + server.actualPort() + "/?reply=";
            // A reply that holds only an error field gives that status, here 410.
            assertEquals(410, HTTP.send(HttpRequest.newBuilder(URI.create(base + "%7B%22error%22:410%7D")).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
            // A reply with no error and no file must give 500; the five-second client timeout
            // keeps the test from hanging if no response were written.
            assertEquals(500, HTTP.send(HttpRequest.newBuilder(URI.create(base + "%7B%7D")).timeout(Duration.ofSeconds(5)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
        } finally {
            vertx.close();
        }
    }

    @Test
    void replyStartingLikeJsonButNotJsonGives400AndPlainTextPassesThrough() throws Exception {
        Vertx vertx = Vertx.vertx();
        try {
            // Without a router, getStatusResponse gets the reply query parameter directly, as it
            // would get a broker reply.
            HttpServer server = vertx.createHttpServer()
                    .requestHandler(request -> ResponseUtil.getStatusResponse(request.response(), request.getParam("reply")))
                    .listen(0).toCompletionStage().toCompletableFuture().get();
            String base = "http://localhost:" + server.actualPort() + "/?reply=";
            // Text that begins with a brace but does not parse gives 400.
            assertEquals(400, HTTP.send(HttpRequest.newBuilder(URI.create(base + "%7Bnot%20json")).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
            // Text that does not begin like JSON is written unchanged as the body, with status
            // 200.
            HttpResponse<String> text = HTTP.send(HttpRequest.newBuilder(URI.create(base + "up")).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, text.statusCode());
            assertEquals("up", text.body());
        } finally {
            vertx.close();
        }
    }

    // Public routers: routes only when API_PUBLIQUE is 1 (the running gateway has it: the /public rows answer).

    @Test
    void publicRoutersHaveRoutesOnlyWhenApiPubliqueIsOne() throws Exception {
        // Called for its start-up side effects, which include ConfUtil.initEnv, before the routers
        // are built.
        token();
        Vertx vertx = Vertx.vertx();
        List<IRouter> routers = List.of(new PublicLayerRouter(vertx), new PublicReferentialRouter(vertx),
                new PublicStationRouter(vertx), new PublicUserRouter(vertx));
        try {
            System.clearProperty("API_PUBLIQUE");
            // getRouter is called only after the property is cleared, so an empty route list shows
            // that routes are added only when it reads "1"; getRoute labels a failing assertion.
            for (IRouter router : routers) assertEquals(List.of(), router.getRouter().getRoutes(), router.getRoute());
        } finally {
            // Set back to "1" rather than to a saved value, because token() always sets it to "1"
            // for the running gateway.
            System.setProperty("API_PUBLIQUE", "1");
            vertx.close();
        }
    }

    // StatisticApplicationHandler publishes what StatisticUtils builds.

    @Test
    void usageStatisticIsPublishedOnItsTopic() throws Exception {
        token();
        String key = ApplicationStatisticRouting.STATISTIC_CREATE();
        // The exchange is the first element of the routing pair that RoutingStore holds for the
        // statistic creation key.
        String exchange = RoutingStore.routing(key)._1();
        try (Connection connection = RabbitMQFactory.create()) {
            Channel channel = connection.createChannel();
            // Declared as a durable topic exchange, since exchangeDeclare fails if the exchange
            // already exists with other settings.
            channel.exchangeDeclare(exchange, "topic", true);
            // The no-argument queueDeclare gives a server-named, exclusive, auto-deleted queue,
            // which goes away with this connection.
            String queue = channel.queueDeclare().getQueue();
            channel.queueBind(queue, exchange, key);
            String function = "export-" + UUID.randomUUID(); // other runs may publish on this topic too
            assertEquals(200, send("POST", "/statisticApplication/usage/quality", new JsonObject().put("function", function).encode()).statusCode());
            String published = null;
            // Polls up to 50 times, sleeping 100 ms after each empty get, so about five seconds;
            // messages without the unique function are skipped.
            for (int i = 0; i < 50 && published == null; i++) {
                GetResponse message = channel.basicGet(queue, true);
                if (message == null) Thread.sleep(100);
                else if (new String(message.getBody(), StandardCharsets.UTF_8).contains(function)) published = new String(message.getBody(), StandardCharsets.UTF_8);
            }
            // Both sides are compared as JsonObject, so key order does not matter; the type and
            // target are the upper-cased path segments and the module is WEB, the one the shared
            // sign-in uses.
            assertEquals(new JsonObject(StatisticUtils.createStatistics("anna", "USAGE", "QUALITY", function, "WEB")),
                    published == null ? null : new JsonObject(published));
        }
    }

    // ReqAuthHandler.verifToken: the SQL routes refuse a wrong one-time code.

    @Test
    void sqlRoutesRefuseAWrongOneTimeCode() throws Exception {
        // Each SQL route gets the same wrong one-time code; the path is the assertion message so
        // that a failure names the route.
        for (String path : List.of("/execSql", "/selectSql", "/selectSqlInList")) {
            assertEquals(401, send("POST", path, "{\"token\":\"wrong\",\"request\":\"select 1\"}").statusCode(), path);
        }
    }
}
