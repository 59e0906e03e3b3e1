/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "quality.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class QualityRouting {

    public static String ANALYSIS_CONFORMITY_ALL_READ() { return "quality.analysis.conformity.all.read"; }
    public static String ANALYSIS_CONFORMITY_UPDATE() { return "quality.analysis.conformity.update"; }
    public static String ANALYSIS_CONTROL_ALL_READ() { return "quality.analysis.control.all.read"; }
    public static String ANALYSIS_CREATE() { return "quality.analysis.create"; }
    public static String ANALYSIS_ERROR_TYPE_ALL_READ() { return "quality.analysis.error.type.all.read"; }
    public static String ANALYSIS_LIST_CREATE() { return "quality.analysis.list.create"; }
    public static String ANALYSIS_READ() { return "quality.analysis.read"; }
    public static String ANALYSIS_UPDATE() { return "quality.analysis.update"; }
    public static String CALCULATE_STEP_MOLECULE_SIGNI() { return "quality.calculate.step.molecule.signi"; }
    public static String HYDROBIO_LIST_ALL_CREATE() { return "quality.hydrobio.list.all.create"; }
    public static String HYDROBIO_LIST_ALL_READ() { return "quality.hydrobio.list.all.read"; }
    public static String HYDROBIO_LIST_CREATE() { return "quality.hydrobio.list.create"; }
    public static String HYDROBIO_LIST_DELETE() { return "quality.hydrobio.list.delete"; }
    public static String HYDROBIO_LIST_READ() { return "quality.hydrobio.list.read"; }
    public static String HYDROBIO_LIST_UPDATE() { return "quality.hydrobio.list.update"; }
    public static String HYDROBIO_OPERATION_READ() { return "quality.hydrobio.operation.read"; }
    public static String OPERATION_COVER_CREATE() { return "quality.operation.cover.create"; }
    public static String OPERATION_COVER_DELETE() { return "quality.operation.cover.delete"; }
    public static String OPERATION_COVER_OPERATION_READ() { return "quality.operation.cover.operation.read"; }
    public static String OPERATION_COVER_QUALITOMETER_READ() { return "quality.operation.cover.qualitometer.read"; }
    public static String OPERATION_COVER_UPDATE() { return "quality.operation.cover.update"; }
    public static String OPERATION_CREATE() { return "quality.operation.create"; }
    public static String OPERATION_DELETE() { return "quality.operation.delete"; }
    public static String OPERATION_ENVIRONMENT_ALL_READ() { return "quality.operation.environment.all.read"; }
    public static String OPERATION_ENVIRONMENT_CREATE() { return "quality.operation.environment.create"; }
    public static String OPERATION_ENVIRONMENT_DELETE() { return "quality.operation.environment.delete"; }
    public static String OPERATION_ENVIRONMENT_UPDATE() { return "quality.operation.environment.update"; }
    public static String OPERATION_FILES_REF() { return "quality.operation.files.ref"; }
    public static String OPERATION_INDICES_CREATE() { return "quality.operation.indices.create"; }
    public static String OPERATION_INDICES_DELETE() { return "quality.operation.indices.delete"; }
    public static String OPERATION_INDICES_READ() { return "quality.operation.indices.read"; }
    public static String OPERATION_INDICES_UPDATE() { return "quality.operation.indices.update"; }
    public static String OPERATION_LIST_SPECIFIC() { return "quality.operation.list.specific"; }
    public static String OPERATION_SAMPLE_CREATE() { return "quality.operation.sample.create"; }
    public static String OPERATION_SAMPLE_DELETE() { return "quality.operation.sample.delete"; }
    public static String OPERATION_SAMPLE_OPERATION_READ() { return "quality.operation.sample.operation.read"; }
    public static String OPERATION_SAMPLE_QUALITOMETER_READ() { return "quality.operation.sample.qualitometer.read"; }
    public static String OPERATION_SAMPLE_UPDATE() { return "quality.operation.sample.update"; }
    public static String QUALITOMETER_EVENT_TO_CLOSE() { return "quality.qualitometer.event.to.close"; }
    public static String QUALITOMETER_HYDROBIO_OPERATION_READ() { return "quality.qualitometer.hydrobio.operation.read"; }
    public static String QUALITOMETER_OPERATION_ANALYSIS_DELETE() { return "quality.qualitometer.operation.analysis.delete"; }
    public static String QUALITOMETER_OPERATION_BY_CAMPAIGN_ALL_READ() { return "quality.qualitometer.operation.by.campaign.all.read"; }
    public static String QUALITOMETER_SUPERPOSITION_BY_USER_ALL_READ() { return "quality.qualitometer.superposition.by.user.all.read"; }
    public static String QUALITOMETER_SUPERPOSITION_CREATE() { return "quality.qualitometer.superposition.create"; }
    public static String QUALITOMETER_SUPERPOSITION_DELETE() { return "quality.qualitometer.superposition.delete"; }
    public static String QUALITOMETER_SUPERPOSITION_READ() { return "quality.qualitometer.superposition.read"; }
    public static String QUALITOMETER_SUPERPOSITION_UPDATE() { return "quality.qualitometer.superposition.update"; }
    public static String QUALITY_KEYFIGURES() { return "quality.quality.keyfigures"; }
    public static String QUALITY_SITUATION() { return "quality.quality.situation"; }
    public static String SAVE_RESEARCH_ALL_READ() { return "quality.save.research.all.read"; }
    public static String SAVE_RESEARCH_CREATE() { return "quality.save.research.create"; }
    public static String SAVE_RESEARCH_DELETE() { return "quality.save.research.delete"; }
    public static String SAVE_RESEARCH_READ() { return "quality.save.research.read"; }
    public static String SAVE_RESEARCH_UPDATE() { return "quality.save.research.update"; }
    public static String SAVE_RESEARCH_USER_READ() { return "quality.save.research.user.read"; }
    public static String SEARCH_ANALYSIS() { return "quality.search.analysis"; }
    public static String SEARCH_INDICES() { return "quality.search.indices"; }
    public static String SEARCH_TAXONS() { return "quality.search.taxons"; }
    public static String SELECTION_ALL_READ() { return "quality.selection.all.read"; }
    public static String SELECTION_PARAMETER_ALL_READ() { return "quality.selection.parameter.all.read"; }
    public static String SELECTION_UPDATE() { return "quality.selection.update"; }
    public static String STATION_OPERATION_READ() { return "quality.station.operation.read"; }
    public static String STATION_QUALITOMETER_OPERATION_UPDATE() { return "quality.station.qualitometer.operation.update"; }
    public static String STATION_QUALITOMETER_OPERATION_VALIDATION_UPDATE() { return "quality.station.qualitometer.operation.validation.update"; }
    public static String STATION_QUALITY_INDICATORS_RESULTS() { return "quality.station.quality.indicators.results"; }
    public static String THRESHOLD_ALL_READ() { return "quality.threshold.all.read"; }
    public static String THRESHOLD_QUALITY_ALL_UPDATE() { return "quality.threshold.quality.all.update"; }
    public static String THRESHOLD_QUALITY_READ() { return "quality.threshold.quality.read"; }
    public static String THRESHOLD_READ() { return "quality.threshold.read"; }
    public static String THRESHOLD_UPDATE() { return "quality.threshold.update"; }
}
