/*
 * Serves an export download. The caller is checked first. The JSON request body, with the caller's
 * identity added, is sent over a RabbitMQ RPC on the ExportRouting.EXPORT_AEP_FILE key, and the
 * reply becomes a file attachment. The reply's Base64 content is written to a temporary file,
 * which is streamed back under the reply's filename and deleted once sending ends. Any error while
 * handling the reply is logged and answered with status 500. Callers reach the handler through the
 * single lazily created instance from getInstance.
 */
package fr.belrabex.apigateway.files.handler;

import static fr.belrabex.apigateway.ResponseUtil.*;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.LogUtil;
import fr.belrabex.rabbitmq.api.constant.ExportRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import scala.Option;

public class AepFileHandler {

    /**
     * Shared instance, set on the first getInstance call and returned by every later one.
     */
    private static AepFileHandler instance;

    public Handler<RoutingContext> getAepExport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                // JsonObject.put replaces an existing key, so a "user" field sent by the client is
                // overwritten with the resolved identity before forwarding.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        ExportRouting.EXPORT_AEP_FILE(),
                        object.encode(),
                        (routingKey, body) -> {
                        try {
                            // The reply must hold a "file" object with "filename" and Base64
                            // "content"; a missing field makes the steps below throw, which the
                            // outer catch turns into a 500.
                            JsonObject json = new JsonObject(body).getJsonObject("file");
                            String filename = json.getString("filename");
                            File file = File.createTempFile("test", ".txt");
                            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                                // Arrays.asList on a single byte[] yields a one-element list, so
                                // the loop writes the whole decoded array in one call; for example
                                // content "aGk=" decodes to the two bytes of "hi".
                                List<byte[]> content = Arrays.asList(Base64.getDecoder().decode(json.getString("content")));
                                content.forEach(b -> {
                                    try {
                                        fileOut.write(b);
                                    } catch (IOException e) {
                                        // The lambda cannot throw the checked IOException, so it
                                        // is wrapped; the outer catch still sees it and answers
                                        // 500.
                                        throw new UncheckedIOException(e);
                                    }
                                });
                                fileOut.flush();
                                fileOut.close();
                            }
                            // The completion callback runs whether sending succeeded or failed, so
                            // the temp file is deleted in both cases.
                            r.response().putHeader("Content-Disposition", "attachment;filename="+filename).sendFile(file.getAbsolutePath(), ar -> file.delete());
                        } catch (Exception e) {
                            LogUtil.error(ConfUtil.getConf(),
                                    "UnsupportedEncodingException : " + e.getMessage(),
                                    Option.apply(null));
                            getResponse(r.response(), 500).end();
                        }
                });
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    //GETTERS
    public static AepFileHandler getInstance() {
        if(instance == null) {
            instance = new AepFileHandler();
        }
        return instance;
    }
}
