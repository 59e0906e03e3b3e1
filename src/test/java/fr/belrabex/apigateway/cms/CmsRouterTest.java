/*
 * Checks the cms routes: a GET and a PUT on /cms/7 are expected to reach the back end under their
 * routing keys, with the path id as a number and the signed-in user, and an unknown token is
 * refused with 403.
 */
package fr.belrabex.apigateway.cms;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonObject;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class CmsRouterTest {

    @Test
    void readsAndUpdatesACmsAndRefusesAnUnknownToken() throws Exception {
        JsonObject read = reply("GET", "/cms/7", null);
        assertEquals("cms.cms.read", read.getString("routingKey"));
        assertEquals(7, read.getInteger("id"));
        assertEquals("anna", read.getString("user"));

        HttpResponse<String> updated = send("PUT", "/cms/7", "{\"title\": \"Crue\"}");
        assertEquals(200, updated.statusCode());
        JsonObject sent = new JsonObject(updated.body());
        assertEquals("cms.cms.update", sent.getString("routingKey"));
        assertEquals(7, sent.getInteger("id"));
        // title sits at the top level of the message, so the PUT body's fields are merged in, not
        // nested.
        assertEquals("Crue", sent.getString("title"));

        assertEquals(403, send("GET", "/cms/7", null, "never-issued").statusCode());
    }
}
