/*
 * Checks the installation routes: a read and a contact update of installation 12 are expected
 * under their routing keys, with the path id as a number, the signed-in user and the body's
 * fields, and an unknown token gets 403.
 */
package fr.belrabex.apigateway.installation;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

class InstallationRouterTest {

    @Test
    void sendsTheInstallationRoutesToTheBackEnd() throws Exception {
        JsonObject read = reply("GET", "/installation/12", null);
        assertEquals("installation.installation.read", read.getString("routingKey"));
        assertEquals(12, read.getInteger("id"));
        assertEquals("anna", read.getString("user"));

        JsonObject write = reply("PUT", "/installation/12/contact", "{\"name\": \"Lac\"}");
        assertEquals("installation.installation.contact.update", write.getString("routingKey"));
        assertEquals(12, write.getInteger("id"));
        // name comes from the PUT body, merged at the top level beside the path id.
        assertEquals("Lac", write.getString("name"));

        assertEquals(403, send("GET", "/installation/12", null, "never-issued").statusCode());
    }
}
