/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "piezometry.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class PiezometryRouting {

    public static String PIEZOMETER_ACTION_ALL_READ() { return "piezometry.piezometer.action.all.read"; }
    public static String PIEZOMETER_CAUSE_INTERVENTION_DELETE() { return "piezometry.piezometer.cause.intervention.delete"; }
    public static String PIEZOMETER_CAUSE_INTERVENTION_INSERT() { return "piezometry.piezometer.cause.intervention.insert"; }
    public static String PIEZOMETER_CAUSE_INTERVENTION_READ() { return "piezometry.piezometer.cause.intervention.read"; }
    public static String PIEZOMETER_CHART_LANDMARKS_READ() { return "piezometry.piezometer.chart.landmarks.read"; }
    public static String PIEZOMETER_DIAGNOSTIC_ALL_READ() { return "piezometry.piezometer.diagnostic.all.read"; }
    public static String PIEZOMETER_DIAGNOSTIC_LINK_EVENT_TYPE_ALL_READ() { return "piezometry.piezometer.diagnostic.link.event.type.all.read"; }
    public static String PIEZOMETER_DIAGNOSTIC_LINK_MATERIAL_ALL_READ() { return "piezometry.piezometer.diagnostic.link.material.all.read"; }
    public static String PIEZOMETER_EVENTS_ACTION_ALL_READ() { return "piezometry.piezometer.events.action.all.read"; }
    public static String PIEZOMETER_EVENTS_ALL_READ() { return "piezometry.piezometer.events.all.read"; }
    public static String PIEZOMETER_EVENT_ALL_READ() { return "piezometry.piezometer.event.all.read"; }
    public static String PIEZOMETER_EVENT_BY_CAMPAIGN_ALL_READ() { return "piezometry.piezometer.event.by.campaign.all.read"; }
    public static String PIEZOMETER_EVENT_CREATE() { return "piezometry.piezometer.event.create"; }
    public static String PIEZOMETER_EVENT_DELETE() { return "piezometry.piezometer.event.delete"; }
    public static String PIEZOMETER_EVENT_DIAGNOSTIC_CREATE() { return "piezometry.piezometer.event.diagnostic.create"; }
    public static String PIEZOMETER_EVENT_DIAGNOSTIC_UPDATE() { return "piezometry.piezometer.event.diagnostic.update"; }
    public static String PIEZOMETER_EVENT_FACEBOOK_PUBLISH() { return "piezometry.piezometer.event.facebook.publish"; }
    public static String PIEZOMETER_EVENT_READ() { return "piezometry.piezometer.event.read"; }
    public static String PIEZOMETER_EVENT_REPLACEMENT_ACTIONS_READ() { return "piezometry.piezometer.event.replacement.actions.read"; }
    public static String PIEZOMETER_EVENT_TO_CLOSE() { return "piezometry.piezometer.event.to.close"; }
    public static String PIEZOMETER_EVENT_UPDATE() { return "piezometry.piezometer.event.update"; }
    public static String PIEZOMETER_INTERVENTION_EVENTS_ALL_READ() { return "piezometry.piezometer.intervention.events.all.read"; }
    public static String PIEZOMETER_KEYFIGURES() { return "piezometry.piezometer.keyfigures"; }
    public static String PIEZOMETER_PROBLEM_SOLUTION_ALL_READ() { return "piezometry.piezometer.problem.solution.all.read"; }
    public static String PIEZOMETER_SOLUTION_ALL_READ() { return "piezometry.piezometer.solution.all.read"; }
    public static String PIEZOMETER_SOLUTION_READ() { return "piezometry.piezometer.solution.read"; }
    public static String PIEZOMETER_STATION_DATA_CAMPAIGNS_EVENTS_READ() { return "piezometry.piezometer.station.data.campaigns.events.read"; }
    public static String PIEZOMETRY_EVENT_SEND_BY_MAIL() { return "piezometry.piezometry.event.send.by.mail"; }
}
