/*
 * Replacement (stubs/) for the unpublished Swagger router library: a Vert.x route that also records
 * the Swagger model of its body and of its response in its metadata.
 */
package fr.belrabex.swagger;

import io.vertx.ext.web.Route;

public interface SwaggerRoute extends Route {

    default SwaggerRoute bodyParameter(Class<? extends SwaggerDefinition> model) {
        putMetadata("bodyParameter", model);
        return this;
    }

    default SwaggerRoute response(Class<? extends SwaggerDefinition> model) {
        putMetadata("response", model);
        return this;
    }
}
