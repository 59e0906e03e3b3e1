/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "pgsse.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class PgsseRouting {

    public static String PGSSE_DIAGNOSTIC_CREATE() { return "pgsse.pgsse.diagnostic.create"; }
    public static String PGSSE_PHASE1_CAMPAIGN_CREATE() { return "pgsse.pgsse.phase1.campaign.create"; }
    public static String PGSSE_PHASE1_CAMPAIGN_DELETE() { return "pgsse.pgsse.phase1.campaign.delete"; }
    public static String PGSSE_PHASE1_CAMPAIGN_READ() { return "pgsse.pgsse.phase1.campaign.read"; }
    public static String PGSSE_PHASE1_CAMPAIGN_UPDATE() { return "pgsse.pgsse.phase1.campaign.update"; }
    public static String PGSSE_PHASE1_CAMPGAIGN_FORM_CREATE() { return "pgsse.pgsse.phase1.campgaign.form.create"; }
    public static String PGSSE_PHASE1_DIAGNOSTIC_DELETE() { return "pgsse.pgsse.phase1.diagnostic.delete"; }
    public static String PGSSE_PHASE1_DIAGNOSTIC_READ() { return "pgsse.pgsse.phase1.diagnostic.read"; }
    public static String PGSSE_PHASE1_DIAGNOSTIC_UPDATE() { return "pgsse.pgsse.phase1.diagnostic.update"; }
    public static String PGSSE_PHASE1_FORM_CREATE() { return "pgsse.pgsse.phase1.form.create"; }
    public static String PGSSE_PHASE1_FORM_DELETE() { return "pgsse.pgsse.phase1.form.delete"; }
    public static String PGSSE_PHASE1_FORM_READ() { return "pgsse.pgsse.phase1.form.read"; }
    public static String PGSSE_PHASE1_FORM_UPDATE() { return "pgsse.pgsse.phase1.form.update"; }
    public static String PGSSE_PHASE1_GET_ALL() { return "pgsse.pgsse.phase1.get.all"; }
    public static String PGSSE_PHASE1_IN_PROGRESS() { return "pgsse.pgsse.phase1.in.progress"; }
    public static String PGSSE_SURVEY_GET() { return "pgsse.pgsse.survey.get"; }
    public static String PGSSE_SURVEY_GET_ALL() { return "pgsse.pgsse.survey.get.all"; }
}
