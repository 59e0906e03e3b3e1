/*
 * Binds the theme HTTP paths to handler closures from the ThemeHandler and ThemeLayerHandler
 * singletons, so each method and path pair reaches one handler that does the login check and the
 * RPC call. The paths are relative, and getRoute supplies "/theme".
 */
package fr.belrabex.apigateway.theme;

import fr.belrabex.apigateway.IRouter;
import fr.belrabex.apigateway.theme.Handler.ThemeHandler;
import fr.belrabex.apigateway.theme.Handler.ThemeLayerHandler;
import fr.belrabex.swagger.SwaggerRouter;

import io.vertx.core.Vertx;

/**
 * Router of Layer on theme
 * @see fr.belrabex.rabbitmq.api.LayerRouting
 */
public class ThemeRouter extends IRouter {

    /**
     * Constructor
     */
    public ThemeRouter(Vertx vertx) {
        super(vertx);
    }

    @Override
    protected void implementRoutes(SwaggerRouter router) {
        //TODO: Vérifier 404 et 400.

        router.get("/authorizations").handler(
                ThemeHandler.getInstance().getThemesAuthorizations(vertx)
        );

        router.get("/").handler(
                ThemeHandler.getInstance().getThemes(vertx)
        );

        router.post("/").handler(
                ThemeHandler.getInstance().postTheme(vertx)
        );

        router.put("/:id").handler(
                ThemeHandler.getInstance().putTheme(vertx)
        );

        router.delete("/:id").handler(
                ThemeHandler.getInstance().deleteTheme(vertx)
        );

        // Registered after GET /authorizations, so that literal path is matched before it can be
        // read as an id value.
        router.get("/:id").handler(
                ThemeHandler.getInstance().getTheme(vertx)
        );

        router.get("/:id/authorizations").handler(
                ThemeHandler.getInstance().getThemeAuthorizations(vertx)
        );

        router.get("/:id/layers").handler(
                ThemeLayerHandler.getInstance().getThemeLayers(vertx)
        );

        // The handler needs both id and idCouche, answers 400 if either is missing, and sends them
        // as idtheme and idcouche.
        router.get("/:id/layer/:idCouche").handler(
                ThemeLayerHandler.getInstance().getThemeLayer(vertx)
        );
    }

    @Override
    public String getRoute() {
        return "/theme";
    }
}
