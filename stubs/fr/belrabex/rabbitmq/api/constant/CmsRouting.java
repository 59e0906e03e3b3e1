/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "cms.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class CmsRouting {

    public static String CMS_SURVEY_VISIT() { return "cms.cms.survey.visit"; }
    public static String CMS_SURVEY_VISIT_OFFLINE() { return "cms.cms.survey.visit.offline"; }
    public static String DOCUMENTS_STATS_ALL_READ() { return "cms.documents.stats.all.read"; }
    public static String DOCUMENTS_STATS_CREATE() { return "cms.documents.stats.create"; }
    public static String DOCUMENTS_STATS_LOGIN_READ() { return "cms.documents.stats.login.read"; }
    public static String DOCUMENTS_STATS_MODULE_READ() { return "cms.documents.stats.module.read"; }
    public static String SURVEY_ANSWER_UPDATE() { return "cms.survey.answer.update"; }
    public static String SURVEY_INSTALLATION_READ() { return "cms.survey.installation.read"; }
    public static String SURVEY_READ() { return "cms.survey.read"; }
}
