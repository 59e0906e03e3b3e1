/*
 * Stand-in (stubs/) for the user service, a sign-in service that is not rebuilt here. HTTP on the
 * port of USER_HOST (default localhost:8081). POST /login with Basic credentials and a non-empty
 * password issues a token "<base64 {}>.<base64 {"login"}>.<signature>" (401 for an empty
 * password); /check answers 200 for a token it issued and that is not logged out, else 401; it
 * issues no applicative token, so /checkApplicative answers 401; POST /logout ends the token; the
 * password routes answer 200 to a JSON body.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.UserServiceStandIn
 */
package standin;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.BodyHandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserServiceStandIn {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) {
        String userHost = System.getenv().getOrDefault("USER_HOST", "localhost:8081");
        new UserServiceStandIn().start(Vertx.vertx(), Integer.parseInt(userHost.split(":")[1]))
                .onSuccess(server -> System.out.println("user service stand-in on port " + server.actualPort()));
    }

    public Future<HttpServer> start(Vertx vertx, int port) {
        Router router = Router.router(vertx);
        router.route().handler(BodyHandler.create());
        router.post("/login").handler(this::login);
        router.get("/check").handler(this::check);
        router.get("/checkApplicative").handler(r -> r.response().setStatusCode(401).end());
        router.post("/logout").handler(r -> {
            tokens.remove(bearer(r.request().getHeader("Authorization")));
            r.response().end();
        });
        for (String path : new String[]{"/reset", "/resetByEmail", "/verifyResetCode"}) {
            router.post(path).handler(this::jsonBody);
        }
        router.put("/reset").handler(this::jsonBody);
        router.put("/resetMobile").handler(this::jsonBody);
        return vertx.createHttpServer().requestHandler(router).listen(port);
    }

    private void login(RoutingContext r) {
        String[] credentials = basic(r.request().getHeader("Authorization"));
        if (credentials.length < 2 || credentials[1].isEmpty()) {
            r.response().setStatusCode(401).end();
            return;
        }
        Base64.Encoder base64 = Base64.getEncoder();
        String token = base64.encodeToString("{}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(new JsonObject().put("login", credentials[0]).encode().getBytes(StandardCharsets.UTF_8)) + "."
                + UUID.randomUUID();
        tokens.add(token);
        r.response().putHeader("content-type", "application/json").end("\"" + token + "\"");
    }

    private void check(RoutingContext r) {
        r.response().setStatusCode(tokens.contains(bearer(r.request().getHeader("token"))) ? 200 : 401).end();
    }

    private void jsonBody(RoutingContext r) {
        try {
            r.body().asJsonObject();
            r.response().end();
        } catch (RuntimeException notJson) {
            r.response().setStatusCode(400).end();
        }
    }

    private static String[] basic(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return new String[0];
        return new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
    }

    private static String bearer(String authorization) {
        return authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
    }
}
