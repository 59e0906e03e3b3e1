package fr.belrabex.apigateway.auth.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.security.TokenSingleton;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.constant.AuthorizationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.client.WebClient;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

public class AuthHandler {

    private static AuthHandler instance;

    /**
     * Forwards an empty body under the fixed user "ping-user" without checking headers, and relays
     * the RPC reply through getStatusResponse.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> {

            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), AuthorizationRouting.AUTHORIZATION_PING(),
                    "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

        };
    }

    /**
     * The client is built once, when the route is registered, and is shared by every login request
     * on that route.
     */
    public Handler<RoutingContext> login(Vertx vertx) {
        WebClient client = WebClient.create(vertx);
        return r -> {
            String authorization = r.request().headers().get("Authorization");
            String platform = r.request().headers().get("Platform");

            // Requests without a Platform header are treated as coming from the web client.
            if(StringUtils.isEmpty(platform)) {
                platform = "WEB";
            }

            String module = "";
            // The module comes from the JSON body's "module" field; with no body or an empty field
            // it stays "", which still becomes the prefix of the stored token.
            if(r.getBodyAsJson() != null && StringUtils.isNotEmpty(r.getBodyAsJson().getString("module"))) {
                module = r.getBodyAsJson().getString("module");
                if(module.equals("")){
                    module = r.getBodyAsJson().getString("Module");
                }
            }

            // Expects the header to hold a scheme, a space and base64 of "login:password", and
            // keeps what precedes the first colon, e.g. "Basic dTE6cHc=" decodes to "u1:pw",
            // giving login "u1".
            String login = new String(Base64.getDecoder().decode(
                    authorization.split(" ")[1])).split(":")[0];

            // Effectively-final copy so the async callback can read the module.
            String finalModule = module;

            System.out.println("http://" + ConfUtil.getEnv("USER_HOST") + "/login");

            // The port is parsed from USER_HOST, so the value must have the form host:port, e.g.
            // "users:8080" gives port 8080; the same value also goes into the URL and the Host
            // header. Authorization, Module and Platform are forwarded unchanged.
            client.post("http://" + ConfUtil.getEnv("USER_HOST") + "/login")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("Authorization", authorization)
                    .putHeader("Module", module)
                    .putHeader("Platform", platform)
                    .send(response -> {
                        // A connection-level failure is reported as 502 Bad Gateway, and any
                        // non-200 upstream status is copied through with an empty body.
                        if(response.failed()) {
                            r.response().setStatusCode(502).end();
                        } else if(response.result().statusCode() != 200) {
                            r.response().setStatusCode(response.result().statusCode()).end();
                        } else {
                            String body = response.result().bodyAsString();
                            // The upstream body is a JSON string; its quotes are stripped and the
                            // module is prefixed, e.g. module "M" and body "\"abc\"" give key
                            // "M-abc", the same shape logout rebuilds.
                            String completeToken = finalModule + "-" + body.replaceAll("\"", "");
                            // Called before setToken, so the removal for this login and module
                            // cannot affect the token about to be stored.
                            TokenSingleton.removeTokenWithSource(login, finalModule);
                            TokenSingleton.setToken(completeToken, login, finalModule, "", true);
                            // The client receives the raw upstream body, quotes included.
                            r.response()
                                    .putHeader("content-type", "application/json")
                                    .end(body);
                        }
                    });
        };
    }

    /**
     * Shares one WebClient per registration, like login.
     */
    public Handler<RoutingContext> logout(Vertx vertx) {
        WebClient client = WebClient.create(vertx);
        return r -> {
            String authorization = r.request().headers().get("Authorization");
            // Takes the token after the scheme, so the header must contain a space; joined with
            // the module from Authorized.getModule, it forms the same "<module>-<token>" key that
            // login stored.
            String token = authorization.split(" ")[1];
            String module = Authorized.getModule(r.request().headers());
            String completeToken = module + "-" + token;
            // The local entry is dropped before the upstream call, whatever that call's outcome.
            if(TokenSingleton.getUserToken(completeToken) != null)
                TokenSingleton.removeToken(completeToken);

            // The upstream status is mirrored back, or 502 when the call itself fails; no body is
            // returned.
            client.post("http://" + ConfUtil.getEnv("USER_HOST") + "/logout")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("Authorization", authorization)
                    .putHeader("Module", module)
                    .send(response -> r.response().setStatusCode(response.succeeded() ? response.result().statusCode() : 502).end());
        };
    }

