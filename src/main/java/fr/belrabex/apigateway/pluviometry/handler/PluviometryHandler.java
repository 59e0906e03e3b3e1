/*
 * Exposes HTTP route handlers that forward pluviometry requests from a Vert.x router to backend
 * services through RabbitmqUtil.sendRPC, with one factory method per route. Apart from ping, each
 * returned lambda reads the caller from the request headers with Authorized.getUser and answers
 * 403 when that gives null. Otherwise it builds a JSON payload from request parameters and/or the
 * body and sends it under a routing key from PluviometryRouting, or from MaterielRouting for one
 * route. The reply callback hands the reply body and this request's response to
 * ResponseUtil.getStatusResponse, so the HTTP answer is written when the RPC reply comes back, not
 * when the handler returns. No handler keeps data between requests, and getInstance supplies the
 * one shared handler object.
 */
package fr.belrabex.apigateway.pluviometry.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;
import fr.belrabex.rabbitmq.api.constant.PluviometryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Holds no per-request data: its only field is the shared instance. Each request's values live in
 * locals of the lambda that handles it, so one object can serve every route built from it.
 */
public class PluviometryHandler {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static PluviometryHandler instance = null;

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        // The ping route does not consult Authorized. It always sends under the fixed identity
        // "ping-user" with an empty payload string, so it is forwarded whatever the headers hold.
        // Its reply goes through the same getStatusResponse callback as every other route.
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(), PluviometryRouting.PLUVIOMETER_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
        );
    }

    /**
     * The singleton
     * @return The singleton
     */
    public static PluviometryHandler getInstance(){
        // Creates the object only on the first call. Every later call returns that same object, so
        // all routes built from it share one handler.
        if(instance == null){
            instance = new PluviometryHandler();
        }
        return instance;
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getPluviometryDataTypes(Vertx vertx) {
        // The factory method runs when the route is built, while the returned lambda runs once per
        // request. Reading headers, parsing parameters and the user check therefore happen fresh
        // on each call.
        return r -> {
            // A null user is the only case that takes the 403 branch. Any non-null value becomes
            // the RPC identity and, in many handlers, a payload field as well; every handler below
            // except ping repeats this guard.
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // An empty JsonObject encodes to "{}", so this read sends a JSON object with no
                // fields, where ping sends an empty string.
                JsonObject json = new JsonObject();
                // sendRPC receives, in order, the absolute URI, the user, the request headers, the
                // routing key, the encoded payload and a callback. The callback gets the reply's
                // routing key and body and passes only the body, with this request's response, to
                // getStatusResponse.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_DATA_TYPES_ALL_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                // Ends the response with status 403 and no body, and no RPC is sent on this path.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getAllPluviometers(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The payload always carries the caller and the module read from the headers.
                // Filters are attached below only when the query string supplies them.
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                JsonObject queryParams = new JsonObject();
                // Turns true as soon as any filter is found, so queryParams is attached only when
                // it holds at least one key. With no filters, the payload has no queryParams key
                // at all rather than an empty object.
                boolean hasQueryParams = false;
                if(r.request().getParam("limit") != null){
                    // limit must parse as an int: "10" gives 10, while "ten" or "2.5" makes
                    // Integer.valueOf throw NumberFormatException before the RPC is sent.
                    queryParams.put("limit", Integer.valueOf(r.request().getParam("limit")));
                    hasQueryParams = true;
                }
                if(r.request().getParam("search") != null){
                    // search is copied as text with no parsing; String.valueOf on a value that is
                    // already a String leaves it unchanged.
                    queryParams.put("search", String.valueOf(r.request().getParam("search")));
                    hasQueryParams = true;
                }
                if(r.request().getParam("position") != null){
                    // position is a comma-separated pair, split once here and again on the next
                    // line. "3,7" gives positionX 3 and positionY 7. A value with no comma has no
                    // index 1 and throws ArrayIndexOutOfBoundsException, and "3, 7" fails to parse
                    // " 7" because of the space; either failure happens before the RPC.
                    queryParams.put("positionX", Integer.valueOf(r.request().getParam("position").split(",")[0]));
                    queryParams.put("positionY", Integer.valueOf(r.request().getParam("position").split(",")[1]));
                    hasQueryParams = true;
                }
                // Example: ?limit=10&position=3,7 nests {"limit":10,"positionX":3,"positionY":7}
                // under "queryParams". A request with no query string sends only user and module.
                if(hasQueryParams){object.put("queryParams", queryParams);}
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getAllWithGeoOutput(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Only the user goes into this payload; no parameter or body is read for the
                // geographic output.
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.STATION_PLUVIOMETER_GEO_OUTPUT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getAllByIds(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The client's body object becomes the payload itself. put replaces any "user" or
                // "module" the client sent, so after these two lines both fields hold the
                // header-derived values.
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                json.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.STATION_PLUVIOMETER_BY_IDS_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getMeasuresStats(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The id parameter is parsed to an int: a missing id makes Integer.valueOf(null)
                // throw NumberFormatException, as does a non-numeric one. The payload carries no
                // user field, so the user reaches the backend only as the sendRPC identity.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MEASURE_STATISTICS_GENERAL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getChartMeasures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The chart request is the client body passed through, with the user added on top,
                // replacing any "user" key it held.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_CHART_MEASURES_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> addOrUpdateChronicMeasures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body here must be a JSON array of measures. It is wrapped under "measures"
                // beside "user", so the payload sent is a JSON object rather than a bare array.
                JsonArray json = r.getBodyAsJsonArray();
                JsonObject newObj = new JsonObject();
                newObj.put("user", user);
                newObj.put("measures", json);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.PLUVIOMETER_CHRONIC_MEASURE_UPDATE(), newObj.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getMaterielsByPluviometers(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // This is the one route in the class whose routing key comes from MaterielRouting
                // rather than PluviometryRouting. Its payload is the client body with the user
                // added.
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MaterielRouting.MATERIEL_BY_PLUVIOMETERS_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getAllPluviometersWithCampaignsAndEvents(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // No payload is built and an empty string is sent, as in ping, but here the
                // header-derived user is the RPC identity.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_WITH_CAMPAIGNS_AND_EVENT_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> updatePluviometer(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Updates record the caller under "updateLogin" rather than "user", replacing that
                // key if the body already has it; createPluviometer stamps the same key.
                JsonObject object = r.getBodyAsJson();
                object.put("updateLogin", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.PLUVIOMETER_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The whole body object is nested under "links" rather than merged. Client keys
                // therefore cannot collide with the "user" field set beside it.
                object.put("links", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.PLUVIOMETER_LINKS_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                // This denial passes an encoded JSON string to end() as the response body, where
                // the other handlers end their 403 with no body.
                ResponseUtil.getResponse(r.response(), 403).end(Json.encode(new JsonObject().put("", "").toString()));
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getModels(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Model reads send the parsed id and the user. The id follows the same
                // NumberFormatException rule as every other parsed id in this class.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> setModels(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The array body is stored under "models", next to the parsed id and the user, so
                // the payload stays a JSON object.
                object.put("models", r.getBodyAsJsonArray());
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_SET(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> updateModel(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("model", r.getBodyAsJson());
                // The id parameter is sent under the name "stationId" and the body object is
                // nested under "model". createModel, deleteModel and launchModel build the same
                // three-key payload and differ only in routing key.
                object.put("stationId", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> createModel(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("model", r.getBodyAsJson());
                // Same payload shape as updateModel; only the PLUVIOMETER_MODEL_INSERT routing key
                // differs.
                object.put("stationId", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_INSERT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> deleteModel(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Even for deletion the model object comes from the request body; the id parameter
                // only supplies stationId.
                object.put("model", r.getBodyAsJson());
                object.put("stationId", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> launchModel(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same payload as the other model operations, sent under PLUVIOMETER_MODEL_LAUNCH.
                object.put("model", r.getBodyAsJson());
                object.put("stationId", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_LAUNCH(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getModelMeasures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body is forwarded exactly as received. No user or module is added, so the
                // payload holds only what the client sent.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_MEASURES_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getModelResultDates(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // The id parameter is merged into the body under the name "hydroId", and put
                // replaces any "hydroId" or "user" the client already sent.
                object.put("hydroId", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_MODEL_RESULTS_DATES(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getPredStats(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Only the parsed id and the user are sent; no body is read for prediction
                // statistics.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_PRED_STATS_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getPredMeasuresWithHorizon(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Like getModelMeasures, the body goes out untouched, with no user field added.
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_PRED_MEASURES_WITHHORIZON_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> createPluviometer(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Creation mirrors updatePluviometer: the body is passed through with the caller
                // stamped as "updateLogin".
                JsonObject object = r.getBodyAsJson();
                object.put("updateLogin", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.PLUVIOMETER_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getPluviometer(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The module header value is sent under the key "platform" here, whereas
                // getAllPluviometers, getAllByIds and getObservatoryFollow send it as "module".
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                object.put("platform", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> deletePluviometer(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Deletion sends only the parsed id in the payload; the user reaches the backend
                // solely through the sendRPC identity argument.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the route
     */
    public Handler<RoutingContext> getLastMeasures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The body must be a JSON array, here taken as ids. It is wrapped under "ids" with
                // no user field.
                object.put("ids", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_LAST_MEASURE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getSituationLastMeasure(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // This handler and getLastMeasures use different routing keys: this one sends
                // PLUVIOMETER_LAST_MEASURES_READ with the body object plus the user, while
                // getLastMeasures sends PLUVIOMETER_LAST_MEASURE_READ with a wrapped id array.
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_LAST_MEASURES_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> updateContact(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // The parsed id is put after the body is read, so it replaces any "id" the body
                // holds: a body {"id":9} sent with parameter id=4 goes out with id 4.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_CONTACT_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getNormales(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Reading normales sends only the parsed id, without the user.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_NORMALE_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> updateNormales(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // The array body is stored under "normales" next to the id; no user field is
                // added.
                object.put("normales", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_NORMALE_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getKeyFigures(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Key figures need no input, so an empty payload string is sent under the caller's
                // identity.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETRY_KEYFIGURE_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getPluviometerThresholds(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The list of all thresholds likewise takes no parameters and sends an empty
                // payload string.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_THRESHOLD_ALL_READ(), "",
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getPluviometerThreshold(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Reading one threshold adds the user to the payload, while the threshold update
                // below sends only the id and the array.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_THRESHOLD_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> updatePluviometerThresholds(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The array body goes under "thresholds" beside the parsed id; a non-numeric id
                // throws before the RPC is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("thresholds", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_THRESHOLD_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getPluviometersSituation(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // This handler, getPluviometerTypeSituation and getPluviometerDaysSituation share
                // one payload shape, the body plus the user, and differ only in routing key.
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_SITUATION_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getPluviometerTypeSituation(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Same body-plus-user payload, sent under the type situation key.
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_SITUATION_TYPE_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getPluviometerDaysSituation(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Same body-plus-user payload, sent under the days situation key.
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_SITUATION_DAYS_READ(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getObservatoryFollow(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject json = r.getBodyAsJson();
                json.put("user", user);
                // Both user and module are written into the client body, and put replaces any
                // values the client sent for those keys.
                json.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PluviometryRouting.PLUVIOMETER_OBSERVATORY_FOLLOW(), json.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getAllNetworkLink(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Network links and contributor links, in the next handler, both send a payload
                // holding only the user.
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.PLUVIOMETER_NETWORK_LINK_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * @return The handler for the path
     */
    public Handler<RoutingContext> getAllContributorLinks(Vertx vertx) {
        return r -> {
            final String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Same user-only payload as getAllNetworkLink, under the contributor routing key.
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        PluviometryRouting.PLUVIOMETER_CONTRIBUTOR_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
}
