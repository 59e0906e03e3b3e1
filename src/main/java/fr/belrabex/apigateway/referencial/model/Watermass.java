/*
 * Supplies the SwaggerDefinition field list for a water mass: getDefinition returns a fixed-size
 * list of 22 name/class tuples made by the inherited getTuple, with a new list on every call.
 */
package fr.belrabex.apigateway.referencial.model;

import fr.belrabex.swagger.SwaggerDefinition;

import java.util.Arrays;
import java.util.List;

import scala.Tuple3;

public class Watermass extends SwaggerDefinition {

    /**
     * Types vary here more than in the other models: insertionDate and reportingYear are Long,
     * surface, surfaceUnderCover and watermassType are Double, acronym is Integer, and the
     * remaining 16 fields are String.
     */
    @Override
    public List<Tuple3<String, Class<?>, Boolean>> getDefinition(){
        return Arrays.asList(
                getTuple("code", String.class),
                getTuple("europeanCode", String.class),
                getTuple("label", String.class),
                getTuple("insertionDate", Long.class),
                getTuple("acronym", Integer.class),
                getTuple("reportingYear", Long.class),
                getTuple("surface", Double.class),
                getTuple("surfaceUnderCover", Double.class),
                getTuple("precision", String.class),
                getTuple("multiBasin", String.class),
                getTuple("multiCountry", String.class),
                getTuple("undergroundType", String.class),
                getTuple("freeFlowCaptive", String.class),
                getTuple("freeFlow", String.class),
                getTuple("captiveFlow", String.class),
                getTuple("freeMajorityFlow", String.class),
                getTuple("captiveMajorityFlow", String.class),
                getTuple("karst", String.class),
                getTuple("coastalFringe", String.class),
                getTuple("grouping", String.class),
                getTuple("comment", String.class),
                getTuple("watermassType", Double.class)
        );
    }
}
