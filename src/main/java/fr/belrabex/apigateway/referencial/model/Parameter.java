/*
 * Describes the fields of a referential parameter for the inherited SwaggerDefinition contract:
 * getDefinition returns one tuple per field, each built by the inherited getTuple from a field
 * name and a Java class. Arrays.asList yields a fixed-size list that is rebuilt on every call, so
 * callers cannot add or remove entries.
 */
package fr.belrabex.apigateway.referencial.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

public class Parameter extends SwaggerDefinition {

    /**
     * Lists 29 fields. creationDate and updateDate are the only Integer ones and the other 27 are
     * String. The Boolean third component of each tuple is filled in by getTuple, not here.
     */
    @Override
    public List<Tuple3<String, Class<?>, Boolean>> getDefinition(){
        return Arrays.asList(
                getTuple("code", String.class),
                getTuple("name", String.class),
                getTuple("status", String.class),
                getTuple("creationDate", Integer.class),
                getTuple("updateDate", Integer.class),
                getTuple("author", String.class),
                getTuple("shortLabel", String.class),
                getTuple("longLabel", String.class),
                getTuple("definition", String.class),
                getTuple("reference", String.class),
                getTuple("comment", String.class),
                getTuple("internationalName", String.class),
                getTuple("calculate", String.class),
                getTuple("nature", String.class),
                getTuple("typeParam", String.class),
                getTuple("unitReference1", String.class),
                getTuple("unitReference2", String.class),
                getTuple("unitReference3", String.class),
                getTuple("chemicalSubstance", String.class),
                getTuple("active", String.class),
                getTuple("fractionCode", String.class),
                getTuple("defaultSupportCode", String.class),
                getTuple("banked", String.class),
                getTuple("casCode", String.class),
                getTuple("internalCode", String.class),
                getTuple("unitReference4", String.class),
                getTuple("unitReference5", String.class),
                getTuple("unitReference6", String.class),
                getTuple("siseCode", String.class)
        );
    }
}
