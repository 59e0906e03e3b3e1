/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "pluviometry.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class PluviometryRouting {

    public static String PLUVIOMETER_ALL_READ() { return "pluviometry.pluviometer.all.read"; }
    public static String PLUVIOMETER_CHART_MEASURES_READ() { return "pluviometry.pluviometer.chart.measures.read"; }
    public static String PLUVIOMETER_CHRONIC_MEASURE_UPDATE() { return "pluviometry.pluviometer.chronic.measure.update"; }
    public static String PLUVIOMETER_CONTACT_UPDATE() { return "pluviometry.pluviometer.contact.update"; }
    public static String PLUVIOMETER_CONTRIBUTOR_ALL_READ() { return "pluviometry.pluviometer.contributor.all.read"; }
    public static String PLUVIOMETER_CREATE() { return "pluviometry.pluviometer.create"; }
    public static String PLUVIOMETER_DATA_TYPES_ALL_READ() { return "pluviometry.pluviometer.data.types.all.read"; }
    public static String PLUVIOMETER_DELETE() { return "pluviometry.pluviometer.delete"; }
    public static String PLUVIOMETER_EVENT_BY_CAMPAIGN_ALL_READ() { return "pluviometry.pluviometer.event.by.campaign.all.read"; }
    public static String PLUVIOMETER_LAST_MEASURES_READ() { return "pluviometry.pluviometer.last.measures.read"; }
    public static String PLUVIOMETER_LAST_MEASURE_READ() { return "pluviometry.pluviometer.last.measure.read"; }
    public static String PLUVIOMETER_LINKS_UPDATE() { return "pluviometry.pluviometer.links.update"; }
    public static String PLUVIOMETER_MEASURE_STATISTICS_GENERAL_READ() { return "pluviometry.pluviometer.measure.statistics.general.read"; }
    public static String PLUVIOMETER_MODEL_DELETE() { return "pluviometry.pluviometer.model.delete"; }
    public static String PLUVIOMETER_MODEL_INSERT() { return "pluviometry.pluviometer.model.insert"; }
    public static String PLUVIOMETER_MODEL_LAUNCH() { return "pluviometry.pluviometer.model.launch"; }
    public static String PLUVIOMETER_MODEL_MEASURES_READ() { return "pluviometry.pluviometer.model.measures.read"; }
    public static String PLUVIOMETER_MODEL_READ() { return "pluviometry.pluviometer.model.read"; }
    public static String PLUVIOMETER_MODEL_RESULTS_DATES() { return "pluviometry.pluviometer.model.results.dates"; }
    public static String PLUVIOMETER_MODEL_SET() { return "pluviometry.pluviometer.model.set"; }
    public static String PLUVIOMETER_MODEL_UPDATE() { return "pluviometry.pluviometer.model.update"; }
    public static String PLUVIOMETER_NETWORK_LINK_ALL_READ() { return "pluviometry.pluviometer.network.link.all.read"; }
    public static String PLUVIOMETER_NORMALE_READ() { return "pluviometry.pluviometer.normale.read"; }
    public static String PLUVIOMETER_NORMALE_UPDATE() { return "pluviometry.pluviometer.normale.update"; }
    public static String PLUVIOMETER_OBSERVATORY_FOLLOW() { return "pluviometry.pluviometer.observatory.follow"; }
    public static String PLUVIOMETER_PING() { return "pluviometry.pluviometer.ping"; }
    public static String PLUVIOMETER_PRED_MEASURES_WITHHORIZON_READ() { return "pluviometry.pluviometer.pred.measures.withhorizon.read"; }
    public static String PLUVIOMETER_PRED_STATS_READ() { return "pluviometry.pluviometer.pred.stats.read"; }
    public static String PLUVIOMETER_READ() { return "pluviometry.pluviometer.read"; }
    public static String PLUVIOMETER_SITUATION_DAYS_READ() { return "pluviometry.pluviometer.situation.days.read"; }
    public static String PLUVIOMETER_SITUATION_READ() { return "pluviometry.pluviometer.situation.read"; }
    public static String PLUVIOMETER_SITUATION_TYPE_READ() { return "pluviometry.pluviometer.situation.type.read"; }
    public static String PLUVIOMETER_THRESHOLD_ALL_READ() { return "pluviometry.pluviometer.threshold.all.read"; }
    public static String PLUVIOMETER_THRESHOLD_READ() { return "pluviometry.pluviometer.threshold.read"; }
    public static String PLUVIOMETER_THRESHOLD_UPDATE() { return "pluviometry.pluviometer.threshold.update"; }
    public static String PLUVIOMETER_UPDATE() { return "pluviometry.pluviometer.update"; }
    public static String PLUVIOMETER_WITH_CAMPAIGNS_AND_EVENT_ALL_READ() { return "pluviometry.pluviometer.with.campaigns.and.event.all.read"; }
    public static String PLUVIOMETRY_EVENT_ALL_READ() { return "pluviometry.pluviometry.event.all.read"; }
    public static String PLUVIOMETRY_EVENT_BY_STATION_READ() { return "pluviometry.pluviometry.event.by.station.read"; }
    public static String PLUVIOMETRY_EVENT_DELETE() { return "pluviometry.pluviometry.event.delete"; }
    public static String PLUVIOMETRY_EVENT_INSERT() { return "pluviometry.pluviometry.event.insert"; }
    public static String PLUVIOMETRY_EVENT_READ() { return "pluviometry.pluviometry.event.read"; }
    public static String PLUVIOMETRY_EVENT_SEND_BY_MAIL() { return "pluviometry.pluviometry.event.send.by.mail"; }
    public static String PLUVIOMETRY_EVENT_UPDATE() { return "pluviometry.pluviometry.event.update"; }
    public static String PLUVIOMETRY_KEYFIGURE_ALL_READ() { return "pluviometry.pluviometry.keyfigure.all.read"; }
    public static String STATION_PLUVIOMETER_BY_IDS_READ() { return "pluviometry.station.pluviometer.by.ids.read"; }
    public static String STATION_PLUVIOMETER_GEO_OUTPUT() { return "pluviometry.station.pluviometer.geo.output"; }
}
