/*
 * Turns each CMS route into a Vert.x request handler that sends one RabbitMQ RPC message, whose
 * routing key comes from CmsRouting, and writes the reply back to the HTTP response. Most routes
 * hand the message shape to a GenericHandler helper, and the chosen helper decides what the CMS
 * service receives. The rest build their JSON here from the header user of Authorized.getUser and
 * typed path parameters, then pass the reply body to ResponseUtil.getStatusResponse. Routers fetch
 * the shared object through getInstance and register the handlers its factory methods return; no
 * per-request state is kept, so one object serves every request.
 */
package fr.belrabex.apigateway.cms.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.CmsRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

/**
 * Forwards the CMS requests (items, categories, bookmarks, schedulers, models and their stations,
 * followers, messages, descriptions) to the CMS service over RabbitMQ RPC; every route but the
 * ping answers 403 when no user comes from the request headers.
 */
public class CmsHandler {

    /**
     * Lazily created shared object. It is the class's only field, so handlers built from it carry
     * no state between requests.
     */
    private static CmsHandler instance;

    /**
     * Health check: no user is read from the headers. The message goes out under the fixed user
     * "ping-user" with an empty payload, and only the reply body is relayed.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), CmsRouting.CMS_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Forwards the request through GenericHandler.sendBody under the SMS test routing key; the
     * Vertx argument is passed on to the helper unchanged.
     */
    public Handler<RoutingContext> testSms(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.CMS_TEST_SMS());
    }

    /**
     * List reads go through sendWithUser, single-record reads through sendWithId and writes
     * through sendBody. Switching a route to another helper changes the message the CMS service
     * gets.
     */
    public Handler<RoutingContext> getAllCmsScheduler(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, CmsRouting.SCHEDULER_ALL_READ());
    }

    public Handler<RoutingContext> getCmsScheduler(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.SCHEDULER_READ());
    }

    /**
     * Same id-based message as getCmsScheduler; only the routing key tells the service to return
     * the last scheduler.
     */
    public Handler<RoutingContext> getLastCmsScheduler(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.SCHEDULER_LAST_READ());
    }

    public Handler<RoutingContext> getAllCategory(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, CmsRouting.CATEGORY_ALL_READ());
    }

    /**
     * Category create, update and delete differ only in routing key; none of the three reads a
     * path parameter here.
     */
    public Handler<RoutingContext> postCmsCategory(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.CATEGORY_CREATE());
    }

    public Handler<RoutingContext> putCmsCategory(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.CATEGORY_UPDATE());
    }

    public Handler<RoutingContext> deleteCmsCategory(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.CATEGORY_DELETE());
    }

    public Handler<RoutingContext> getCmsCategory(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CATEGORY_READ());
    }

    /**
     * Bookmarks follow the category pattern: the list is read by user, and create and delete
     * forward the body.
     */
    public Handler<RoutingContext> getAllCmsBookmark(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, CmsRouting.BOOKMARK_ALL_READ());
    }

    public Handler<RoutingContext> postCmsBookmark(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.BOOKMARK_CREATE());
    }

    public Handler<RoutingContext> deleteCmsBookmark(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.BOOKMARK_DELETE());
    }

    /**
     * Same user-based list read as getAll, sent under a separate routing key.
     */
    public Handler<RoutingContext> getAllWithoutWP(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, CmsRouting.CMS_WITHOUT_WP_ALL_READ());
    }

    public Handler<RoutingContext> getAllCMSModel(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, CmsRouting.MODEL_ALL_READ());
    }

    public Handler<RoutingContext> getByCategory(Vertx vertx) {
        // The path parameter is idCategory rather than id, so the {user, idCategory} message is
        // built here instead of in a GenericHandler helper.
        return r -> {
            // Authorized.getUser reads the caller from the request headers; null sends control to
            // the 403 branch and no RPC is made.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf turns "12" into the number 12. An absent or non-numeric
                // idCategory throws NumberFormatException before anything is sent.
                object.put("idCategory", Integer.valueOf(r.request().getParam("idCategory")));
                // The HTTP response is written only inside the reply callback. The callback
                // ignores the routing key it receives and passes the body to getStatusResponse.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.CMS_CATEGORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Facebook posting is keyed by the path id through sendWithId, unlike mail posting below,
     * which goes through sendBodyWithKeys.
     */
    public Handler<RoutingContext> facebookPostCms(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_FACEBOOK_POST());
    }

    public Handler<RoutingContext> mailPostCms(Vertx vertx) {
        // Mail posting, send-by-model and putCms all call sendBodyWithKeys with the single key
        // "id"; only the routing key differs.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, CmsRouting.CMS_MAIL_POST(), List.of("id"));
    }

    public Handler<RoutingContext> sendCmsByModel(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, CmsRouting.CMS_MODEL_SEND(), List.of("id"));
    }

    public Handler<RoutingContext> getCMSModel(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_READ());
    }

    /**
     * Model read and delete go by path id, while create and update forward the body.
     */
    public Handler<RoutingContext> deleteCMSModel(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_DELETE());
    }

    public Handler<RoutingContext> createCMSModel(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.MODEL_CREATE());
    }

    public Handler<RoutingContext> updateCMSModel(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.MODEL_UPDATE());
    }

    public Handler<RoutingContext> getCMSModelStations(Vertx vertx) {
        // Model-level reads of stations, obstacles and tide gauges use GenericHandler.sendWithId.
        // The CMS-level reads use the local sendWithCmsId, because their path parameter is cmsId.
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_STATION_READ());
    }

    public Handler<RoutingContext> getCmsStations(Vertx vertx) {
        return r -> sendWithCmsId(r, CmsRouting.CMS_STATION_READ());
    }

    public Handler<RoutingContext> createCMSModelStations(Vertx vertx) {
        // Model-level create and update send the "stations" array with an empty key list, whereas
        // updateCmsStations passes ["cmsId"]. The obstacle and tide-gauge groups below repeat this
        // pattern with "obstacles" and "tideGauges".
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.MODEL_STATION_CREATE(), "stations", List.of());
    }

    public Handler<RoutingContext> updateCMSModelStations(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.MODEL_STATION_UPDATE(), "stations", List.of());
    }

    public Handler<RoutingContext> updateCmsStations(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.CMS_STATION_UPDATE(), "stations", List.of("cmsId"));
    }

    public Handler<RoutingContext> getCMSModelObstacles(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_OBSTACLE_READ());
    }

    public Handler<RoutingContext> getCmsObstacles(Vertx vertx) {
        // Same cmsId-based read as getCmsStations, with the obstacle routing key.
        return r -> sendWithCmsId(r, CmsRouting.CMS_OBSTACLE_READ());
    }

    public Handler<RoutingContext> createCMSModelObstacles(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.MODEL_OBSTACLE_CREATE(), "obstacles", List.of());
    }

    public Handler<RoutingContext> updateCMSModelObstacles(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.MODEL_OBSTACLE_UPDATE(), "obstacles", List.of());
    }

    public Handler<RoutingContext> updateCmsObstacles(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.CMS_OBSTACLE_UPDATE(), "obstacles", List.of("cmsId"));
    }

    public Handler<RoutingContext> getCMSModelTideGauges(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_TIDE_GAUGE_READ());
    }

    public Handler<RoutingContext> getCmsTideGauges(Vertx vertx) {
        // Same cmsId-based read as getCmsStations, with the tide-gauge routing key.
        return r -> sendWithCmsId(r, CmsRouting.CMS_TIDE_GAUGE_READ());
    }

    public Handler<RoutingContext> createCMSModelTideGauges(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.MODEL_TIDE_GAUGE_CREATE(), "tideGauges", List.of());
    }

    public Handler<RoutingContext> updateCMSModelTideGauges(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.MODEL_TIDE_GAUGE_UPDATE(), "tideGauges", List.of());
    }

    public Handler<RoutingContext> updateCmsTideGauges(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.CMS_TIDE_GAUGE_UPDATE(), "tideGauges", List.of("cmsId"));
    }

    public Handler<RoutingContext> playCMSModel(Vertx vertx) {
        // Playing and JSON export both address a model by path id; only the routing key differs.
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_PLAY());
    }

    public Handler<RoutingContext> getJSONCMSModel(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.MODEL_EXPORT());
    }

    public Handler<RoutingContext> regenerateCms(Vertx vertx) {
        // Regeneration forwards the body through sendBody and reads no path parameter here.
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.CMS_REGENERATE());
    }

    public Handler<RoutingContext> getCMSFollowers(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_FOLLOWER_READ());
    }

    public Handler<RoutingContext> addCMSFollower(Vertx vertx) {
        // Builds {user, login, id} from the path. id goes through Integer.valueOf, so a
        // non-numeric id throws NumberFormatException. login is forwarded as the raw string, and
        // it is null when the parameter is absent.
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("login", r.request().getParam("login"));
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.CMS_FOLLOWER_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> deleteCMSFollower(Vertx vertx) {
        // Same message fields as addCMSFollower, so both must keep identical field names; only
        // CMS_FOLLOWER_DELETE selects removal.
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("login", r.request().getParam("login"));
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.CMS_FOLLOWER_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> getCMSMessages(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_MESSAGE_READ());
    }

    public Handler<RoutingContext> addCMSMessage(Vertx vertx) {
        // The new message is sent through sendWithBody under the field name "message".
        return r -> GenericHandler.sendWithBody(vertx, r, CmsRouting.CMS_MESSAGE_CREATE(), "message");
    }

    public Handler<RoutingContext> archiveCMSMessage(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_MESSAGE_ARCHIVE());
    }

    public Handler<RoutingContext> getAllDescriptionsByCmsId(Vertx vertx) {
        // Descriptions are read by cmsId, while create and delete send a "descriptions" array with
        // an empty key list.
        return r -> sendWithCmsId(r, CmsRouting.CMS_DESCRIPTION_READ());
    }

    public Handler<RoutingContext> addCmsDescriptions(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.CMS_DESCRIPTION_CREATE(), "descriptions", List.of());
    }

    public Handler<RoutingContext> deleteCmsDescriptions(Vertx vertx) {
        return r -> GenericHandler.sendWithBodyAndKeys(vertx, r, CmsRouting.CMS_DESCRIPTION_DELETE(), "descriptions", List.of());
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_READ());
    }

    public Handler<RoutingContext> getByLang(Vertx vertx) {
        // Builds {user, id, lang}. id must parse as an integer, and lang is forwarded as the raw
        // path string.
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("lang", r.request().getParam("lang"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CmsRouting.CMS_LANG_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    public Handler<RoutingContext> putCms(Vertx vertx) {
        // Updates go through sendBodyWithKeys with ["id"]; delete, send and duplicate below use
        // only the path id.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, CmsRouting.CMS_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> deleteCms(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_DELETE());
    }

    public Handler<RoutingContext> sendCMS(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_SEND());
    }

    public Handler<RoutingContext> duplicateCMS(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, CmsRouting.CMS_DUPLICATE());
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        // Lists every CMS for the caller through sendWithUser; postCms creates one from the body.
        return r -> GenericHandler.sendWithUser(vertx, r, CmsRouting.CMS_ALL_READ());
    }

    public Handler<RoutingContext> postCms(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, CmsRouting.CMS_CREATE());
    }

    public static CmsHandler getInstance() {
        // Creates the handler on the first call and returns that same object on every later call.
        if (instance == null)
            instance = new CmsHandler();
        return instance;
    }

    /** Sends the user and the cmsId of the path; the reply goes through getStatusResponse. */
    private static void sendWithCmsId(RoutingContext r, String routingKey) {
        // Shared by the four CMS-level reads: stations, obstacles, tide gauges and descriptions. A
        // null user ends the response with 403 and sends nothing.
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            object.put("user", user);
            // cmsId is sent as a number: "7" becomes 7. A missing or non-numeric value throws
            // NumberFormatException before the RPC.
            object.put("cmsId", Integer.valueOf(r.request().getParam("cmsId")));
            // The callback's routing-key argument is named key so it does not shadow the
            // routingKey parameter of this method.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), routingKey, object.encode(),
                    (key, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        } else
            ResponseUtil.getResponse(r.response(), 403).end();
    }
}
