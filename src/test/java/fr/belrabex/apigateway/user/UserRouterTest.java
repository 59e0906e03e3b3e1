/*
 * Checks the user routes: reading a user and changing a password are expected under their routing
 * keys with the path login, and a token never issued gets 403.
 */
package fr.belrabex.apigateway.user;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

class UserRouterTest {

    @Test
    void readsAndUpdatesAUser() throws Exception {
        JsonObject read = reply("GET", "/user/bob", null);
        assertEquals("user.user.read", read.getString("routingKey"));
        assertEquals("bob", read.getString("login"));
        assertEquals("anna", read.getString("user"));

        // The message is expected to hold both logins: login from the path (bob) and user for the
        // signed-in caller (anna), with password taken from the body.
        JsonObject update = reply("PUT", "/user/password/bob", "{\"password\": \"n3w\"}");
        assertEquals("user.user.password.login.update", update.getString("routingKey"));
        assertEquals("bob", update.getString("login"));
        assertEquals("n3w", update.getString("password"));
        assertEquals("anna", update.getString("user"));
    }

    @Test
    void refusesATokenNeverIssued() throws Exception {
        // A token shaped with dots but never issued is still refused with 403.
        assertEquals(403, send("GET", "/user/bob", null, "never.issued.token").statusCode());
    }
}
