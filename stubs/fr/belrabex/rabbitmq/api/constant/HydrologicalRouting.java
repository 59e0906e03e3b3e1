/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "hydrological.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class HydrologicalRouting {

    public static String HYDROLOGICAL_STATION_EVENTS_ALL_READ() { return "hydrological.hydrological.station.events.all.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_ALL_READ() { return "hydrological.hydrological.station.event.all.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_BY_CAMPAIGN_ALL_READ() { return "hydrological.hydrological.station.event.by.campaign.all.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_CREATE() { return "hydrological.hydrological.station.event.create"; }
    public static String HYDROLOGICAL_STATION_EVENT_DELETE() { return "hydrological.hydrological.station.event.delete"; }
    public static String HYDROLOGICAL_STATION_EVENT_READ() { return "hydrological.hydrological.station.event.read"; }
    public static String HYDROLOGICAL_STATION_EVENT_SEND_BY_MAIL() { return "hydrological.hydrological.station.event.send.by.mail"; }
    public static String HYDROLOGICAL_STATION_EVENT_UPDATE() { return "hydrological.hydrological.station.event.update"; }
}
