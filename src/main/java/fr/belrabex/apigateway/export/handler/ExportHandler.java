/*
 * Turns HTTP export requests into RabbitMQ RPC calls and writes each RPC reply back to the HTTP
 * response. Each public factory method returns a Vert.x RoutingContext handler. Apart from ping,
 * every handler does the same steps: it resolves the caller from the request headers with
 * Authorized.getUser and answers 403 on null. Otherwise it builds a JSON payload from path or
 * query parameters and/or the request body, then calls RabbitmqUtil.sendRPC with the absolute URI,
 * the user, the headers, an ExportRouting key and the encoded payload. The reply callback passes
 * the body to a ResponseUtil helper, or first unpacks it into file content for the XML and JSON
 * downloads; the lazily created singleton is the only shared state.
 */
package fr.belrabex.apigateway.export.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ExportRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.math.BigInteger;

import static fr.belrabex.rabbitmq.api.constant.ExportRouting.*;

/**
 * Handlers keep no per-request state outside the RoutingContext they receive, so one instance can
 * back every export route; pick a handler by the routing key it sends and the ResponseUtil helper
 * its callback uses.
 */
public class ExportHandler {


    /**
     * Shared instance, null until the first getInstance call creates it and kept for the rest of
     * the process afterwards.
     */
    private static ExportHandler instance;

