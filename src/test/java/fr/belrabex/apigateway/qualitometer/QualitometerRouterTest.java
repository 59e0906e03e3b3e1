/*
 * Checks the qualitometer routes: a read and a contact update of qualitometer 12 are expected
 * under their routing keys with the path id as a number, and an unknown token gets 403.
 */
package fr.belrabex.apigateway.qualitometer;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

class QualitometerRouterTest {

    @Test
    void readsAndUpdatesQualitometersThroughTheGateway() throws Exception {
        JsonObject read = reply("GET", "/qualitometer/12", null);
        assertEquals("quality.qualitometer.read", read.getString("routingKey"));
        assertEquals(12, read.getInteger("id"));
        assertEquals("anna", read.getString("user"));

        JsonObject contact = reply("PUT", "/qualitometer/12/contact", "{\"contactCode\": 5}");
        assertEquals("quality.qualitometer.contact.update", contact.getString("routingKey"));
        assertEquals(12, contact.getInteger("id"));
        // contactCode comes from the PUT body, merged at the top level and kept as a number.
        assertEquals(5, contact.getInteger("contactCode"));

        assertEquals(403, send("GET", "/qualitometer/12", null, "never-issued").statusCode());
    }
}
