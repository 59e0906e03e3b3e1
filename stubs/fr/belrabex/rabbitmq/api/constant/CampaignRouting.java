/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "campaign.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class CampaignRouting {

    public static String CAMPAIGN_ALL_READ() { return "campaign.campaign.all.read"; }
    public static String CAMPAIGN_BY_STATION_ALL_READ() { return "campaign.campaign.by.station.all.read"; }
    public static String CAMPAIGN_CREATE() { return "campaign.campaign.create"; }
    public static String CAMPAIGN_DELETE() { return "campaign.campaign.delete"; }
    public static String CAMPAIGN_FILE_ALL_READ() { return "campaign.campaign.file.all.read"; }
    public static String CAMPAIGN_INSTALLATION_ALL_READ() { return "campaign.campaign.installation.all.read"; }
    public static String CAMPAIGN_LINK_OPERATION() { return "campaign.campaign.link.operation"; }
    public static String CAMPAIGN_PARAMETER_CREATE() { return "campaign.campaign.parameter.create"; }
    public static String CAMPAIGN_PARAMETER_READ() { return "campaign.campaign.parameter.read"; }
    public static String CAMPAIGN_PLANNING_CREATE() { return "campaign.campaign.planning.create"; }
    public static String CAMPAIGN_PLANNING_FOLLOW_UP_READ() { return "campaign.campaign.planning.follow.up.read"; }
    public static String CAMPAIGN_PLANNING_READ() { return "campaign.campaign.planning.read"; }
    public static String CAMPAIGN_PROGRESS_ALL_READ() { return "campaign.campaign.progress.all.read"; }
    public static String CAMPAIGN_PROGRESS_READ() { return "campaign.campaign.progress.read"; }
    public static String CAMPAIGN_QUALITY_FOLLOW_UP_READ() { return "campaign.campaign.quality.follow.up.read"; }
    public static String CAMPAIGN_READ() { return "campaign.campaign.read"; }
    public static String CAMPAIGN_STATION_ALL_READ() { return "campaign.campaign.station.all.read"; }
    public static String CAMPAIGN_STATION_CREATE() { return "campaign.campaign.station.create"; }
    public static String CAMPAIGN_STATION_DELETE() { return "campaign.campaign.station.delete"; }
    public static String CAMPAIGN_STATION_READ() { return "campaign.campaign.station.read"; }
    public static String CAMPAIGN_UNLINK_OPERATION() { return "campaign.campaign.unlink.operation"; }
    public static String CAMPAIGN_UPDATE() { return "campaign.campaign.update"; }
    public static String CAMPAIGN_VISIT_ACTION_ALL_READ() { return "campaign.campaign.visit.action.all.read"; }
    public static String CAMPAIGN_VISIT_ALL_READ() { return "campaign.campaign.visit.all.read"; }
    public static String CAMPAIGN_VISIT_DELETE() { return "campaign.campaign.visit.delete"; }
    public static String EDILABO_FILE_ALL_READ() { return "campaign.edilabo.file.all.read"; }
}
