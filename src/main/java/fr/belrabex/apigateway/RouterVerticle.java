/*
 * Builds the gateway's HTTP server. A main router gets body parsing, CORS and a failure handler.
 * Each IRouter subclass found under fr.belrabex supplies a sub-router mounted at its getRoute().
 * The start promise completes once the server listens on API_GATEWAY_PORT, or fails with the
 * listen error.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.util.ConfUtil;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.json.DecodeException;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.handler.BodyHandler;
import io.vertx.ext.web.handler.CorsHandler;

import java.util.HashSet;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;

public class RouterVerticle extends AbstractVerticle {

    @Override
    public void start(Promise<Void> startPromise) throws Exception {
        ConfUtil.initEnv();
        Set<String> allowHeaders = new HashSet<>();
        allowHeaders.add("x-requested-with");
        allowHeaders.add("Access-Control-Allow-Origin");
        allowHeaders.add("Access-Control-Allow-Headers");
        allowHeaders.add("Access-Control-Allow-Methods");
        allowHeaders.add("Origin");
        allowHeaders.add("Content-Type");
        allowHeaders.add("Authorization");
        allowHeaders.add("accept");
        Set<HttpMethod> allowMethods = new HashSet<>();
        allowMethods.add(HttpMethod.GET);
        allowMethods.add(HttpMethod.POST);
        allowMethods.add(HttpMethod.DELETE);
        allowMethods.add(HttpMethod.PUT);
        allowMethods.add(HttpMethod.OPTIONS);

        Router mainRouter = Router.router(vertx);
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB cap on request bodies.
        mainRouter.route().handler(BodyHandler.create().setBodyLimit(52428800));
        mainRouter.route().handler(CorsHandler
                .create(".*.")
                .addRelativeOrigin("app:\\/\\/localhost")
                .allowedHeaders(allowHeaders)
                .allowedMethods(allowMethods)
                .allowCredentials(true)
        );

        // A path or query value that is not a number, or a body that is not JSON, is the client's
        // error in every route.
        mainRouter.route().failureHandler(r -> {
            if (r.failure() instanceof NumberFormatException || r.failure() instanceof DecodeException) {
                ResponseUtil.getResponse(r.response(), 400).end();
            } else {
                // Other failures are passed on to any later failure handler, or to the router's
                // default handling.
                r.next();
            }
        });

        // Every IRouter subclass found here needs a public constructor taking a Vertx, or
        // getConstructor throws and start fails.
        Reflections reflections = new Reflections("fr.belrabex", new Scanner[]{});

        for (Class<? extends IRouter> cRouter : reflections.getSubTypesOf(IRouter.class)) {
            IRouter router = cRouter.getConstructor(Vertx.class).newInstance(vertx);

            Router realRouter = router.getRouter();
            // Each sub-router gets the same body limit and CORS settings as the main router.
            realRouter.route().handler(BodyHandler.create().setBodyLimit(52428800));
            realRouter.route().handler(CorsHandler
                    .create(".*.")
                    .addRelativeOrigin("app:\\/\\/localhost")
                    .allowedHeaders(allowHeaders)
                    .allowedMethods(allowMethods)
                    .allowCredentials(true)
            );

            mainRouter.mountSubRouter(router.getRoute(), realRouter);
        }

        System.out.println("Strating http server");
        // A listen failure, such as a port already in use, fails startPromise through onComplete.
        vertx
                .createHttpServer()
                .requestHandler(mainRouter)
                .listen(Integer.parseInt(ConfUtil.getEnv("API_GATEWAY_PORT")))
                .onSuccess(result -> System.out.println("HTTP server started on port " + result.actualPort()))
                .<Void>mapEmpty()
                .onComplete(startPromise);

    }

}
