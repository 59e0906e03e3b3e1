/*
 * Builds the Vert.x handlers behind the layer endpoints, each turning an HTTP request into a
 * RabbitMQ RPC and relaying the reply. Apart from ping, every handler resolves the caller with
 * Authorized and answers an empty 403, with no RPC, when none is found. Path, query or body values
 * are copied into a JSON payload, and which parameters are present decides the routing key. Most
 * replies are ended as the response body; the KML export is instead written to a temporary file
 * and sent back as a download. A single lazily created instance is shared through getInstance.
 */
package fr.belrabex.apigateway.layer.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.LayerRouting;
import fr.belrabex.rabbitmq.api.LogUtil;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import scala.Option;

public class LayerHandler {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static LayerHandler instance;

    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> {
            // Skips the header check, sends an empty body under a fixed user name, and lets
            // ResponseUtil.getStatusResponse build the response from the reply.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(),
                    LayerRouting.LAYER_PING(), "", (routingKey,body) -> {
                        ResponseUtil.getStatusResponse(r.response(), body);
                    });
        };
    }

    public Handler<RoutingContext> getById(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();

                // A non-numeric id makes Integer.parseInt throw here, before any RPC is sent.
                object.put("id",Integer.parseInt(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        LayerRouting.LAYER_ID_READ(), object.encode(), (routingKey,body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                });
            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> getLayersByTheme(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();

                // The theme id from the path travels under the key "id", the same key getById uses
                // for a layer id.
                object.put("id",Integer.parseInt(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        LayerRouting.LAYERS_BY_THEME_READ(), object.encode(), (routingKey,body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                });
            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> getLayersWithId(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // This lookup needs no parameters, so the payload is an empty string rather than
                // JSON.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        LayerRouting.LAYER_THEME_ID_ALL_READ(), "", (routingKey,body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                });
            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> getByIdAndThemeWithAuthorizations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Stays null unless idtheme holds a number; the literal "None" also maps to null,
                // so the payload then carries idtheme as JSON null.
                Integer idThemeInt = null;
                object.put("id",Integer.parseInt(r.request().getParam("id")));
                if (r.request().getParam("idtheme") != null) {
                    String idTheme = (r.request().getParam("idtheme").toString());
                    if ("None".equals(idTheme)) {
                        idThemeInt = null;
                    } else {
                        idThemeInt = Integer.parseInt(r.request().getParam("idtheme").toString());
                    }
                    // For /5/theme/None the payload is {"id":5,"idtheme":null}; for /5/theme/3 it
                    // is {"id":5,"idtheme":3}.
                    object.put("idtheme", idThemeInt);
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                            LayerRouting.LAYER_AUTHORIZATION_READ(), object.encode(), (routingKey,body) -> {
                                ResponseUtil.getResponse(r.response()).end(body);
                            });
                }
            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();

                // Query parameters choose the lookup; when several are given, the first non-empty
                // one in the order name, url, layer, type wins.
                String name = r.request().getParam("name");
                String url = r.request().getParam("url");
                String layer = r.request().getParam("layer");
                Integer typeLayer = null;
                // type is parsed before any branch, so a non-numeric value such as ?name=a&type=x
                // gets an empty 400 even though name alone would have chosen the lookup.
                if (r.request().getParam("type") != null) {
                    try {
                        typeLayer = Integer.parseInt(r.request().getParam("type").toString());
                    } catch (Exception e) {
                        ResponseUtil.getResponse(r.response(),400).end();
                        return;
                    }
                }
                // StringUtils.isNotEmpty treats null and "" alike, so ?name= falls through to the
                // next parameter.
                if (StringUtils.isNotEmpty(name)) {
                    object.put("name", String.valueOf(name));
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                            LayerRouting.LAYER_NAME_READ(), object.encode(), (routingKey, body) -> {
                                ResponseUtil.getResponse(r.response()).end(body);
                            });
                }
                else if (StringUtils.isNotEmpty(url)) {
                    object.put("url", String.valueOf(url));
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                            LayerRouting.LAYER_URL_READ(), object.encode(), (routingKey, body) -> {
                                ResponseUtil.getResponse(r.response()).end(body);
                            });
                }
                else if (StringUtils.isNotEmpty(layer)) {
                    object.put("layer", String.valueOf(layer));
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                            LayerRouting.LAYER_READ(), object.encode(), (routingKey, body) -> {
                                ResponseUtil.getResponse(r.response()).end(body);
                            });
                } else if(typeLayer != null) {
                    object.put("type", typeLayer);
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                            LayerRouting.LAYER_TYPE_READ(), object.encode(), (routingKey, body) -> {
                                ResponseUtil.getResponse(r.response()).end(body);
                            });
                } else {
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                            LayerRouting.LAYER_ALL_READ(), "", (routingKey,body) -> {
                                ResponseUtil.getResponse(r.response()).end(body);
                            });
                }

            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    public Handler<RoutingContext> exportKML(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The POST body is parsed as JSON and re-encoded as the RPC payload.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        LayerRouting.LAYER_KML_EXPORT(), object.encode(), (routingKey, body) -> {
                            try {
                                // The reply text goes to a fresh temporary file because sendFile
                                // serves a file path rather than a string.
                                File file = File.createTempFile("export", ".kml");
                                FileOutputStream fileOut = new FileOutputStream(file);
                                try {
                                    // getBytes encodes with the platform default charset.
                                    fileOut.write(body.getBytes());

                                } catch (IOException e) {
                                    // On a write failure the stream is closed and the partial file
                                    // removed before rethrowing to the outer catch, which answers
                                    // 500.
                                    e.printStackTrace();
                                    fileOut.close();
                                    file.delete();
                                    throw e;
                                }

                                // Flushing and closing before sendFile makes sure the file on disk
                                // holds the whole reply.
                                fileOut.flush();
                                fileOut.close();

                                // Content-Disposition makes the client download the reply as
                                // export.kml; the temp file is deleted once sending completes,
                                // whether it succeeded or failed.
                                r.response()
                                        .putHeader("Content-Disposition", "attachment;filename=export.kml")
                                        .putHeader("Content-Type", "application/vnd.google-earth.kml+xml")
                                        .sendFile(file.getAbsolutePath(), ar -> file.delete());
                            } catch (Exception e) {
                                // Any exception from creating, writing or sending the file ends
                                // here: it is logged, with Option.apply(null) giving an empty
                                // Option as the last argument, and the client gets an empty 500.
                                LogUtil.error(ConfUtil.getConf(), "UnsupportedEncodingException : " + e.getMessage(),
                                        Option.apply(null));
                                r.response().setStatusCode(500).end();
                            }
                });

            } else {
                ResponseUtil.getResponse(r.response(),403).end();
            }
        };
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static LayerHandler getInstance() {
        if (instance == null) {
            instance = new LayerHandler();
        }

        return instance;
    }
}
