/*
 * Turns authenticated HTTP requests about themes into RabbitMQ RPC calls and relays each reply
 * into the HTTP response. Each public method returns a Vert.x handler closure. On every request
 * the closure reads the login from the request headers through Authorized, builds a JSON payload
 * from path parameters, the body and that login, and passes the request URI, login, headers, a
 * LayerRouting key and the encoded payload to RabbitmqUtil.sendRPC. The reply body is handed to
 * ResponseUtil.getStatusResponse together with r.response(). A null login ends the request with
 * 403, and a missing id ends it with 400.
 */
package fr.belrabex.apigateway.theme.Handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.LayerRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * This class contain handler for operations on theme.
 *
 * @see io.vertx.core.Handler
 * @see io.vertx.ext.web.RoutingContext
 */
public class ThemeHandler {
    /**
     * Lazily created shared instance; the class keeps no other state, so the closures it hands out
     * share nothing but this reference.
     */
    private static ThemeHandler instance;

    /**
     * Handler to call a operation to get all themes and send it on body when operation finish
     */
    public Handler<RoutingContext> getThemes(Vertx vertx) {
        // Nothing runs when getThemes is called except building this lambda; the login check and
        // the RPC call happen once per incoming request.
        return r -> {
            // A null result is the only sign of an unauthenticated caller checked here, and it
            // selects the 403 branch below.
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {
                // The full list needs no filter, so an empty string is sent instead of an encoded
                // JSON object, and the reply body goes unchanged to getStatusResponse along with
                // r.response().
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        login,
                        r.request().headers(),
                        LayerRouting.THEME_ALL_READ(),
                        "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }


    /**
     * Handler to call a operation to get all themes groups to which the logged in user is registered
     */
    public Handler<RoutingContext> getThemesAuthorizations(Vertx vertx) {
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {
                // Read payloads carry the caller under the key "user", while postTheme, putTheme
                // and deleteTheme put it under "login" instead.
                JsonObject object = new JsonObject();
                object.put("user", login);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        login,
                        r.request().headers(),
                        LayerRouting.THEME_AUTHORIZATION_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call a operation to get the theme is associated with the ID in path
     */
    public Handler<RoutingContext> getTheme(Vertx vertx) {
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {

                // getParam gives null when the request has no id parameter, which leads to the 400
                // branch.
                String id = r.request().getParam("id");

                if (id != null) {
                    JsonObject object = new JsonObject();
                    // The id is sent as a JSON number, so "/theme/12" yields
                    // {"id":12,"user":<login>}; a non-numeric id such as "abc" makes
                    // Integer.parseInt throw NumberFormatException before anything is sent.
                    object.put("id", Integer.parseInt(id));
                    object.put("user", login);

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            login,
                            r.request().headers(),
                            LayerRouting.THEME_READ(),
                            object.encode(),
                            (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
                } else ResponseUtil.getResponse(r.response(), 400).end();

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call the operation to get groups to which the logged in user is registered.
     */
    public Handler<RoutingContext> getThemeAuthorizations(Vertx vertx) {
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {

                String id = r.request().getParam("id");

                if (id != null) {

                    JsonObject object = new JsonObject();
                    // The payload has the same shape as in getTheme; only the routing key
                    // THEME_AUTHORIZATION_READ tells the two requests apart.
                    object.put("id", Integer.parseInt(id));
                    object.put("user", login);

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            login,
                            r.request().headers(),
                            LayerRouting.THEME_AUTHORIZATION_READ(),
                            object.encode(),
                            (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
                } else ResponseUtil.getResponse(r.response(), 400).end();

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call a operation to create a theme with json given in body
     */
    public Handler<RoutingContext> postTheme(Vertx vertx) {
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {
                // The client's JSON body is forwarded with the login added; put replaces any
                // "login" field the client sent, so that value always comes from the headers.
                JsonObject object = r.getBodyAsJson();
                object.put("login", login);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        login,
                        r.request().headers(),
                        LayerRouting.THEME_CREATE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call a operation to update theme with the json in body and the id in path
     */
    public Handler<RoutingContext> putTheme(Vertx vertx) {
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {

                String id = r.request().getParam("id");

                if (id != null) {
                    // The id from the path and the login are written after the body is parsed, so
                    // they override any "id" or "login" in it: PUT /theme/7 with {"id":3} sends id
                    // 7.
                    JsonObject object = r.getBodyAsJson();
                    object.put("id", Integer.parseInt(id));
                    object.put("login", login);

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            login,
                            r.request().headers(),
                            LayerRouting.THEME_UPDATE(),
                            object.encode(),
                            (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
                } else ResponseUtil.getResponse(r.response(), 400).end();

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call a operation to delete theme is given by the id in path.
     */
    public Handler<RoutingContext> deleteTheme(Vertx vertx) {
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if (login != null) {
                String id = r.request().getParam("id");

                if (id != null) {
                    // Deletion needs only the id and the login, so any request body is ignored and
                    // a fresh object is built.
                    JsonObject object = new JsonObject();
                    object.put("id", Integer.parseInt(id));
                    object.put("login", login);

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            login,
                            r.request().headers(),
                            LayerRouting.THEME_DELETE(),
                            object.encode(),
                            (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
                } else ResponseUtil.getResponse(r.response(), 400).end();

            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Global object
     */
    public static ThemeHandler getInstance() {
        // Created on the first call and returned unchanged on every later call, so all routes use
        // the same ThemeHandler.
        if (instance == null) {
            instance = new ThemeHandler();
        }
        return instance;
    }
}
