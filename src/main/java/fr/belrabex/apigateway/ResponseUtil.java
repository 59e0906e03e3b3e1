/*
 * Writes HTTP responses for the gateway: JSON or PNG headers with fixed CORS values, reply bodies
 * turned into status codes, file downloads through temporary files, and typed request parameters
 * copied into JSON payloads. Reply bodies follow one convention. A JSON object with an "error" key
 * carries the HTTP status in that key and an optional "message"; anything else goes to the client
 * as the body. The one-argument getResponse variants keep the status already on the response, so
 * the status is set first and the headers are added afterwards.
 */
package fr.belrabex.apigateway;

import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.LogUtil;

import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpHeaders;
import io.vertx.core.http.HttpServerResponse;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import scala.Option;

public class ResponseUtil {
    /**
     * Renvoie la réponse définit par généraliser.
     */
    public static void defaultConsumer(String routingKey, String body, RoutingContext r) {
        // Unlike getStatusResponse, the body must parse as a JSON object; an array, plain text or
        // null body falls into the catch and becomes 400.
        try {
            JsonObject bodyResponse = new JsonObject(body);
            if (bodyResponse.containsKey("error")) {
                r.response().setStatusCode(bodyResponse.getInteger("error"));
                getResponse(r.response()).end();
            } else {
                getResponse(r.response()).end(body);
            }
        } catch (Exception e) {
            getResponse(r.response(), 400).end();
        }
    }

    /**
     * Reuses the status already set on the response, so callers set it first and then call this to
     * add the headers.
     */
    public static HttpServerResponse getResponse(HttpServerResponse response) {
        return getResponse(response, response.getStatusCode());
    }

