/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "hydrological.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class HydrologicalRouting {

    public static String HYDROLOGICAL_STATION_ALL_READ() { return "hydrological.hydrological.station.all.read"; }
    public static String HYDROLOGICAL_STATION_BY_IDS_READ() { return "hydrological.hydrological.station.by.ids.read"; }
    public static String HYDROLOGICAL_STATION_CHART_OPTIONS_READ() { return "hydrological.hydrological.station.chart.options.read"; }
    public static String HYDROLOGICAL_STATION_CHART_OPTIONS_UPDATE() { return "hydrological.hydrological.station.chart.options.update"; }
    public static String HYDROLOGICAL_STATION_CHRONICS_MEASURES_READ() { return "hydrological.hydrological.station.chronics.measures.read"; }
    public static String HYDROLOGICAL_STATION_CHRONIC_BOOKMARK_STATS_READ() { return "hydrological.hydrological.station.chronic.bookmark.stats.read"; }
    public static String HYDROLOGICAL_STATION_CHRONIC_LAST_MEASURE_READ() { return "hydrological.hydrological.station.chronic.last.measure.read"; }
    public static String HYDROLOGICAL_STATION_CHRONIC_MEASURES_READ() { return "hydrological.hydrological.station.chronic.measures.read"; }
    public static String HYDROLOGICAL_STATION_CHRONIC_MEASURE_UPDATE() { return "hydrological.hydrological.station.chronic.measure.update"; }
    public static String HYDROLOGICAL_STATION_CHRONIC_STATS_READ() { return "hydrological.hydrological.station.chronic.stats.read"; }
    public static String HYDROLOGICAL_STATION_CONTACT_UPDATE() { return "hydrological.hydrological.station.contact.update"; }
    public static String HYDROLOGICAL_STATION_CONTRIBUTOR_ALL_READ() { return "hydrological.hydrological.station.contributor.all.read"; }
    public static String HYDROLOGICAL_STATION_CREATE() { return "hydrological.hydrological.station.create"; }
    public static String HYDROLOGICAL_STATION_DATA_TYPES_ALL_READ() { return "hydrological.hydrological.station.data.types.all.read"; }
    public static String HYDROLOGICAL_STATION_DATA_TYPE_THRESHOLD_UPDATE() { return "hydrological.hydrological.station.data.type.threshold.update"; }
    public static String HYDROLOGICAL_STATION_DATA_TYPE_VALUES_COUNT_READ() { return "hydrological.hydrological.station.data.type.values.count.read"; }
    public static String HYDROLOGICAL_STATION_DELETE() { return "hydrological.hydrological.station.delete"; }
    public static String HYDROLOGICAL_STATION_EVENTS_ALL_READ() { return "hydrological.hydrological.station.events.all.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_ALL_READ() { return "hydrological.hydrological.station.event.all.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_BY_CAMPAIGN_ALL_READ() { return "hydrological.hydrological.station.event.by.campaign.all.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_CREATE() { return "hydrological.hydrological.station.event.create"; }
    public static String HYDROLOGICAL_STATION_EVENT_DELETE() { return "hydrological.hydrological.station.event.delete"; }
    public static String HYDROLOGICAL_STATION_EVENT_READ() { return "hydrological.hydrological.station.event.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_SEND_BY_MAIL() { return "hydrological.hydrological.station.event.send.by.mail"; }
    public static String HYDROLOGICAL_STATION_EVENT_UPDATE() { return "hydrological.hydrological.station.event.update"; }
    public static String HYDROLOGICAL_STATION_GEO_OUTPUT_ALL_READ() { return "hydrological.hydrological.station.geo.output.all.read"; }
    public static String HYDROLOGICAL_STATION_KEYFIGURE_ALL_READ() { return "hydrological.hydrological.station.keyfigure.all.read"; }
    public static String HYDROLOGICAL_STATION_LINKED_MEASURES_READ() { return "hydrological.hydrological.station.linked.measures.read"; }
    public static String HYDROLOGICAL_STATION_LINKS_UPDATE() { return "hydrological.hydrological.station.links.update"; }
    public static String HYDROLOGICAL_STATION_LOCALISATION_UPDATE() { return "hydrological.hydrological.station.localisation.update"; }
    public static String HYDROLOGICAL_STATION_MATERIEL_ALL_READ() { return "hydrological.hydrological.station.materiel.all.read"; }
    public static String HYDROLOGICAL_STATION_MODEL_ALL_READ() { return "hydrological.hydrological.station.model.all.read"; }
    public static String HYDROLOGICAL_STATION_MODEL_ALL_UPDATE() { return "hydrological.hydrological.station.model.all.update"; }
    public static String HYDROLOGICAL_STATION_MODEL_CREATE() { return "hydrological.hydrological.station.model.create"; }
    public static String HYDROLOGICAL_STATION_MODEL_DELETE() { return "hydrological.hydrological.station.model.delete"; }
    public static String HYDROLOGICAL_STATION_MODEL_LAUNCH() { return "hydrological.hydrological.station.model.launch"; }
    public static String HYDROLOGICAL_STATION_MODEL_MEASURES_READ() { return "hydrological.hydrological.station.model.measures.read"; }
    public static String HYDROLOGICAL_STATION_MODEL_RESULT_DATES_READ() { return "hydrological.hydrological.station.model.result.dates.read"; }
    public static String HYDROLOGICAL_STATION_MODEL_UPDATE() { return "hydrological.hydrological.station.model.update"; }
    public static String HYDROLOGICAL_STATION_NETWORK_LINK_ALL_READ() { return "hydrological.hydrological.station.network.link.all.read"; }
    public static String HYDROLOGICAL_STATION_OBSERVATION_ALL_READ() { return "hydrological.hydrological.station.observation.all.read"; }
    public static String HYDROLOGICAL_STATION_OBSERVATION_COUNT_READ() { return "hydrological.hydrological.station.observation.count.read"; }
    public static String HYDROLOGICAL_STATION_OBSERVATION_CREATE() { return "hydrological.hydrological.station.observation.create"; }
    public static String HYDROLOGICAL_STATION_OBSERVATION_DELETE() { return "hydrological.hydrological.station.observation.delete"; }
    public static String HYDROLOGICAL_STATION_OBSERVATION_LAST_ALL_READ() { return "hydrological.hydrological.station.observation.last.all.read"; }
    public static String HYDROLOGICAL_STATION_OBSERVATION_UPDATE() { return "hydrological.hydrological.station.observation.update"; }
    public static String HYDROLOGICAL_STATION_OBSERVATORY_FOLLOW_READ() { return "hydrological.hydrological.station.observatory.follow.read"; }
    public static String HYDROLOGICAL_STATION_PING() { return "hydrological.hydrological.station.ping"; }
    public static String HYDROLOGICAL_STATION_PRED_MEASURES_WITH_HORIZON_READ() { return "hydrological.hydrological.station.pred.measures.with.horizon.read"; }
    public static String HYDROLOGICAL_STATION_PRED_STATS_READ() { return "hydrological.hydrological.station.pred.stats.read"; }
    public static String HYDROLOGICAL_STATION_RAW_MEASURE_DELETE() { return "hydrological.hydrological.station.raw.measure.delete"; }
    public static String HYDROLOGICAL_STATION_RAW_MEASURE_PURGE() { return "hydrological.hydrological.station.raw.measure.purge"; }
    public static String HYDROLOGICAL_STATION_RAW_MEASURE_RESET() { return "hydrological.hydrological.station.raw.measure.reset"; }
    public static String HYDROLOGICAL_STATION_READ() { return "hydrological.hydrological.station.read"; }
    public static String HYDROLOGICAL_STATION_SITUATION_DAYS_READ() { return "hydrological.hydrological.station.situation.days.read"; }
    public static String HYDROLOGICAL_STATION_SITUATION_LAST_MEASURES_READ() { return "hydrological.hydrological.station.situation.last.measures.read"; }
    public static String HYDROLOGICAL_STATION_SITUATION_READ() { return "hydrological.hydrological.station.situation.read"; }
    public static String HYDROLOGICAL_STATION_SITUATION_TYPE_READ() { return "hydrological.hydrological.station.situation.type.read"; }
    public static String HYDROLOGICAL_STATION_THRESHOLD_ALL_READ() { return "hydrological.hydrological.station.threshold.all.read"; }
    public static String HYDROLOGICAL_STATION_THRESHOLD_READ() { return "hydrological.hydrological.station.threshold.read"; }
    public static String HYDROLOGICAL_STATION_THRESHOLD_UPDATE() { return "hydrological.hydrological.station.threshold.update"; }
    public static String HYDROLOGICAL_STATION_TIDE_GAUGE_DATA_READ() { return "hydrological.hydrological.station.tide.gauge.data.read"; }
    public static String HYDROLOGICAL_STATION_UPDATE() { return "hydrological.hydrological.station.update"; }
}
