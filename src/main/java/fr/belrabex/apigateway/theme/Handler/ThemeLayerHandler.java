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
 * This class contain handler for operations on theme layer
 *
 * @see io.vertx.core.Handler
 * @see io.vertx.ext.web.RoutingContext
 */
public class ThemeLayerHandler {
    /**
     * This holds the lazily created shared handler returned by getInstance().
     */
    private static ThemeLayerHandler instance;

    /**
     * Handler to call a operation to get all theme layers and send it on body when operation finish
     */
    public Handler<RoutingContext> getThemesLayers(Vertx vertx) {
        // This handler is not bound in ThemeRouter. It relays the reply body unchanged through
        // ResponseUtil.getResponse(...).end(body), not through getStatusResponse.
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if(login != null) {
                new JsonObject();

                // The payload is empty because listing all theme layers takes no argument.
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        login,
                        r.request().headers(),
                        LayerRouting.LAYER_THEME_ALL_READ(),
                        "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call a operation to get all layer  of theme associate with id in path
     * send it on body when operation finish
     */
    public Handler<RoutingContext> getThemeLayers(Vertx vertx) {
        // Requests for the layers of one theme, named by the ":id" segment of "/theme/:id/layers".
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if(login != null) {
                JsonObject object = new JsonObject();

                if(r.request().getParam("id") != null){
                    Integer id = Integer.parseInt(r.request().getParam("id").toString());

                    // The consumer expects the key "idtheme" here, not the "id" used by
                    // ThemeHandler. For example, "/theme/3/layers" sends {"idtheme":3}.
                    object.put("idtheme", id);

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            login,
                            r.request().headers(),
                            LayerRouting.LAYER_THEME_BY_THEME_READ(),
                            object.encode(),
                            (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));

                } else ResponseUtil.getResponse(r.response(), 400).end();
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to call a operation to get layer on theme associated with this layer id and theme id in path
     * send it on body when operation finish
     */
    public Handler<RoutingContext> getThemeLayer(Vertx vertx) {
        // Requests one layer of one theme. Both ":id" and ":idCouche" are needed, and a missing
        // one gives 400.
        return r -> {
            String login = Authorized.getUser(r.request().headers());

            if(login != null) {
                JsonObject object = new JsonObject();

                if(r.request().getParam("id") != null && r.request().getParam("idCouche") != null){
                    Integer id = Integer.parseInt(r.request().getParam("id").toString());
                    Integer idCouche = Integer.parseInt(r.request().getParam("idCouche").toString());

                    // For example, "/theme/3/layer/7" sends {"idtheme":3,"idcouche":7}. The
                    // lowercase key names are the ones the consumer reads.
                    object.put("idtheme", id);
                    object.put("idcouche", idCouche);

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            login,
                            r.request().headers(),
                            LayerRouting.LAYER_THEME_READ(),
                            object.encode(),
                            (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));

                } else ResponseUtil.getResponse(r.response(), 400).end();
            } else ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Global object
     */
    public static ThemeLayerHandler getInstance() {
        // The instance is created on first call and the same one is returned afterwards.
        if (instance == null) {
            instance = new ThemeLayerHandler();
        }
        return instance;
    }
}
