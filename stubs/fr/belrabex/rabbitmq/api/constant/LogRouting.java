/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "log.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class LogRouting {

    public static String LOG_DEBUG() { return "log.log.debug"; }
    public static String LOG_ERROR() { return "log.log.error"; }
    public static String LOG_GET_TIME_ERRORS() { return "log.log.get.time.errors"; }
    public static String LOG_INFO() { return "log.log.info"; }
    public static String LOG_PING() { return "log.log.ping"; }
}
