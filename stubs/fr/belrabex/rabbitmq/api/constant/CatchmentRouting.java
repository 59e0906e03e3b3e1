/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "catchment.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class CatchmentRouting {

    public static String CATCHMENT_ALL_READ() { return "catchment.catchment.all.read"; }
    public static String CATCHMENT_DELETE() { return "catchment.catchment.delete"; }
    public static String CATCHMENT_GROUP_PARAMETER_COUNT() { return "catchment.catchment.group.parameter.count"; }
    public static String CATCHMENT_INSERT() { return "catchment.catchment.insert"; }
    public static String CATCHMENT_PING() { return "catchment.catchment.ping"; }
    public static String CATCHMENT_POINT_ALL_READ() { return "catchment.catchment.point.all.read"; }
    public static String CATCHMENT_READ() { return "catchment.catchment.read"; }
    public static String CATCHMENT_SDAGE_ACTIVE_ALL_READ() { return "catchment.catchment.sdage.active.all.read"; }
    public static String CATCHMENT_SUM_ANALYSIS_READ() { return "catchment.catchment.sum.analysis.read"; }
    public static String CATCHMENT_UPDATE() { return "catchment.catchment.update"; }
}
