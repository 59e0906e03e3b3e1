/*
 * Describes an installation record for Swagger as an ordered list of property names, each paired
 * with its Java type.
 */
package fr.belrabex.apigateway.installation.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

public class Installation extends SwaggerDefinition {

    @Override
    public List<Tuple3<String, Class<?>, Boolean>> getDefinition() {
        // Entries keep this order, and creationDate is declared as an Integer rather than a date
        // type.
        return Arrays.asList(
                getTuple("id", Integer.class),
                getTuple("code", String.class),
                getTuple("name", String.class),
                getTuple("installationType", Integer.class),
                getTuple("creationDate", Integer.class)
        );
    }
}
