/*
 * Resolves the caller's login from HTTP headers by combining the token cache held by
 * TokenSingleton with HTTP checks against the user service at USER_HOST. A cache key is the Module
 * header (default WEB), a dash, and the second space-separated part of the Authorization header.
 * Alterable cached tokens expire after a timeout that each successful lookup extends, while
 * applicative tokens are stored as non-alterable and skip expiry checks. When DEV_LAUNCH_USER is
 * set, getUser and getAnyUser return that value without reading headers.
 */
package fr.belrabex.apigateway.security;

import static fr.belrabex.apigateway.util.ConfUtil.getConf;
import static fr.belrabex.apigateway.util.ConfUtil.getEnv;
import static fr.belrabex.rabbitmq.api.LogUtil.error;

import fr.belrabex.rabbitmq.api.UserToken;

import io.vertx.core.MultiMap;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.joda.time.DateTime;

import scala.Option;

public class Authorized {
    /**
     * Asks the user service whether the given header value is an applicative token; on HTTP 200 it
     * Base64-decodes the second dot-separated segment as JSON and returns its login field, and it
     * returns an empty string on any other status or an I/O error, so callers test isEmpty rather
     * than null.
     */
    private static String checkIsApplicative(String token) {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            HttpGet request = new HttpGet("http://" + getEnv("USER_HOST") + "/checkApplicative");
            request.addHeader("token", token);
            HttpResponse response = client.execute(request);

            if (response.getStatusLine().getStatusCode() != 200) {
                return "";
            }

            String json = new String(Base64.getDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);

            JsonObject obj = new JsonObject(json);
            return obj.getString("login");

        } catch (IOException e) {
            error(getConf(), e.getMessage(), Option.apply(null));
            return "";
        }
    }

    /**
     * Tries the "Module" then the "module" header and falls back to "WEB", so a request with
     * neither is keyed as a web client.
     */
    public static String getModule(MultiMap headers) {
        String module = headers.get("Module");
        if (module == null) {
            module = headers.get("module");
        }
        if (module == null) {
            module = "WEB";
        }
        return module;
    }

    public static String getFromHeader(String key, MultiMap headers, String defaultValue) {
        String module = headers.get(key);
        if (module == null) {
            module = defaultValue;
        }
        return module;
    }

    /**
     * Expects Authorization as "scheme token" and compares only the token part with a fixed
     * constant.
     */
    public static Boolean checkAquaparcToken(MultiMap headers) {
        String bearerToken = headers.get("Authorization");
        String token = bearerToken.split(" ")[1];
        return Objects.equals(token, "AQUAPARC_TOKEN_PLACEHOLDER");
    }

    /**
     * Returns the login for a cached or applicative token, or null. For example, with no Module
     * header and Authorization "Bearer abc", the cache key is "WEB-abc".
     */
    public static String getUser(MultiMap headers) {
        if (StringUtils.isEmpty(getEnv("DEV_LAUNCH_USER"))) {
            String token = headers.get("Authorization");

            String sourceType = getModule(headers);

            String completeToken = sourceType + "-" + token.split(" ")[1];
            UserToken foundToken = TokenSingleton.getUserToken(completeToken);

            // An alterable cached token is re-checked remotely on every call: if the service now
            // reports it applicative it is pinned as non-alterable; otherwise it is dropped once
            // endDate has passed, or its timeout is pushed forward.
            if (foundToken != null) {
                if (foundToken.alterable) {
                    if (checkIsApplicative(token).isEmpty()) {
                        if (new DateTime().getMillis() > foundToken.endDate) {
                            TokenSingleton.removeToken(completeToken);
                            return null;
                        }
                        TokenSingleton.updateTokenTimeout(completeToken);
                        return foundToken.login;
                    } else {
                        TokenSingleton.updateTokenToNoAlterable(completeToken);
                        return foundToken.login;
                    }
                }
                // Non-alterable tokens are returned with no remote call or expiry check.
                return foundToken.login;
            }

            // An unknown token is accepted only when the service reports it applicative; it is
            // then cached so later calls skip this request.
            String login = checkIsApplicative(token);
            if (!login.isEmpty()) {
                TokenSingleton.setTokenApplicative(login, completeToken, sourceType);
                return login;
            }

            System.out.println("Token not available");

            return null;
        }
        return getEnv("DEV_LAUNCH_USER");
    }

    /**
     * Differs from getUser only for tokens not in the cache: it asks the /check endpoint instead
     * and, on HTTP 200, returns the decoded login without caching it, yielding null on any other
     * status or an I/O error.
     */
    public static String getAnyUser(MultiMap headers) {
        if (StringUtils.isEmpty(getEnv("DEV_LAUNCH_USER"))) {
            String token = headers.get("Authorization");

            String sourceType = getModule(headers);

            String completeToken = sourceType + "-" + token.split(" ")[1];
            UserToken foundToken = TokenSingleton.getUserToken(completeToken);

            if (foundToken != null) {
                if (foundToken.alterable) {
                    if (checkIsApplicative(token).isEmpty()) {
                        if (new DateTime().getMillis() > foundToken.endDate) {
                            TokenSingleton.removeToken(completeToken);
                            return null;
                        }
                        TokenSingleton.updateTokenTimeout(completeToken);
                        return foundToken.login;
                    } else {
                        TokenSingleton.updateTokenToNoAlterable(completeToken);
                        return foundToken.login;
                    }
                }
                return foundToken.login;
            }

            try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
                HttpGet request = new HttpGet("http://" + getEnv("USER_HOST") + "/check");
                request.addHeader("token", token);
                HttpResponse response = client.execute(request);

                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }

                String json = new String(Base64.getDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);

                JsonObject obj = new JsonObject(json);
                return obj.getString("login");

            } catch (IOException e) {
                error(getConf(), e.getMessage(), Option.apply(null));
                return null;
            }
        }
        return getEnv("DEV_LAUNCH_USER");
    }

    /**
     * Adds response headers allowing any origin, the four listed methods and the two listed
     * request headers.
     */
    public static void enableCors(HttpServerRequest req) {
        req.response().headers().add("Access-Control-Allow-Origin", "*");
        req.response()
                .headers()
                .add("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT");
        req.response()
                .headers()
                .add("Access-Control-Allow-Headers", "X-Requested-With, Content-Type");
    }
}
