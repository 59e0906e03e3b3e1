/*
 * Builds Vert.x request handlers for the operation, indice, analysis and environmental-condition
 * endpoints. Each handler first resolves the caller from the request headers through
 * Authorized.getUser, and a null user gets 403 with nothing sent. Otherwise it builds a payload
 * from path or query parameters and/or the request body. It then calls RabbitmqUtil.sendRPC with
 * the absolute URI, the user, the headers, a StationRouting or QualityRouting key and the encoded
 * payload. The reply callback either ends the HTTP response with the reply body or passes that
 * body to ResponseUtil.getStatusResponse.
 */
package fr.belrabex.apigateway.operation.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.QualityRouting;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class OperationHandler {
    /**
     * Shared instance, created by the first getInstance call; the handlers keep no per-instance
     * state, so every route reuses this one object.
     */
    private static OperationHandler instance;

    /**
     * Lists operations, sending the ids from the comma-separated ids query parameter when that
     * parameter is present.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                // The presence of ids, not its content, picks the IDS_READ route: even ids= with
                // no usable value takes that route, with a payload of {} because no ids key is
                // added.
                if(r.request().getParam("ids") != null){
                    JsonObject object = new JsonObject();
                    // Copied into an ArrayList because the list from Arrays.asList is fixed-size,
                    // and its removeAll would throw UnsupportedOperationException once an empty
                    // entry had to be removed.
                    List<String> splitUnit =  new ArrayList<>(Arrays.asList(r.request().getParam("ids").split(",")));
                    // Drops empty entries left by doubled or leading commas: ids=3,,5 splits into
                    // 3, empty and 5, leaving [3, 5]. Trailing commas need no help, because
                    // String.split already discards trailing empty strings.
                    splitUnit.removeAll(Arrays.asList(""));
                    if(splitUnit.size() > 0){
                        // Every remaining entry must parse as an int, and entries are not trimmed,
                        // so both ids=3,x and ids=3, 5 throw NumberFormatException before anything
                        // is sent. Valid input goes out as a JSON number array, for example
                        // {"ids":[3,5]}.
                        JsonArray operations = new JsonArray(splitUnit.stream().map(Integer::parseInt).collect(Collectors.toList()));
                        object.put("ids", operations);
                    }

                    RabbitmqUtil.sendRPC(
                            r.request().absoluteURI(),
                            user,
                            r.request().headers(),
                            StationRouting.STATION_OPERATION_IDS_READ(),
                            object.encode(),
                            ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                    );
                } else {
                    // Without an ids parameter the request goes to the all-operations route with
                    // an empty string as payload.
                    RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_OPERATION_ALL_READ(),
                        "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                    );
                }
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the stationId path value under the key id, so /operation/4/listSpecific becomes
     * {"id":4}; a non-integer station id throws NumberFormatException before sending.
     */
    public Handler<RoutingContext> getListSpecific(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("stationId")));

                // The reply goes through getStatusResponse instead of being written with end(body)
                // as in getAll.
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_LIST_SPECIFIC(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Wraps the POST body, read as a JSON array, under refs: a body of ["a","b"] is sent as
     * {"refs":["a","b"]}.
     */
    public Handler<RoutingContext> getOperationFilesWithRefs(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject().put("refs",r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_FILES_REF(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one operation; both path values are parsed as integers, so /operation/4/17 sends
     * {"operationId":17,"stationId":4}.
     */
    public  Handler<RoutingContext> getOperation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("operationId", Integer.valueOf(r.request().getParam("operationId")));
                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.STATION_OPERATION_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the PUT body as the payload after putting the caller under user, which replaces any
     * user field the client sent. The path's stationId and operationId are not read here; only the
     * body and user reach the routing key.
     */
    public  Handler<RoutingContext> updateOperation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.STATION_QUALITOMETER_OPERATION_UPDATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same shape as the update: the body plus user goes to OPERATION_CREATE, and the stationId in
     * the path is not read.
     */
    public  Handler<RoutingContext> createOperation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_CREATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletion also takes its payload from the request body rather than from the path ids, adding
     * the caller under user.
     */
    public  Handler<RoutingContext> deleteOperation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_DELETE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the indices of one operation; the stationId path value is sent under the key
     * qualitometerId, so /operation/indices/4/17 becomes {"operationId":17,"qualitometerId":4}.
     */
    public Handler<RoutingContext> getIndices(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("operationId", Integer.valueOf(r.request().getParam("operationId")));
                object.put("qualitometerId", Integer.valueOf(r.request().getParam("stationId")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_INDICES_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Nests the whole JSON body under indices and adds user beside it rather than inside it, so a
     * body {"a":1} goes out as {"indices":{"a":1},"user":...}. The path ids are not included.
     */
    public Handler<RoutingContext> updateIndice(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("indices",r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_INDICES_UPDATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same envelope as updateIndice, sent with the create routing key.
     */
    public Handler<RoutingContext> createIndice(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("indices",r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_INDICES_CREATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same envelope again; what to delete is taken from the request body, not from the path.
     */
    public Handler<RoutingContext> deleteIndice(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("indices",r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_INDICES_DELETE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Key names differ from getOperation: operationId goes out as id and stationId as code, so
     * /operation/4/analysis/17 sends {"id":17,"code":4}.
     */
    public Handler<RoutingContext> getOperationAnalysis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("operationId")));
                object.put("code", Integer.valueOf(r.request().getParam("stationId")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_OPERATION_ANALYSIS_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads analyses for a station, optionally narrowed by the idOperations query parameter, which
     * is split, cleaned and parsed exactly as ids is in getAll.
     */
    public Handler<RoutingContext> getGroupOperationAnalysis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("code", Integer.valueOf(r.request().getParam("stationId")));

                // Unlike getAll, the routing key is the same whether or not idOperations is given;
                // only the presence of the ids key changes. idOperations=5,,9 on station 4 sends
                // {"code":4,"ids":[5,9]}, while idOperations= sends {"code":4}.
                if(r.request().getParam("idOperations") != null){
                    List<String> splitUnit =  new ArrayList<>(Arrays.asList(r.request().getParam("idOperations").split(",")));
                    splitUnit.removeAll(Arrays.asList(""));
                    if(splitUnit.size() > 0){
                        JsonArray operations = new JsonArray(splitUnit.stream().map(Integer::parseInt).collect(Collectors.toList()));
                        object.put("ids", operations);
                    }
                }

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_GROUP_OPERATION_ANALYSIS_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The PUT body is read as a JSON array and forwarded unchanged; unlike the other writes, no
     * user field is added to the payload, and the caller reaches sendRPC only as its own argument.
     */
    public Handler<RoutingContext> operationsValidation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonArray object = r.getBodyAsJsonArray();

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.STATION_QUALITOMETER_OPERATION_VALIDATION_UPDATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static OperationHandler getInstance() {
        if(instance == null) {
            instance = new OperationHandler();
        }

        return instance;
    }

    /**
     * Path values here are parsed with Double.parseDouble, so an idQualitometer of 12 is sent as
     * 12.0 rather than as the integer 12 used elsewhere, and fractional input such as 1.5 is
     * accepted.
     */
    public Handler<RoutingContext> getEnvironmentalCondition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                // A missing parameter makes getParam return null, and Double.parseDouble(null)
                // throws NullPointerException before anything is sent.
                object.put("idQualitometer", Double.parseDouble(r.request().getParam("idQualitometer")));
                object.put("idOperation", Double.parseDouble(r.request().getParam("idOperation")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_ENVIRONMENT_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Nests the body under environmentalCondition and puts both ids beside it; unlike the indice
     * writes, no user field is added.
     */
    public Handler<RoutingContext> createEnvironmentalCondition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("environmentalCondition", r.getBodyAsJson());
                object.put("idQualitometer", Double.parseDouble(r.request().getParam("idQualitometer")));
                object.put("idOperation", Double.parseDouble(r.request().getParam("idOperation")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_ENVIRONMENT_CREATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Adds idCondition to the create envelope to name the target condition; all three ids are sent
     * as doubles.
     */
    public Handler<RoutingContext> updateEnvironmentalCondition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("environmentalCondition", r.getBodyAsJson());
                object.put("idQualitometer", Double.parseDouble(r.request().getParam("idQualitometer")));
                object.put("idOperation", Double.parseDouble(r.request().getParam("idOperation")));
                object.put("idCondition", Double.parseDouble(r.request().getParam("idCondition")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_ENVIRONMENT_UPDATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Carries only the three ids and reads no body, in contrast to deleteOperation and
     * deleteIndice.
     */
    public Handler<RoutingContext> deleteEnvironmentalCondition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("idQualitometer", Double.parseDouble(r.request().getParam("idQualitometer")));
                object.put("idOperation", Double.parseDouble(r.request().getParam("idOperation")));
                object.put("idCondition", Double.parseDouble(r.request().getParam("idCondition")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        QualityRouting.OPERATION_ENVIRONMENT_DELETE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body))
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
}
