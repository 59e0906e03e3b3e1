/*
 * Turns authenticated HTTP requests on cities into RPC calls over RabbitMQ and writes the reply
 * back to the caller. Each public method returns a new Vert.x handler that first asks Authorized
 * for the user named by the request headers. With no user, it ends the response with 403 and an
 * empty body. Otherwise it builds a payload from the path, query or body, sends it with a
 * city-specific routing key through RabbitmqUtil.sendRPC, and ends the response in the callback
 * once the reply arrives. The handlers share no state beyond the single instance returned by
 * getInstance.
 */
package fr.belrabex.apigateway.city.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CityHandler {

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static CityHandler instance;

    /**
     * Reads one city: the payload carries the caller's login and the "code" path segment, and the
     * RPC reply is written verbatim as the response body.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists cities; unlike get, the payload leaves out the user and holds only the optional
     * lightMode flag.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                // The flag is added only when the query parameter is present. Boolean.valueOf
                // yields true only for "true" in any case, so "?lightMode=TRUE" sends true while
                // "?lightMode=1" sends false; with no parameter the payload is "{}".
                if (r.request().getParam("lightMode") != null) {
                    object.put("lightMode", Boolean.valueOf(r.request().getParam("lightMode")));
                }
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Counts cities; the payload holds only the user.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_COUNT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the cities history; the RPC body is an empty string rather than a JSON document, so no
     * parameters reach the consumer.
     */
    public Handler<RoutingContext> getCitiesHisto(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_HISTO_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }


    /**
     * Reads all cedex entries; the payload holds only the user, and the reply is relayed
     * unchanged.
     */
    public Handler<RoutingContext> getCedex(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_CEDEX_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Updates the city named by the "code" path segment. The request body, parsed as JSON, is
     * nested under "city" beside the code, e.g. PUT /city/75056 with {"name":"X"} sends
     * {"code":"75056","city":{"name":"X"}}.
     */
    public Handler<RoutingContext> updateCity(Vertx vertx) {
        return r ->  {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                object.put("city", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_UPDATE(), object.encode(), (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // The test is on the reply's "error" key. When it passes, the
                                // "error" value becomes the HTTP status and the reply body is
                                // dropped. A reply that is not a JSON object, or whose "error" is
                                // not a number, falls to the 400 below.
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    ResponseUtil.getResponse(r.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a city by sending the parsed and re-encoded request body as the whole payload; the
     * reply goes through the same error mapping as updateCity.
     */
    public Handler<RoutingContext> createCity(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_CREATE(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                            try {
                                JsonObject bodyResponse = new JsonObject(body);
                                // A reply of {"error":409} ends the response with status 409 and
                                // no body, while a reply of {"code":"75056"} is passed through as
                                // the body.
                                if (bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    ResponseUtil.getResponse(r.response()).end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes one city. String.valueOf turns a missing "code" into the text "null" instead of a
     * JSON null, so the payload always holds a string; the raw reply is handed to
     * ResponseUtil.getStatusResponse together with the response.
     */
    public Handler<RoutingContext> deleteCity(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_DELETE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
    /**
     * Sends the same "code" payload as deleteCity, but under the CITY_COUNT_DELETE routing key,
     * and passes the reply to getStatusResponse in the same way.
     */
    public Handler<RoutingContext> getCountDeleteCity(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_COUNT_DELETE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends an empty JSON object "{}" under the purge routing key: no city is named, and only the
     * headers and URI go with it.
     */
    public Handler<RoutingContext> purgeCity(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_PURGE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
    /**
     * Sends the parsed request body as the payload and writes the reply straight back. There is no
     * error-key mapping here, so an error reply reaches the client as the body.
     */
    public Handler<RoutingContext> replaceCity(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_REPLACE(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The upload is read as a JSON body and re-encoded, so the file content must arrive inside a
     * JSON document; uploadXML differs only in its routing key.
     */
    public Handler<RoutingContext> uploadCSV(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_IMPORT_CSV(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
    /**
     * Same flow as uploadCSV, sent under the XML import routing key.
     */
    public Handler<RoutingContext> uploadXML(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {

                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CITY_IMPORT_XML(), object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
    /**
     * Creates the instance lazily on the first call. The routers call this once for each route
     * they register, and every call after the first returns the same object.
     */
    public static CityHandler getInstance() {
        if(instance == null){
            instance = new CityHandler();
        }
        return instance;
    }
}
