/*
 * Replacement (stubs/) for the unpublished Swagger router library: a real Vert.x router whose
 * get/post/put/delete routes also take the Swagger model of their body and of their response,
 * kept in the route's metadata; the router's tag is kept in the router's metadata.
 */
package fr.belrabex.swagger;

import io.vertx.core.Vertx;
import io.vertx.ext.web.Route;
import io.vertx.ext.web.impl.RouterImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class SwaggerRouter extends RouterImpl {

    public SwaggerRouter(Vertx vertx) {
        super(vertx);
    }

    public SwaggerRouter tag(String tag) {
        putMetadata("tag", tag);
        return this;
    }

    @Override
    public SwaggerRoute get(String path) {
        return swaggerRoute(super.get(path));
    }

    @Override
    public SwaggerRoute post(String path) {
        return swaggerRoute(super.post(path));
    }

    @Override
    public SwaggerRoute put(String path) {
        return swaggerRoute(super.put(path));
    }

    @Override
    public SwaggerRoute delete(String path) {
        return swaggerRoute(super.delete(path));
    }

    /** The Vert.x route seen as a SwaggerRoute: Route calls go to it, the Swagger calls are SwaggerRoute's own. */
    private static SwaggerRoute swaggerRoute(Route route) {
        InvocationHandler calls = (proxy, method, args) -> {
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            Object result = method.invoke(route, args);
            return result == route ? proxy : result;
        };
        return (SwaggerRoute) Proxy.newProxyInstance(SwaggerRoute.class.getClassLoader(), new Class<?>[]{SwaggerRoute.class}, calls);
    }
}
