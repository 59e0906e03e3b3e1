/*
 * Checks the hydrological station routes through the gateway: a read by station code and a
 * threshold update, both expected under their routing keys with the path values in the message,
 * and a token never issued refused with 403.
 */
package fr.belrabex.apigateway.hydrologicalStation;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static fr.belrabex.apigateway.GatewaySupport.token;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

class HydrologicalStationRouterTest {

    @Test
    void readsAndWritesThroughTheStationHandler() throws Exception {
        JsonObject station = reply("GET", "/hydrologicalStation/H1234", null);
        assertEquals("hydrological.hydrological.station.read", station.getString("routingKey"));
        assertEquals("H1234", station.getString("code"));
        assertEquals("anna", station.getString("user"));

        // Both path numbers are expected back as integers, 12 as id and 4 as dataType, and the
        // array body is expected under "thresholds" instead of being merged.
        JsonObject thresholds = reply("PUT", "/hydrologicalStation/12/threshold/4", "[{\"value\": 1.5}]");
        assertEquals("hydrological.hydrological.station.data.type.threshold.update", thresholds.getString("routingKey"));
        assertEquals(12, thresholds.getInteger("id"));
        assertEquals(4, thresholds.getInteger("dataType"));
        // JsonArray equality compares element by element, so the single object with value 1.5 must
        // match exactly.
        assertEquals(new JsonArray().add(new JsonObject().put("value", 1.5)), thresholds.getJsonArray("thresholds"));
    }

    @Test
    void refusesATokenTheUserServiceNeverIssued() throws Exception {
        token();
        assertEquals(403, send("GET", "/hydrologicalStation/12/threshold", null, "not-issued").statusCode());
    }
}
