/*
 * Declares the fields of a production unit record as an ordered list of tuples, each built by
 * getTuple from a field name and the Java class of its value, with a Boolean as the third element.
 * getDefinition overrides the SwaggerDefinition hook, so the parent receives this list in the
 * order shown.
 */
package fr.belrabex.apigateway.productionUnit.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

/**
 * Passing generic Tuple3 values to the varargs Arrays.asList creates a generic array, which Java
 * reports as an unchecked generic array creation; this annotation silences that warning.
 */
@SuppressWarnings("unchecked")
public class ProductionUnit extends SwaggerDefinition {

    @Override
    public List<Tuple3<String, Class<?>, Boolean>> getDefinition(){
        // Arrays.asList returns a fixed-size list backed by a new array on each call, so callers
        // cannot add or remove entries from it.
        return Arrays.asList(
                getTuple("id", Integer.class),
                getTuple("code", String.class),
                getTuple("name", String.class),
                getTuple("installationType", Integer.class),
                getTuple("usageDirectCode", Integer.class),
                getTuple("natureWaterCode", Integer.class),
                getTuple("controlFrequency", Integer.class),
                getTuple("executedFrequency", Integer.class),
                getTuple("decreeFrequency", Integer.class),
                getTuple("descriptive", Double.class),
                getTuple("creationDate", Integer.class),
                getTuple("authorizedFlow", Double.class),
                getTuple("annualVolumeExploited", Double.class),
                getTuple("perimeter", String.class),
                getTuple("inServiceWorkNumber", Integer.class),
                getTuple("comments", String.class),
                getTuple("contextTypeCode", Integer.class),
                getTuple("hydrologicalEntityCode", Integer.class),
                getTuple("captive", String.class),
                getTuple("aquiferTypeCoe", Integer.class),
                getTuple("basinArea", Double.class),
                getTuple("watermassCode", Integer.class),
                getTuple("hydrographicArea", String.class),
                getTuple("hydrographicContextDescription", String.class),
                getTuple("ownerCode", Double.class),
                getTuple("exploitationCode", Double.class)
        );
    }
}