    /**
     * Relays the JSON body to POST /reset; the body is read twice, as a string only to size
     * content-length and as JSON to send.
     */
    public Handler<RoutingContext> reset(Vertx vertx) {
        WebClient client = WebClient.create(vertx);
        return r -> {
            String body = r.getBodyAsString();

            client.post("http://" + ConfUtil.getEnv("USER_HOST") + "/reset")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("content-type", "application/json")
                    .putHeader("content-length", String.valueOf(body.length()))
                    .sendJsonObject(r.getBodyAsJson(), response -> r.response().setStatusCode(response.succeeded() ? response.result().statusCode() : 502).end());
        };
    }

    /**
     * Same relay as reset but to /resetByEmail, using sendJson.
     */
    public Handler<RoutingContext> resetByEmail(Vertx vertx) {
        WebClient client = WebClient.create(vertx);
        return r -> {
            String body = r.getBodyAsString();

            client.post("http://" + ConfUtil.getEnv("USER_HOST") + "/resetByEmail")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("content-type", "application/json")
                    .putHeader("content-length", String.valueOf(body.length()))
                    .sendJson(r.getBodyAsJson(), response -> r.response().setStatusCode(response.succeeded() ? response.result().statusCode() : 502).end());
        };
    }

    /**
     * Same relay, to /verifyResetCode; only the status code returns to the client.
     */
    public Handler<RoutingContext> verifyResetCode(Vertx vertx) {
        WebClient client = WebClient.create(vertx);
        return r -> {
            String body = r.getBodyAsString();
            client.post("http://" + ConfUtil.getEnv("USER_HOST") + "/verifyResetCode")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("content-type", "application/json")
                    .putHeader("content-length", String.valueOf(body.length()))
                    .sendJson(r.getBodyAsJson(), response -> r.response().setStatusCode(response.succeeded() ? response.result().statusCode() : 502).end());
        };
    }

    /**
     * PUT variant of the relay, targeting /reset upstream.
     */
    public Handler<RoutingContext> updatePassword(Vertx vertx){
        WebClient client = WebClient.create(vertx);
        return r -> {
            String body = r.getBodyAsString();
            client.put("http://" + ConfUtil.getEnv("USER_HOST") + "/reset")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("content-type", "application/json")
                    .putHeader("content-length", String.valueOf(body.length()))
                    .sendJson(r.getBodyAsJson(), response ->  r.response().setStatusCode(response.succeeded() ? response.result().statusCode() : 502).end());
        };
    }

    /**
     * PUT relay to /resetMobile, otherwise identical to updatePassword.
     */
    public Handler<RoutingContext> updatePasswordMobile(Vertx vertx){
        WebClient client = WebClient.create(vertx);
        return r -> {
            String body = r.getBodyAsString();
            client.put("http://" + ConfUtil.getEnv("USER_HOST") + "/resetMobile")
                    .putHeader("Host", ConfUtil.getEnv("USER_HOST"))
                    .port(Integer.parseInt(ConfUtil.getEnv("USER_HOST").split(":")[1]))
                    .putHeader("content-type", "application/json")
                    .putHeader("content-length", String.valueOf(body.length()))
                    .sendJson(r.getBodyAsJson(), response ->  r.response().setStatusCode(response.succeeded() ? response.result().statusCode() : 502).end());
        };
    }

    /**
     * Created lazily on the first call; the same instance is returned afterwards.
     */
    public static AuthHandler getInstance() {
        if( instance == null )
        {
            instance = new AuthHandler();
        }

        return instance;
    }

}
