/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "productionunit.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class ProductionUnitRouting {

    public static String PRODUCTION_UNIT_ALL_READ() { return "productionunit.production.unit.all.read"; }
    public static String PRODUCTION_UNIT_ASSOCIATED_LINKS() { return "productionunit.production.unit.associated.links"; }
    public static String PRODUCTION_UNIT_ASSOCIATED_LINKS_UPDATE() { return "productionunit.production.unit.associated.links.update"; }
    public static String PRODUCTION_UNIT_ASSOCIATED_SITE_ALL_READ() { return "productionunit.production.unit.associated.site.all.read"; }
    public static String PRODUCTION_UNIT_CREATE() { return "productionunit.production.unit.create"; }
    public static String PRODUCTION_UNIT_DELETE() { return "productionunit.production.unit.delete"; }
    public static String PRODUCTION_UNIT_EVENT_ALL_READ() { return "productionunit.production.unit.event.all.read"; }
    public static String PRODUCTION_UNIT_EVENT_CREATE() { return "productionunit.production.unit.event.create"; }
    public static String PRODUCTION_UNIT_EVENT_DELETE() { return "productionunit.production.unit.event.delete"; }
    public static String PRODUCTION_UNIT_EVENT_READ() { return "productionunit.production.unit.event.read"; }
    public static String PRODUCTION_UNIT_EVENT_SEND_BY_MAIL() { return "productionunit.production.unit.event.send.by.mail"; }
    public static String PRODUCTION_UNIT_EVENT_UPDATE() { return "productionunit.production.unit.event.update"; }
    public static String PRODUCTION_UNIT_LINKS_UPDATE() { return "productionunit.production.unit.links.update"; }
    public static String PRODUCTION_UNIT_PING() { return "productionunit.production.unit.ping"; }
    public static String PRODUCTION_UNIT_READ() { return "productionunit.production.unit.read"; }
    public static String PRODUCTION_UNIT_SECTOR_READ() { return "productionunit.production.unit.sector.read"; }
    public static String PRODUCTION_UNIT_UPDATE() { return "productionunit.production.unit.update"; }
}