    /**
     * Sends an RPC without checking the caller: the user slot holds the fixed literal "ping-user"
     * and the payload is an empty string, not JSON, so no body or request parameter is read and
     * any client can reach the EXPORT_PING key.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        // The callback's routingKey argument is ignored here and in every other handler of this
        // class; only the reply body is used to build the HTTP answer.
        return r -> RabbitmqUtil.sendRPC(
                r.request().absoluteURI(),
                "ping-user",
                r.request().headers(),
                EXPORT_PING(),
                "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Forwards the client's JSON body unchanged in content under EXPORT_DATA and hands the reply
     * to getFileResponseWithJson, which takes the whole RoutingContext rather than only the
     * response object.
     */
    public Handler<RoutingContext> exportData(Vertx vertx) {
        return r -> {
            // A null user is the only condition that separates the 403 branch from the RPC branch;
            // no role or permission check is made in this class beyond that.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The raw request headers travel with the RPC next to the resolved user name and
                // the absolute URI. getBodyAsJson().encode() re-serialises the body as compact
                // JSON, so the client's whitespace and formatting are not kept, and the body must
                // parse as a JSON object.
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_DATA(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            // The reply body is passed on without inspection; any parsing of it
                            // happens inside the ResponseUtil helper.
                            ResponseUtil.getFileResponseWithJson(r, body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same input handling as exportData, under EXPORT_ZIP_DATA, but the reply goes to
     * getStatusResponse with only the response object, the same helper ping uses, instead of a
     * file helper.
     */
    public Handler<RoutingContext> exportZIPData(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_ZIP_DATA(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Body forwarded unchanged under EXPORT_ZIP_JOB_FILES; the reply goes through
     * getFileResponseWithJson like exportData, not getStatusResponse like exportZIPData.
     */
    public Handler<RoutingContext> exportZIPJobFiles(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_ZIP_JOB_FILES(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getFileResponseWithJson(r, body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the payload from request parameters instead of the body. Example: id=42 and
     * modelName=A give {"id":42,"modelName":"A"}, with id sent as a JSON number rather than text.
     */
    public Handler<RoutingContext> getDeclarationEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException when id is missing or is not a
                // decimal int, for example "4a" or anything above 2147483647. The throw happens
                // before sendRPC, so no RPC is sent and this code writes no reply.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // modelName is copied as given, with no check on presence or allowed values.
                object.put("modelName", r.request().getParam("modelName"));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_DECLARATION_EDITION_RPC(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same parameter handling as getDeclarationEdition (numeric id plus modelName). Only the
     * routing key differs: EXPORT_DECLARATION_EDITION_FULL_RPC. The reply also goes to
     * getStatusResponse.
     */
    public Handler<RoutingContext> getSynthesisEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("modelName", r.request().getParam("modelName"));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_DECLARATION_EDITION_FULL_RPC(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads three parameters: idExploitation parsed as a Long, year as an Integer, and modelName
     * as text; a non-numeric idExploitation or year stops the handler before the RPC.
     */
    public Handler<RoutingContext> getNotificationEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Long.valueOf accepts values past the int range. For example, 3000000000 passes
                // here but would make Integer.valueOf throw.
                object.put("idExploitation", Long.valueOf(r.request().getParam("idExploitation")));
                object.put("year", Integer.valueOf(r.request().getParam("year")));
                object.put("modelName", r.request().getParam("modelName"));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_SURVEY_NOTIFICATION_VOLUMES(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike the declaration editions, this payload also carries the user name itself, so the user
     * reaches the receiver both as the sendRPC user argument and inside the JSON.
     */
    public Handler<RoutingContext> getInstallationEdition(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // campaignCode is parsed as a Long and idInstallation as an Integer. Example:
                // campaignCode=12 and idInstallation=3 from user u1 give
                // {"campaignCode":12,"idInstallation":3,"user":"u1"}.
                object.put("campaignCode", Long.valueOf(r.request().getParam("campaignCode")));
                object.put("idInstallation", Integer.valueOf(r.request().getParam("idInstallation")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_INSTALLATION_EDITION_RPC(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body under EXPORT_PLANNING_EDILABO and writes the reply text straight into the
     * response, bypassing getStatusResponse and the file helpers.
     */
    public Handler<RoutingContext> exportEdilaboPlanning(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_PLANNING_EDILABO(),
                        object.encode(),
                        (routingKey, body) -> {
                            // getResponse is called here without a status argument, unlike the 403
                            // branch. end(body) sends the reply string as the entire HTTP body.
                            ResponseUtil.getResponse(r.response()).end(body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Takes no input: the payload is always the empty object, encoded as {}, and neither
     * parameters nor body are read. Only the user and headers make requests differ.
     */
    public Handler<RoutingContext> exportCulturesExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            // In this handler and the following Excel and scenario handlers up to
            // exportScenariosComparison, the 403 branch sets the status directly on r.response()
            // instead of going through ResponseUtil.getResponse.
            if (user != null) {

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        CULTURE_EXPORT(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same shape as exportCulturesExcel: empty {} payload and a status reply, sent under
     * MODE_CONDUITE_EXPORT.
     */
    public Handler<RoutingContext> exportModesConduitesExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        MODE_CONDUITE_EXPORT(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same shape as exportCulturesExcel, sent under ZONE_EXPORT with an empty {} payload.
     */
    public Handler<RoutingContext> exportZonesExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        ZONE_EXPORT(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same shape as exportCulturesExcel, sent under REGLES_ROTATION_EXPORT with an empty {}
     * payload.
     */
    public Handler<RoutingContext> exportReglesRotationExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        REGLES_ROTATION_EXPORT(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same shape as exportCulturesExcel, sent under INDICATEURS_EXPORT with an empty {} payload.
     */
    public Handler<RoutingContext> exportIndicateursExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        INDICATEURS_EXPORT(),
                        new JsonObject().encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * The payload pairs the user name with the numeric id parameter. Example: user u1 and id=7
     * give {"user":"u1","id":7}. A non-numeric id throws before the RPC.
     */
    public Handler<RoutingContext> exportScenarioResultsExcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        SCENARIOS_EXPORT_RESULT(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Forwards the client body as the whole payload under SCENARIOS_EXPORT_COMPARISON. The user
     * name is not added to it, unlike exportScenarioResultsExcel.
     */
    public Handler<RoutingContext> exportScenariosComparison(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        SCENARIOS_EXPORT_COMPARISON(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * The reply must be a JSON object whose "fileName" and "content" keys are pulled out here. The
     * content string, a fresh temporary file and the file name then go to getFileResponseWithData.
     */
    public Handler<RoutingContext> exportOasis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_SURVEY_OASIS(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            // The whole callback sits in one try block. A reply that is not JSON
                            // (DecodeException), a failure to create the temporary file
                            // (IOException) and any exception thrown by the helper all end in the
                            // same 500 reply.
                            try {
                                JsonObject json = new JsonObject(body);
                                // getString returns null when the key is missing; a missing
                                // fileName or content is passed to the helper as null rather than
                                // rejected here.
                                String filename = json.getString("fileName");
                                // createTempFile makes a new empty file with a generated name that
                                // starts with "test" and ends in .xml, in the default temporary
                                // directory. This name is separate from filename, which goes to
                                // the helper alongside it.
                                File file = File.createTempFile("test", ".xml");
                                String data = json.getString("content");
                                ResponseUtil.getFileResponseWithData(r, file, data, filename);
                            } catch (Exception e) {
                                // Message and stack trace are printed before the 500 is sent, so
                                // the cause appears only in the process output, never in the HTTP
                                // reply.
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                                ResponseUtil.getResponse(r.response(), 500).end();
                            }
                        }
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same reply unpacking as exportOasis: fileName and content from the JSON reply plus a
     * temporary .xml file. It is sent under EXPORT_DECLARATIONS_OASIS with the client body
     * forwarded unchanged.
     */
    public Handler<RoutingContext> exportDeclarationsOasis(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_DECLARATIONS_OASIS(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            // Any failure while parsing the reply, creating the file or writing
                            // the response is caught below and turns into a 500.
                            try {
                                JsonObject json = new JsonObject(body);
                                String filename = json.getString("fileName");
                                File file = File.createTempFile("test", ".xml");
                                String data = json.getString("content");
                                ResponseUtil.getFileResponseWithData(r, file, data, filename);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                                ResponseUtil.getResponse(r.response(), 500).end();
                            }
                        }
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The id is parsed before the user check, so a missing or non-numeric id throws
     * NumberFormatException even for a caller with no user, and neither a 403 nor an RPC follows.
     */
    public Handler<RoutingContext> exportEditionJson(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = new JsonObject();
            object.put("id", Integer.valueOf(r.request().getParam("id")));
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_DECLARATION_EDITION_JSON_RPC(),
                        object.encode(),
                        (routingKey, body) -> {
                            try {
                                // Parsing the reply into a JsonObject and printing it back rejects
                                // any reply that is not a JSON object; the caught DecodeException
                                // then gives a 500. The valid JSON is re-emitted in compact form.
                                String data = new JsonObject(body).toString();
                                // The download name is fixed here instead of coming from the
                                // reply, unlike the OASIS exports, which read fileName from the
                                // reply.
                                String filename = "edition.json";
                                File file = File.createTempFile("test", ".json");
                                ResponseUtil.getFileResponseWithData(r, file, data, filename);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                                ResponseUtil.getResponse(r.response(), 500).end();
                            }
                        }
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as exportEditionJson, including parsing id before the user check. It uses the
     * EXPORT_DECLARATION_EDITION_FULL_JSON_RPC key and the fixed name edition-full.json.
     */
    public Handler<RoutingContext> exportEditionFullJson(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = new JsonObject();
            object.put("id", Integer.valueOf(r.request().getParam("id")));
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_DECLARATION_EDITION_FULL_JSON_RPC(),
                        object.encode(),
                        (routingKey, body) -> {
                            try {
                                String data = new JsonObject(body).toString();
                                String filename = "edition-full.json";
                                File file = File.createTempFile("test", ".json");
                                ResponseUtil.getFileResponseWithData(r, file, data, filename);
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                                e.printStackTrace();
                                ResponseUtil.getResponse(r.response(), 500).end();
                            }
                        }
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The query parameter exportType is stored under the payload key typeFile.
     */
    public Handler<RoutingContext> getExportAgencySurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // String.valueOf turns a missing parameter into the four-character text "null"
                // rather than a JSON null. Example: with no exportType the payload holds
                // "typeFile":"null".
                object.put("typeFile", String.valueOf(r.request().getParam("exportType")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGENCY_SURVEY_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Nests the whole request body under "params" next to the numeric id. Example: id=5 with body
     * {"a":1} gives {"id":5,"params":{"a":1}}.
     */
    public Handler<RoutingContext> getExportContactsSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("params", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_SURVEY_CONTACTS(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Numeric id plus typeFile text, sent under EXPORT_AGRI_SURVEY_CONSOS. A missing typeFile
     * becomes the string "null", as in getExportAgencySurvey.
     */
    public Handler<RoutingContext> getExportConsosSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_SURVEY_CONSOS(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * startYear and endYear are each parsed as ints and forwarded in the order given; this code
     * does not compare them. Example: startYear=5, endYear=9, typeFile=x give
     * {"startYear":5,"endYear":9,"typeFile":"x"}.
     */
    public Handler<RoutingContext> getExportVolumesHisto(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("startYear", Integer.valueOf(r.request().getParam("startYear")));
                object.put("endYear", Integer.valueOf(r.request().getParam("endYear")));
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_VOLUMES_HISTO(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same id plus typeFile payload as getExportConsosSurvey, sent under
     * EXPORT_AGRI_SURVEY_USAGES_REAL; the reply goes to getFileResponseWithJson.
     */
    public Handler<RoutingContext> getExportUsagesRealSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_SURVEY_USAGES_REAL(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same id plus typeFile payload, sent under EXPORT_AGRI_SURVEY_NO_USES; the reply goes to
     * getFileResponseWithJson.
     */
    public Handler<RoutingContext> getExportSurveyNoUses(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_SURVEY_NO_USES(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same id plus typeFile payload, sent under EXPORT_AGRI_SURVEY_CONSOS_ALL; the reply goes to
     * getFileResponseWithJson.
     */
    public Handler<RoutingContext> getExportConsosAllSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_SURVEY_CONSOS_ALL(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same id plus typeFile payload, sent under EXPORT_AGRI_PAR_FULL; the reply goes to
     * getFileResponseWithJson.
     */
    public Handler<RoutingContext> getExportPARFull(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_PAR_FULL(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The client body is the whole payload, with no parameters added, and is sent under
     * EXPORT_AGRI_EXPLOITATIONS_SERVICES.
     */
    public Handler<RoutingContext> getExportExploitationsServices(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_EXPLOITATIONS_SERVICES(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Wraps the body under "params" and adds typeFile from the query, so the body's own keys stay
     * apart from typeFile. Example: body {"b":2} with typeFile=x gives
     * {"params":{"b":2},"typeFile":"x"}.
     */
    public Handler<RoutingContext> getExportExploitationsConsos(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("params", r.getBodyAsJson());
                object.put("typeFile", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_AGRI_EXPLOITATIONS_CONSOS(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Body forwarded unchanged under EXPORT_INSTALLATIONS_FULL; the reply goes to
     * getFileResponseWithJson.
     */
    public Handler<RoutingContext> exportInstallationsFull(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_INSTALLATIONS_FULL(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Only the numeric id is sent; the reply goes to getStatusResponse, not a file helper, unlike
     * the neighbouring file exports.
     */
    public Handler<RoutingContext> exportSTEPBasins(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_STEP_BASINS(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)
                );
            } else {
                //When user is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the typeFile parameter but stores it under the payload key exportType, the reverse of
     * getExportAgencySurvey's mapping; keep both mappings as they are when editing either handler.
     */
    public Handler<RoutingContext> getExportHydroObsCampaign(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("exportType", String.valueOf(r.request().getParam("typeFile")));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_HYDRO_OBS_CAMPAIGN(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getFileResponseWithJson(r, body)
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    private byte[] bigIntToByteArray(int i) {
        BigInteger bigInt = BigInteger.valueOf(i);
        return bigInt.toByteArray();
    }

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call; the constructor takes no arguments and sets no fields.
     */
    public static ExportHandler getInstance() {
        if (instance == null) {
            instance = new ExportHandler();
        }
        return instance;
    }

    /**
     * Forwards the body unchanged under EXPORT_EDILABO_RAI and writes the reply text directly into
     * the response body, like exportEdilaboPlanning; the qualified ExportRouting reference
     * resolves to the same class as the static import.
     */
    public Handler<RoutingContext> exportEdilaboRAI(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        ExportRouting.EXPORT_EDILABO_RAI(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Adds the resolved user to the client body before forwarding it under
     * EXPORT_STATION_MODEL_JASPER.
     */
    public Handler<RoutingContext> exportStationJasper(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                // JsonObject.put replaces any "user" value the client sent, so the forwarded name
                // always matches the one resolved from the headers.
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        ExportRouting.EXPORT_STATION_MODEL_JASPER(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Body forwarded unchanged under EXPORT_CATCHMENT_EVOLUTIONS; the reply goes to
     * getFileResponseWithJson along with the whole RoutingContext.
     */
    public Handler<RoutingContext> exportCatchmentEvolutions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        EXPORT_CATCHMENT_EVOLUTIONS(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getFileResponseWithJson(r, body);
                        }
                );
            } else {
                //When users is not connected, return 403 (Forbidden)
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

}
