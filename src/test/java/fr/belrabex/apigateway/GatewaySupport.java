/*
 * Shared fixture for the gateway tests: token() is the single entry point, and on its first call
 * it loads the environment, starts everything and caches a bearer token. Both send methods call
 * it, so any test, in any class, may run first. State lives in static fields shared by every test
 * class in the JVM, and token() is synchronized, so concurrent first calls start the servers only
 * once.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.util.ConfUtil;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.json.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import standin.BackEndStandIn;
import standin.UserServiceStandIn;

/**
 * Starts, once for all tests, the gateway as MainVerticle deploys it, the back-end and user-service
 * stand-ins, against the real broker; signs in once and sends requests with that token.
 */
public final class GatewaySupport {
    /**
     * One client shared by all tests, reused across requests.
     */
    public static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Null until the first token() call completes; a non-null value also marks that start-up has
     * already happened.
     */
    private static String token;
    private static Vertx vertx;
    /**
     * One UserServiceStandIn for the whole run; userService holds the server it last started.
     */
    private static final UserServiceStandIn USER_SERVICE = new UserServiceStandIn();
    public static HttpServer userService;

    public static synchronized String token() throws Exception {
        if (token == null) {
            // The order matters: the environment first, since ports and hosts come from it; then
            // the servers the gateway calls; and only then the gateway itself.
            ConfUtil.initEnv();
            System.setProperty("API_PUBLIQUE", "1"); // the public routers read it when their routes are built
            vertx = Vertx.vertx();
            BackEndStandIn.start();
            startUserService();
            vertx.deployVerticle(new MainVerticle()).toCompletionStage().toCompletableFuture().get();
            // Polls /ping up to 100 times, 100 ms apart, about ten seconds, until it answers 204;
            // sign-in is attempted afterwards whether or not it ever did.
            for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
            // The login body is a JSON string, so its quotes are removed to leave the bare token.
            token = login("anna", "secret").body().replace("\"", "");
        }
        return token;
    }

    public static void startUserService() throws Exception {
        // The port is the part after the colon in USER_HOST, so the user service listens where the
        // gateway will call it; this uses the shared vertx, so it must run after token() has
        // created it.
        userService = USER_SERVICE.start(vertx, Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                .toCompletionStage().toCompletableFuture().get();
    }

    private static boolean answers() {
        try {
            // Any exception, such as a refused connection while the gateway starts, counts as not
            // ready yet.
            return HTTP.send(HttpRequest.newBuilder(uri("/ping")).build(), HttpResponse.BodyHandlers.discarding()).statusCode() == 204;
        } catch (Exception notYet) {
            return false;
        }
    }

    public static URI uri(String path) {
        // Every request goes to localhost on API_GATEWAY_PORT, which is available once token() has
        // loaded the environment.
        return URI.create("http://localhost:" + ConfUtil.getEnv("API_GATEWAY_PORT") + path);
    }

    public static HttpResponse<String> login(String login, String password) throws Exception {
        // Basic credentials are login and password joined by a colon, then Base64; the body always
        // names the WEB module.
        String basic = Base64.getEncoder().encodeToString((login + ":" + password).getBytes());
        return HTTP.send(HttpRequest.newBuilder(uri("/login")).header("Authorization", "Basic " + basic)
                .POST(HttpRequest.BodyPublishers.ofString("{\"module\":\"WEB\"}")).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Sends a request with the signed-in token; a null body sends none. */
    public static HttpResponse<String> send(String method, String path, String body) throws Exception {
        return send(method, path, body, token());
    }

    public static HttpResponse<String> send(String method, String path, String body, String bearer) throws Exception {
        // Called even when a bearer is passed in, so the gateway is up before a request with a
        // hand-made token is sent.
        token();
        HttpRequest.BodyPublisher publisher = body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
        // The JSON content type is set on every request, including those without a body.
        HttpRequest request = HttpRequest.newBuilder(uri(path)).header("Authorization", "Bearer " + bearer)
                .header("Content-Type", "application/json").method(method, publisher).build();
        return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /** The back-end stand-in's answer: the message that the handler sent, with its routing key. */
    public static JsonObject reply(String method, String path, String body) throws Exception {
        HttpResponse<String> response = send(method, path, body);
        // Any status other than 200 fails the test with the method, path and status; otherwise the
        // body must parse as a JSON object.
        if (response.statusCode() != 200) throw new AssertionError(method + " " + path + " answered " + response.statusCode());
        return new JsonObject(response.body());
    }
}
