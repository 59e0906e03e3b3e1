/*
 * Checks the piezometer measure routes: reading and replacing the measures of piezometer 7 are
 * expected under their routing keys, with the path id as a number and the signed-in user, and a
 * token never issued gets 403.
 */
package fr.belrabex.apigateway.piezometer;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

class PiezometerRouterTest {

    @Test
    void readsAndWritesMeasuresThroughTheGateway() throws Exception {
        JsonObject read = reply("GET", "/piezometer/measure/7", null);
        assertEquals("piezometry.piezometer.measure.all.read", read.getString("routingKey"));
        assertEquals(7, read.getInteger("id"));
        assertEquals("anna", read.getString("user"));

        // The date is in epoch milliseconds, too large for an int, and the value is a decimal, so
        // both number types must survive the round trip.
        String measures = "[{\"date\":1700000000000,\"value\":12.5}]";
        JsonObject write = reply("PUT", "/piezometer/measure/7", measures);
        assertEquals("piezometry.piezometer.measure.update", write.getString("routingKey"));
        assertEquals(7, write.getInteger("id"));
        // The array body is expected under "measures", compared element by element with the same
        // parsed JSON.
        assertEquals(new JsonArray(measures), write.getJsonArray("measures"));

        assertEquals(403, send("GET", "/piezometer/measure/7", null, "never-issued").statusCode());
    }
}
