/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "station.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class StationRouting {

    public static String DATATYPES_ALL_READ() { return "station.datatypes.all.read"; }
    public static String DATATYPES_PROJECT_READ() { return "station.datatypes.project.read"; }
    public static String DATATYPES_UPDATE() { return "station.datatypes.update"; }
    public static String EXPORT_TMP_ALL_READ() { return "station.export.tmp.all.read"; }
    public static String EXPORT_TMP_DELETE() { return "station.export.tmp.delete"; }
    public static String EXPORT_TMP_RUN() { return "station.export.tmp.run"; }
    public static String FILTER_STATION_READ() { return "station.filter.station.read"; }
    public static String MAP_SITUATION_ALL_READ() { return "station.map.situation.all.read"; }
    public static String MAP_SITUATION_CREATE() { return "station.map.situation.create"; }
    public static String MAP_SITUATION_DELETE() { return "station.map.situation.delete"; }
    public static String MAP_SITUATION_GET_STATS() { return "station.map.situation.get.stats"; }
    public static String MAP_SITUATION_LAUNCH() { return "station.map.situation.launch"; }
    public static String MAP_SITUATION_RESULTS() { return "station.map.situation.results"; }
    public static String MAP_SITUATION_RESULTS_DATES() { return "station.map.situation.results.dates"; }
    public static String MAP_SITUATION_RESULTS_STATION() { return "station.map.situation.results.station"; }
    public static String MAP_SITUATION_RESULTS_STATION_LAST() { return "station.map.situation.results.station.last"; }
    public static String MAP_SITUATION_UPDATE() { return "station.map.situation.update"; }
    public static String NATURE_ALL_READ() { return "station.nature.all.read"; }
    public static String NATURE_READ() { return "station.nature.read"; }
    public static String SANDRE_CODE_READ() { return "station.sandre.code.read"; }
    public static String SANDRE_FIELD_READ() { return "station.sandre.field.read"; }
    public static String STATION_ACCESSIBILITIES_LINK_ALL_READ() { return "station.station.accessibilities.link.all.read"; }
    public static String STATION_AQUIFER_LINKS_WITH_NAMES() { return "station.station.aquifer.links.with.names"; }
    public static String STATION_ASSOCIATED_EVENTS_READ() { return "station.station.associated.events.read"; }
    public static String STATION_BY_WATERSHED() { return "station.station.by.watershed"; }
    public static String STATION_CAMPAIGNS_STATION_ALL_READ() { return "station.station.campaigns.station.all.read"; }
    public static String STATION_CAMPAIGN_DELETE() { return "station.station.campaign.delete"; }
    public static String STATION_CAMPAIGN_PARAMETER_ALL_DELETE() { return "station.station.campaign.parameter.all.delete"; }
    public static String STATION_CAMPAIGN_PARAMETER_ALL_READ() { return "station.station.campaign.parameter.all.read"; }
    public static String STATION_CAMPAIGN_PARAMETER_CREATE() { return "station.station.campaign.parameter.create"; }
    public static String STATION_CAMPAIGN_PARAMETER_DELETE() { return "station.station.campaign.parameter.delete"; }
    public static String STATION_CAMPAIGN_PARAMETER_UPDATE() { return "station.station.campaign.parameter.update"; }
    public static String STATION_CAMPAIGN_READ() { return "station.station.campaign.read"; }
    public static String STATION_CAMPAIGN_STATION_ALL_DELETE() { return "station.station.campaign.station.all.delete"; }
    public static String STATION_CAMPAIGN_STATION_ALL_READ() { return "station.station.campaign.station.all.read"; }
    public static String STATION_CAMPAIGN_STATION_CREATE() { return "station.station.campaign.station.create"; }
    public static String STATION_CAMPAIGN_STATION_DELETE() { return "station.station.campaign.station.delete"; }
    public static String STATION_CAMPAIGN_STATION_INSERT() { return "station.station.campaign.station.insert"; }
    public static String STATION_CAMPAIGN_STATION_UPDATE() { return "station.station.campaign.station.update"; }
    public static String STATION_CAMPAIGN_UPDATE() { return "station.station.campaign.update"; }
    public static String STATION_CONTACT_CREATE_OFFLINE() { return "station.station.contact.create.offline"; }
    public static String STATION_CONTRIBUTORS_ALL_READ() { return "station.station.contributors.all.read"; }
    public static String STATION_CONTRIBUTOR_LINK_ALL_READ() { return "station.station.contributor.link.all.read"; }
    public static String STATION_DEEPER_LINK_READ() { return "station.station.deeper.link.read"; }
    public static String STATION_EVENTS_BYIDS_ALL_READ() { return "station.station.events.byids.all.read"; }
    public static String STATION_GROUP_OPERATION_ANALYSIS_ALL_READ() { return "station.station.group.operation.analysis.all.read"; }
    public static String STATION_IAEAU_LEARNING_CREATE() { return "station.station.iaeau.learning.create"; }
    public static String STATION_IAEAU_LEARNING_READ() { return "station.station.iaeau.learning.read"; }
    public static String STATION_IAEAU_LEARNING_UPDATE() { return "station.station.iaeau.learning.update"; }
    public static String STATION_LAST_FILES_READ() { return "station.station.last.files.read"; }
    public static String STATION_LEVEL_MIN_MAX_STATS() { return "station.station.level.min.max.stats"; }
    public static String STATION_LINK_CREATE() { return "station.station.link.create"; }
    public static String STATION_LINK_DELETE() { return "station.station.link.delete"; }
    public static String STATION_LINK_READ() { return "station.station.link.read"; }
    public static String STATION_MONITORED_READ() { return "station.station.monitored.read"; }
    public static String STATION_OPERATION_ALL_READ() { return "station.station.operation.all.read"; }
    public static String STATION_OPERATION_ANALYSIS_ALL_READ() { return "station.station.operation.analysis.all.read"; }
    public static String STATION_OPERATION_IDS_READ() { return "station.station.operation.ids.read"; }
    public static String STATION_PICTO_READ() { return "station.station.picto.read"; }
    public static String STATION_PICTURE_READ() { return "station.station.picture.read"; }
    public static String STATION_PIEZOMETER_CONTRIBUTOR_LINK_ALL_READ() { return "station.station.piezometer.contributor.link.all.read"; }
    public static String STATION_PING() { return "station.station.ping"; }
    public static String STATION_PRED_MEASURES_READ() { return "station.station.pred.measures.read"; }
    public static String STATION_PROBLEM_ALL_READ() { return "station.station.problem.all.read"; }
    public static String STATION_PROBLEM_SOLUTION_LINKS_ALL_READ() { return "station.station.problem.solution.links.all.read"; }
    public static String STATION_PROBLEM_SOLUTION_UPDATE() { return "station.station.problem.solution.update"; }
    public static String STATION_PROD_LINKS_ALL_READ() { return "station.station.prod.links.all.read"; }
    public static String STATION_QUALITOMETER_CONTRIBUTOR_UPDATE() { return "station.station.qualitometer.contributor.update"; }
    public static String STATION_QUALITOMETER_ESU_READ() { return "station.station.qualitometer.esu.read"; }
    public static String STATION_QUALITOMETER_EVENTS_ALL_READ() { return "station.station.qualitometer.events.all.read"; }
    public static String STATION_QUALITOMETER_EVENT_ALL_READ() { return "station.station.qualitometer.event.all.read"; }
    public static String STATION_QUALITOMETER_EVENT_CREATE() { return "station.station.qualitometer.event.create"; }
    public static String STATION_QUALITOMETER_EVENT_DELETE() { return "station.station.qualitometer.event.delete"; }
    public static String STATION_QUALITOMETER_EVENT_FACEBOOK_PUBLISH() { return "station.station.qualitometer.event.facebook.publish"; }
    public static String STATION_QUALITOMETER_EVENT_READ() { return "station.station.qualitometer.event.read"; }
    public static String STATION_QUALITOMETER_EVENT_SEND_BY_MAIL() { return "station.station.qualitometer.event.send.by.mail"; }
    public static String STATION_QUALITOMETER_EVENT_UPDATE() { return "station.station.qualitometer.event.update"; }
    public static String STATION_SOLUTION_ALL_READ() { return "station.station.solution.all.read"; }
    public static String STATION_THRESHOLD_ANALYSIS_ALL_READ() { return "station.station.threshold.analysis.all.read"; }
    public static String STATION_THRESHOLD_ANALYSIS_CREATE() { return "station.station.threshold.analysis.create"; }
    public static String STATION_THRESHOLD_ANALYSIS_DELETE() { return "station.station.threshold.analysis.delete"; }
    public static String STATION_THRESHOLD_ANALYSIS_READ() { return "station.station.threshold.analysis.read"; }
    public static String STATION_THRESHOLD_ANALYSIS_UPDATE() { return "station.station.threshold.analysis.update"; }
    public static String STATION_TYPES_ALL_READ() { return "station.station.types.all.read"; }
    public static String STATION_VERIFY_POINTPREL_USED() { return "station.station.verify.pointprel.used"; }
    public static String STATION_WATERMASS_LINKS_WITH_NAMES() { return "station.station.watermass.links.with.names"; }
}
