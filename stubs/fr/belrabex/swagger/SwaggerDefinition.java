/*
 * Replacement (stubs/) for the unpublished Swagger router library: a Swagger model given as
 * (field name, type, required) tuples; a field is required unless it says otherwise.
 */
package fr.belrabex.swagger;

import java.util.List;

import scala.Tuple3;

public abstract class SwaggerDefinition {

    public abstract List<Tuple3<String, Class<?>, Boolean>> getDefinition();

    /** A required field. */
    protected Tuple3<String, Class<?>, Boolean> getTuple(String name, Class<?> type) {
        return getTuple(name, type, true);
    }

    protected Tuple3<String, Class<?>, Boolean> getTuple(String name, Class<?> type, Boolean required) {
        return new Tuple3<>(name, type, required);
    }
}
