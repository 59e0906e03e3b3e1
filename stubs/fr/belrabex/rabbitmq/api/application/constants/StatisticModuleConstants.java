/*
 * Replacement (stubs/) for the statistic module names of the unpublished messaging library.
 */
package fr.belrabex.rabbitmq.api.application.constants;

public final class StatisticModuleConstants {

    public static String QUALTIY() { return "QUALITY"; }

    public static String PIEZOMETRY() { return "PIEZOMETRY"; }

    public static String CCE() { return "CCE"; }
}
