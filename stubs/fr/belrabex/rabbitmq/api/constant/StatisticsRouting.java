/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "statistics.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class StatisticsRouting {

    public static String STATISTICS_HYPE_TREND() { return "statistics.statistics.hype.trend"; }
}
