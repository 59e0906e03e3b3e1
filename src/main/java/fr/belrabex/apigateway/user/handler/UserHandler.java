/*
 * Maps each user route to a Vert.x handler that forwards the request to the user service over
 * RabbitMQ and writes the service's reply as the HTTP response. Most handlers are one-line
 * delegations to GenericHandler; they differ only in the UserRouting key and in the field name or
 * key lists they pass. The rest build their JSON message inline, then call RabbitmqUtil.sendRPC
 * with the absolute URI, the caller and the original headers, and hand the reply body to
 * ResponseUtil.getStatusResponse. Apart from ping, each inline message starts with the signed-in
 * login under "user". The only field is the lazily created shared instance, and the handlers keep
 * no state between requests.
 */
package fr.belrabex.apigateway.user.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.UserRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

/**
 * Route handlers for users: each finds the caller (403 without one), sends the message built from
 * the path, query and body over RabbitMQ RPC on its own routing key and answers with the reply.
 */
public class UserHandler {

    /**
     * Stays null until the first getInstance call and is then returned by every later call.
     */
    private static UserHandler instance;

    public static UserHandler getInstance() {
        // Built on first use rather than at class load, so nothing is created until a router asks
        // for the handlers.
        if (instance == null) instance = new UserHandler();

        return instance;
    }

    public Handler<RoutingContext> ping(Vertx vertx) {
        // Unlike the other handlers, this one does not look up the caller: it sends the fixed user
        // string "ping-user" and an empty body, and whatever comes back, JSON error object or
        // plain text, goes through getStatusResponse.
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(),
                UserRouting.USER_PING(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    public Handler<RoutingContext> getPlayEvolution(Vertx vertx) {
        // Only the routing key differs between this route and the other sendWithUser routes below.
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_PLAYEVOLUTION_ALL_READ());
    }

    public Handler<RoutingContext> updatePlayEvolution(Vertx vertx) {
        // This overload receives the single key list ["id"]; updateUserStation,
        // updateSieauParameter and updatePassword pass an empty list and then a second list, so
        // the two call shapes must not be swapped.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, UserRouting.USER_PLAYEVOLUTION_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> deletePlayEvolution(Vertx vertx) {
        // Of all the handlers here, only this one uses sendWithId; deleteFilter, deleteBookmark
        // and deleteParameter go through sendBody instead.
        return r -> GenericHandler.sendWithId(vertx, r, UserRouting.USER_PLAYEVOLUTION_DELETE());
    }

    public Handler<RoutingContext> getAllUsersOfFilter(Vertx vertx) {
        return r -> {
            // Authorized.getUser reads the caller from the request headers; a null result means no
            // signed-in user and takes the 403 branch.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // putStr is given the same object and the key "filter", after "user" is already
                // set, so the message always holds the caller.
                ResponseUtil.putStr(r, object, "filter");

                // The reply callback ignores the routing key and passes the body to
                // getStatusResponse, which, as GatewayRulesTest shows, turns an "error" field into
                // the status and its "message" into the reason phrase, answers 400 for a reply
                // that starts like JSON but does not parse, and writes plain text with 200.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_RIGHT_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // The response ends with 403 at once and sendRPC is never called, so nothing
                // reaches the broker.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getApplicationHabilitations(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_HABILITATION_APPLICATION_ALL_READ());
    }

    public Handler<RoutingContext> setNewDevice(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_DEVICE_CREATE());
    }

    public Handler<RoutingContext> sendNotif(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_NOTIFICATION_SEND());
    }

