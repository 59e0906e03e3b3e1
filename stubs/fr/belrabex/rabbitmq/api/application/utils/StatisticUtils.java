/*
 * Replacement (stubs/) for the statistic helper of the unpublished messaging library: the JSON text
 * of one statistic, with the field names that the gateway itself sets on statistics ("login",
 * "platform").
 */
package fr.belrabex.rabbitmq.api.application.utils;

import io.vertx.core.json.JsonObject;

public final class StatisticUtils {

    public static String createStatistics(String login, String eventType, String module, String value, String platform) {
        return new JsonObject()
                .put("login", login)
                .put("eventType", eventType)
                .put("module", module)
                .put("value", value)
                .put("platform", platform)
                .encode();
    }
}
