/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "distributionunit.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class DistributionUnitRouting {

    public static String SECTOR_QUALITOMETER_ALL_READ() { return "distributionunit.sector.qualitometer.all.read"; }
}