    public Handler<RoutingContext> getAllMobileNotifications(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_NOTIFICATION_MOBILE_ALL_READ());
    }

    /** Routed on "/habilitations/:login" and on "/habilitations", where there is no login. */
    public Handler<RoutingContext> getHabilitations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The same code serves both routes; putStr is called with "login" whether or not
                // the matched route defines that parameter.
                ResponseUtil.putStr(r, object, "login");

                // Same flow as getAllUsersOfFilter; only the key passed to putStr and the routing
                // key differ.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_HABILITATION_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateHabilitations(Vertx vertx) {
        // The body field name "habilitations" comes before the key lists: an empty first list,
        // then ["login"] for the path login.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, UserRouting.USER_HABILITATION_UPDATE(), "habilitations", List.of(), List.of("login"));
    }

    public Handler<RoutingContext> getObservatoryHabilitations(Vertx vertx) {
        // Uses the private sendWithLogin below, which puts the caller and the path login into the
        // message and nothing else.
        return r -> sendWithLogin(r, UserRouting.USER_HABILITATION_OBSERVATORY_READ());
    }

    public Handler<RoutingContext> getParameters(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_PARAMETER_ALL_READ());
    }

    public Handler<RoutingContext> getParametersByLogin(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_PARAMETER_LOGIN_READ());
    }

    public Handler<RoutingContext> updateParameters(Vertx vertx) {
        // Same call shape as updateHabilitations, with "parameters" as the body field name.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, UserRouting.USER_PARAMETER_LOGIN_UPDATE(), "parameters", List.of(), List.of("login"));
    }

    public Handler<RoutingContext> getBookmarks(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_BOOKMARK_ALL_READ());
    }

    public Handler<RoutingContext> getLayers(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_LAYER_ALL_READ());
    }

    public Handler<RoutingContext> getLayersByLogin(Vertx vertx) {
        // Same shape as getHabilitations with USER_LAYER_READ; the login goes through putStr here,
        // whereas sendWithLogin reads it directly with getParam.
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                ResponseUtil.putStr(r, object, "login");

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_LAYER_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> assignThemes(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_THEME_ASSIGN());
    }

    public Handler<RoutingContext> checkAllowSites(Vertx vertx) {
        // Checking the allowed sites needs only the caller and the login, so no body is forwarded.
        return r -> sendWithLogin(r, UserRouting.USER_ALLOW_SITES_CHECK());
    }

    public Handler<RoutingContext> getStations(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_STATION_READ());
    }

    public Handler<RoutingContext> updateUserStation(Vertx vertx) {
        // No body field name here, unlike updateHabilitations: sendBodyWithKeys takes the empty
        // list and ["login"].
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, UserRouting.USER_STATION_UPDATE(), List.of(), List.of("login"));
    }

    public Handler<RoutingContext> getKeyFigures(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_KEYFIGURES_READ());
    }

    public Handler<RoutingContext> getAllCmsStatistics(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_STATISTIC_CMS_ALL_READ());
    }

    public Handler<RoutingContext> getAllUsageStatistics(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_STATISTIC_USAGE_ALL_READ());
    }

    public Handler<RoutingContext> getAllStationStatistics(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_STATISTIC_STATION_ALL_READ());
    }

    public Handler<RoutingContext> getCGUDate(Vertx vertx) {
        // The CGU date is read through the statistic routing family, by login like the other
        // per-user statistic routes below.
        return r -> sendWithLogin(r, UserRouting.USER_STATISTIC_CGU_READ());
    }

    public Handler<RoutingContext> getStatistics(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_STATISTIC_READ());
    }

    public Handler<RoutingContext> getAllStatistics(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_STATISTIC_ALL_READ());
    }

    public Handler<RoutingContext> getStationStatistics(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_STATISTIC_STATION_READ());
    }

    public Handler<RoutingContext> getUsageStatistics(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_STATISTIC_USAGE_READ());
    }

    public Handler<RoutingContext> getCmsStatistics(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_STATISTIC_CMS_READ());
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        // Creation passes the whole body through sendBody; the new user's login is expected in the
        // body, since the path has none.
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_CREATE());
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_ALL_READ());
    }

    public Handler<RoutingContext> getAllLight(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_LIGHT_ALL_READ());
    }

    /** Updates the user given in the body: the path names no login. */
    public Handler<RoutingContext> put(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_UPDATE());
    }

    public Handler<RoutingContext> userHasStationRights(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Both values come from getParam, and JsonObject.put keeps a null value, so a
                // missing path parameter is sent as a JSON null instead of being left out.
                object.put("stationType", r.request().getParam("stationType"));
                object.put("code", r.request().getParam("code"));

                // The reply to the rights check is returned as is through getStatusResponse, so
                // the user service decides both the status and the body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_STATION_RIGHTS_CHECK(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getApplicativeUsers(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_APPLICATIVE_ALL_READ());
    }

    public Handler<RoutingContext> getFilters(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_FILTER_STATION_ALL_READ());
    }

    public Handler<RoutingContext> executeFilter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_FILTER_STATION_EXECUTE());
    }

    public Handler<RoutingContext> executeTmpFilter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_FILTER_STATION_TMP_EXECUTE());
    }

    public Handler<RoutingContext> getFilterParamList(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_FILTER_STATION_PARAM_ALL_READ());
    }

    public Handler<RoutingContext> createFilter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_FILTER_STATION_CREATE());
    }

    public Handler<RoutingContext> updateFilter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_FILTER_STATION_UPDATE());
    }

    public Handler<RoutingContext> deleteFilter(Vertx vertx) {
        // The filter to delete reaches the service only through the request body, as for the other
        // filter routes.
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_FILTER_STATION_DELETE());
    }

    public Handler<RoutingContext> postBookmark(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_BOOKMARK_CREATE());
    }

    public Handler<RoutingContext> deleteBookmark(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_BOOKMARK_DELETE());
    }

    public Handler<RoutingContext> postParameter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_PARAMETER_CREATE());
    }

    public Handler<RoutingContext> putParameter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_PARAMETER_UPDATE());
    }

    public Handler<RoutingContext> deleteParameter(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_PARAMETER_DELETE());
    }

    public Handler<RoutingContext> getAllSieauParameters(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_PARAMETER_SIEAU_ALL_READ());
    }

    public Handler<RoutingContext> getSieauParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The path parameter keeps its name in the message; when it is absent, the message
                // carries "parameter": null.
                object.put("parameter", r.request().getParam("parameter"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_PARAMETER_SIEAU_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateSieauParameter(Vertx vertx) {
        // ["parameter"] plays the part that ["login"] plays in updateUserStation, naming the path
        // value to send with the body.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, UserRouting.USER_PARAMETER_SIEAU_UPDATE(), List.of(), List.of("parameter"));
    }

    public Handler<RoutingContext> updateSieauParameters(Vertx vertx) {
        // Shorter overload: a body field name and one empty list, with no path key.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, UserRouting.USER_PARAMETER_SIEAU_ALL_UPDATE(), "parameters", List.of());
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        // Deletion sends only the caller and the path login; any request body is not forwarded.
        return r -> sendWithLogin(r, UserRouting.USER_DELETE());
    }

    public Handler<RoutingContext> getUserViews(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_VIEW_ALL_READ());
    }

    public Handler<RoutingContext> getGenericViews(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, UserRouting.USER_VIEW_GENERIC_ALL_READ());
    }

    public Handler<RoutingContext> postUserViews(Vertx vertx) {
        // User views and generic views use the same "views" field name and differ only in routing
        // key.
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, UserRouting.USER_VIEW_CREATE(), "views", List.of());
    }

    public Handler<RoutingContext> postGenericViews(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, UserRouting.USER_VIEW_GENERIC_CREATE(), "views", List.of());
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> sendWithLogin(r, UserRouting.USER_READ());
    }

    /** The caller's own password: the path names no login. */
    public Handler<RoutingContext> changePassword(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, UserRouting.USER_PASSWORD_UPDATE());
    }

    public Handler<RoutingContext> updatePassword(Vertx vertx) {
        // The target login comes from the path through the key list ["login"], whereas
        // changePassword passes the body alone.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, UserRouting.USER_PASSWORD_LOGIN_UPDATE(), List.of(), List.of("login"));
    }

    /** The body, the new user, goes under "newUser" so that its own login is kept. */
    public Handler<RoutingContext> duplicate(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The login to duplicate comes from the path, while the body becomes "newUser", so
                // the two logins travel separately.
                object.put("login", r.request().getParam("login"));
                object.put("newUser", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        UserRouting.USER_DUPLICATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /** Sends the user and the login of the path; the reply goes through getStatusResponse. */
    private static void sendWithLogin(RoutingContext r, String routingKey) {
        // Same lookup as the inline handlers; without a caller the request ends with 403 and no
        // message is published.
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            object.put("user", user);
            // getParam gives null when the matched route has no :login, so the message then holds
            // "login": null.
            object.put("login", r.request().getParam("login"));

            // The callback parameter is named key, not routingKey, because a Java lambda parameter
            // may not reuse the name of a method parameter in scope.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    routingKey, object.encode(),
                    (key, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        } else {
            ResponseUtil.getResponse(r.response(), 403).end();
        }
    }
}
