/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "export.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class ExportRouting {

    public static String CULTURE_EXPORT() { return "export.culture.export"; }
    public static String EXPORT_AEP_FILE() { return "export.export.aep.file"; }
    public static String EXPORT_AGENCY_SURVEY_ALL_READ() { return "export.export.agency.survey.all.read"; }
    public static String EXPORT_AGRI_EXPLOITATIONS_CONSOS() { return "export.export.agri.exploitations.consos"; }
    public static String EXPORT_AGRI_EXPLOITATIONS_SERVICES() { return "export.export.agri.exploitations.services"; }
    public static String EXPORT_AGRI_PAR_FULL() { return "export.export.agri.par.full"; }
    public static String EXPORT_AGRI_SURVEY_CONSOS() { return "export.export.agri.survey.consos"; }
    public static String EXPORT_AGRI_SURVEY_CONSOS_ALL() { return "export.export.agri.survey.consos.all"; }
    public static String EXPORT_AGRI_SURVEY_CONTACTS() { return "export.export.agri.survey.contacts"; }
    public static String EXPORT_AGRI_SURVEY_NOTIFICATION_VOLUMES() { return "export.export.agri.survey.notification.volumes"; }
    public static String EXPORT_AGRI_SURVEY_NO_USES() { return "export.export.agri.survey.no.uses"; }
    public static String EXPORT_AGRI_SURVEY_USAGES_REAL() { return "export.export.agri.survey.usages.real"; }
    public static String EXPORT_AGRI_VOLUMES_HISTO() { return "export.export.agri.volumes.histo"; }
    public static String EXPORT_CATCHMENT_EVOLUTIONS() { return "export.export.catchment.evolutions"; }
    public static String EXPORT_CSV_RESEARCH_FULL() { return "export.export.csv.research.full"; }
    public static String EXPORT_DATA() { return "export.export.data"; }
    public static String EXPORT_DECLARATIONS_OASIS() { return "export.export.declarations.oasis"; }
    public static String EXPORT_DECLARATION_EDITION_FULL_JSON_RPC() { return "export.export.declaration.edition.full.json.rpc"; }
    public static String EXPORT_DECLARATION_EDITION_FULL_RPC() { return "export.export.declaration.edition.full.rpc"; }
    public static String EXPORT_DECLARATION_EDITION_JSON_RPC() { return "export.export.declaration.edition.json.rpc"; }
    public static String EXPORT_DECLARATION_EDITION_RPC() { return "export.export.declaration.edition.rpc"; }
    public static String EXPORT_EDILABO_RAI() { return "export.export.edilabo.rai"; }
    public static String EXPORT_HYDRO_OBS_CAMPAIGN() { return "export.export.hydro.obs.campaign"; }
    public static String EXPORT_INSTALLATIONS_FULL() { return "export.export.installations.full"; }
    public static String EXPORT_INSTALLATION_EDITION_RPC() { return "export.export.installation.edition.rpc"; }
    public static String EXPORT_MODEL_FILE() { return "export.export.model.file"; }
    public static String EXPORT_MODEL_FILE_RESEARCH() { return "export.export.model.file.research"; }
    public static String EXPORT_PING() { return "export.export.ping"; }
    public static String EXPORT_PLANNING_EDILABO() { return "export.export.planning.edilabo"; }
    public static String EXPORT_STATION_MODEL_JASPER() { return "export.export.station.model.jasper"; }
    public static String EXPORT_STEP_BASINS() { return "export.export.step.basins"; }
    public static String EXPORT_SURVEY_OASIS() { return "export.export.survey.oasis"; }
    public static String EXPORT_ZIP_DATA() { return "export.export.zip.data"; }
    public static String EXPORT_ZIP_JOB_FILES() { return "export.export.zip.job.files"; }
    public static String GET_ALL_MODELS_IN_ENVIRONMENT() { return "export.get.all.models.in.environment"; }
    public static String GET_TYPE_MODELS_IN_ENVIRONMENT() { return "export.get.type.models.in.environment"; }
    public static String INDICATEURS_EXPORT() { return "export.indicateurs.export"; }
    public static String MODE_CONDUITE_EXPORT() { return "export.mode.conduite.export"; }
    public static String REGLES_ROTATION_EXPORT() { return "export.regles.rotation.export"; }
    public static String SCENARIOS_EXPORT_COMPARISON() { return "export.scenarios.export.comparison"; }
    public static String SCENARIOS_EXPORT_RESULT() { return "export.scenarios.export.result"; }
    public static String ZONE_EXPORT() { return "export.zone.export"; }
}
