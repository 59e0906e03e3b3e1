/*
 * Declares the three station type fields (an Integer code plus String name and i18n) as getTuple
 * name/class pairs in a fixed-size list.
 */
package fr.belrabex.apigateway.referencial.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

public class StationType extends SwaggerDefinition {

    @Override
    public List<Tuple3<String, Class<?>, Boolean>> getDefinition(){
        return Arrays.asList(
                getTuple("code", Integer.class),
                getTuple("name", String.class),
                getTuple("i18n", String.class)
        );
    }
}
