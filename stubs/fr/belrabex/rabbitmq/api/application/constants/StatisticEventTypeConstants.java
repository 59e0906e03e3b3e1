/*
 * Replacement (stubs/) for the statistic event types of the unpublished messaging library.
 */
package fr.belrabex.rabbitmq.api.application.constants;

public final class StatisticEventTypeConstants {

    public static String USAGE() { return "USAGE"; }
}
