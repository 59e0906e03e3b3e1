/*
 * Checks that both job export routes answer 200 with the expected content, the GET export also as
 * an attachment named export.json.
 */
package fr.belrabex.apigateway.job;

import static fr.belrabex.apigateway.GatewaySupport.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The two job exports: the file that the back end sends is handed on as a download. */
@Timeout(30)
class JobExportTest {

    @Test
    void exportsTheJobFromItsByteArray() throws Exception {
        HttpResponse<String> response = send("GET", "/job/7/export", null);
        assertEquals(200, response.statusCode());
        assertEquals("attachment;filename=export.json", response.headers().firstValue("Content-Disposition").orElse(null));
        // The file content is the message itself, user first and then the id taken from the path
        // as a number.
        assertEquals("{\"user\":\"anna\",\"id\":7}", response.body());
    }

    @Test
    void exportsTheCsvParamsFromBase64() throws Exception {
        HttpResponse<String> response = send("POST", "/job/csv/export", "{\"jobId\":7}");
        assertEquals(200, response.statusCode());
        // The CSV export is expected to give back exactly the JSON that was posted, and no
        // Content-Disposition is checked for it.
        assertEquals("{\"jobId\":7}", response.body());
    }
}