    /**
     * Returns date2 minus date1 in the given unit. TimeUnit.convert truncates, so 1999 ms in
     * SECONDS gives 1, and the result is negative when date2 is earlier.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    /**
     * Every JSON response gets these headers and the given status; the CORS values are fixed
     * strings and do not depend on the request.
     */
    public static HttpServerResponse getResponse(HttpServerResponse response, int status) {
        return response
            .putHeader(HttpHeaders.CONTENT_TYPE, "application/json")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_ORIGIN, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_METHODS, "GET, POST,PUT,DELETE OPTIONS")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_CREDENTIALS, "true")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_EXPOSE_HEADERS, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_HEADERS, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_METHOD, "*")
            .setStatusCode(status);
    }

    public static HttpServerResponse getResponsePicture(HttpServerResponse response) {
        return getResponsePicture(response, response.getStatusCode());
    }

    /**
     * Same headers as getResponse, but with image/png as the content type.
     */
    public static HttpServerResponse getResponsePicture(HttpServerResponse response, int status) {
        return response.putHeader(HttpHeaders.CONTENT_TYPE, "image/png")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_ORIGIN, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_METHODS, "GET, POST,PUT,DELETE OPTIONS")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_CREDENTIALS, "true")
            .putHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_EXPOSE_HEADERS, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_HEADERS, "*")
            .putHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_METHOD, "*")
            .setStatusCode(status);
    }

    /**
     * Bodies starting with "{" follow the error convention. Any other body is decoded from Base64
     * and sent as raw image bytes; text that is not valid Base64 ends in the catch with 400.
     */
    public static void getStatusResponsePicture(HttpServerResponse response, String body) {
        try {
            if (body.startsWith("{")) {
                JsonObject bodyResponse = new JsonObject(body);
                if (bodyResponse.containsKey("error")) {
                    response.setStatusCode(bodyResponse.getInteger("error"));
                    if (body.contains("message"))
                        response.setStatusMessage(bodyResponse.getString("message"));
                    getResponsePicture(response).end();
                } else {
                    getResponsePicture(response).end(body);
                }
            } else {
                Buffer data = Buffer.buffer(Base64.getDecoder().decode(body));
                getResponsePicture(response).end(data);
            }
        } catch (Exception e) {
            getResponsePicture(response, 400).end();
        }
    }

    /**
     * Logs slow replies measured from dteSend: 2500 ms prints TIME_WARNING, 30000 ms or more
     * prints TIME_ERROR, and under 2000 ms prints nothing. The response is then written the same
     * way in every case.
     */
    public static void getStatusResponse(HttpServerResponse response, String body, Instant dteSend, String name, String message) {
        Duration d = Duration.between(dteSend, Instant.now());
        long diff = d.toMillis();
        if (diff >= 30000) {
            System.out.println("TIME_ERROR " + name + " : " + diff + " ms avec cet appel " + message);
        } else if (diff >= 2000) {
            System.out.println("TIME_WARNING " + name + " : " + diff + " ms avec cet appel " + message);
        }
        getStatusResponse(response, body);
    }

    public static void getStatusResponse(HttpServerResponse response, String body) {
        try {
            // Only bodies starting with "{" are parsed; a JSON array or plain text goes out
            // unchanged with the current status.
            if (body.startsWith("{")) {
                JsonObject bodyResponse = new JsonObject(body);
                if (bodyResponse.containsKey("error")) {
                    response.setStatusCode(bodyResponse.getInteger("error"));
                    // The test is on the raw text, so any occurrence of "message" in the body
                    // leads to the key lookup.
                    if (body.contains("message"))
                        response.setStatusMessage(bodyResponse.getString("message"));
                    getResponse(response).end();
                } else {
                    getResponse(response).end(body);
                }
            } else {
                getResponse(response).end(body);
            }
        } catch (Exception e) {
            // A malformed object, or an "error" value that is not a number, lands here and becomes
            // 400.
            getResponse(response, 400).end();
        }
    }

    /**
     * Writes data to the given file, streams it as an attachment named filename, and deletes the
     * file once sending completes, whether it succeeded or not. If writing fails, the file is
     * deleted and the client gets 500.
     */
    public static void getFileResponseWithData(RoutingContext r, File file, String data, String filename) {
        try (
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos)
        ) {
            // getBytes() without an argument encodes with the platform default charset.
            byte[] bytes = data.getBytes();
            bos.write(bytes);
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            getResponse(r.response(), 500).end();
            return;
        }
        r.response().putHeader(
                "Content-Disposition",
                "attachment;filename=" + filename
        ).sendFile(file.getAbsolutePath(), ar -> file.delete());
    }

    /**
     * Expects either an error object or {"file":{"filename","extension","content"}}, where content
     * is Base64.
     */
    public static void getFileResponseWithJson(RoutingContext r, String body) {
        try {
            JsonObject bodyJson = new JsonObject(body);
            if (bodyJson.containsKey("error")) {
                HttpServerResponse response = r.response();
                response.setStatusCode(bodyJson.getInteger("error"));
                if (body.contains("message"))
                    response.setStatusMessage(bodyJson.getString("message"));
                getResponse(response).end();
            } else {
                JsonObject json = bodyJson.getJsonObject("file");
                String filename = json.getString("filename");
                String extension = json.getString("extension");
                // The temporary file's suffix comes from the reply's extension; the client sees
                // filename, set in Content-Disposition.
                File file = File.createTempFile("test",  "."+extension);
                FileOutputStream fileOut = new FileOutputStream(file);
                // Arrays.asList on a byte array yields a one-element list holding the whole array,
                // so the loop makes one write of all decoded bytes.
                Arrays.asList(Base64.getDecoder().decode(json.getString("content"))).forEach(b -> {
                    try {
                        fileOut.write(b);
                    } catch (IOException e1) {
                        throw new UncheckedIOException(e1);
                    }
                });
                fileOut.flush();
                fileOut.close();
                r.response().putHeader(
                        "Content-Disposition",
                        "attachment;filename=" + filename
                ).sendFile(file.getAbsolutePath(), ar -> file.delete());
            }
        } catch (Exception e) {
            // A missing "file" object, bad Base64 or an I/O failure is logged here and answered
            // with 500.
            LogUtil.error(ConfUtil.getConf(), "UnsupportedEncodingException : " + e.getMessage(), Option.apply(null));
            getResponse(r.response(), 500).end();
        }
    }

    /**
     * Adds the parameter only when present, so an absent parameter leaves the key out of obj. A
     * present value that is not a valid integer throws NumberFormatException.
     */
    public static void putInt(RoutingContext r, JsonObject obj, String key) {
        if (r.request().getParam(key) != null)
            obj.put(key, Integer.valueOf(r.request().getParam(key)));
    }

    public static void putStr(RoutingContext r, JsonObject obj, String key) {
        if (r.request().getParam(key) != null)
            obj.put(key, r.request().getParam(key));
    }

    public static void putDouble(RoutingContext r, JsonObject obj, String key) {
        if (r.request().getParam(key) != null)
            obj.put(key, Double.valueOf(r.request().getParam(key)));
    }

    /**
     * Long.valueOf accepts the 64-bit range, e.g. 3000000000, which Integer.valueOf in putInt
     * would reject.
     */
    public static void putLong(RoutingContext r, JsonObject obj, String key) {
        if (r.request().getParam(key) != null)
            obj.put(key, Long.valueOf(r.request().getParam(key)));
    }

    /**
     * Boolean.valueOf never throws: "true" in any letter case gives true, and every other value
     * gives false.
     */
    public static void putBoolean(RoutingContext r, JsonObject obj, String key) {
        if (r.request().getParam(key) != null)
            obj.put(key, Boolean.valueOf(r.request().getParam(key)));
    }
}
