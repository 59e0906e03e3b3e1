/*
 * Lists the eleven fields of a unit for the inherited SwaggerDefinition contract, one getTuple
 * name/class pair each, in a fixed-size list built afresh on every call.
 */
package fr.belrabex.apigateway.referencial.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

public class Unit extends SwaggerDefinition {

    /**
     * All fields are String except creationDate and updateDate, which are Integer, matching the
     * date typing used in Parameter.
     */
    @Override
    public List<Tuple3<String, Class<?>, Boolean>> getDefinition(){
        return Arrays.asList(
                getTuple("code", String.class),
                getTuple("name", String.class),
                getTuple("symbol", String.class),
                getTuple("status", String.class),
                getTuple("creationDate", Integer.class),
                getTuple("updateDate", Integer.class),
                getTuple("author", String.class),
                getTuple("comment", String.class),
                getTuple("internationalName", String.class),
                getTuple("active", String.class),
                getTuple("internalCode", String.class)
        );
    }
}
