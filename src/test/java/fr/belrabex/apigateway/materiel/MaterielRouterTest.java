/*
 * Checks that the materiel routes are mounted, by reading a central by id and the counter list and
 * expecting their routing keys in the replies.
 */
package fr.belrabex.apigateway.materiel;

import static fr.belrabex.apigateway.GatewaySupport.reply;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vertx.core.json.JsonObject;

import org.junit.jupiter.api.Test;

class MaterielRouterTest {

    @Test
    void mountsTheCentralAndCounterRoutes() throws Exception {
        JsonObject central = reply("GET", "/materiel/central/7", null);
        assertEquals("materiel.materiel.central.read", central.getString("routingKey"));
        assertEquals(7, central.getInteger("id"));
        // The counter list takes no path parameter, so only its routing key is checked.
        assertEquals("materiel.materiel.counter.all.read", reply("GET", "/materiel/counter", null).getString("routingKey"));
    }
}
