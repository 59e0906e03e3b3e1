/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "applicationstatistic.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class ApplicationStatisticRouting {

    public static String ACTION_STATISTIC_CREATE() { return "applicationstatistic.action.statistic.create"; }
    public static String SCREEN_STATISTIC_CREATE() { return "applicationstatistic.screen.statistic.create"; }
    public static String STATISTIC_CMS_ALL_READ() { return "applicationstatistic.statistic.cms.all.read"; }
    public static String STATISTIC_CREATE() { return "applicationstatistic.statistic.create"; }
    public static String STATISTIC_STATION_ALL_READ() { return "applicationstatistic.statistic.station.all.read"; }
    public static String STATISTIC_USAGE_ALL_READ() { return "applicationstatistic.statistic.usage.all.read"; }
    public static String STATISTIC_USER_ALL_READ() { return "applicationstatistic.statistic.user.all.read"; }
}
