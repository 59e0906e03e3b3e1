/*
 * Exposes job operations over HTTP by turning each Vert.x request into a RabbitMQ RPC and relaying
 * the reply back to the caller. Each public factory method returns a Handler<RoutingContext>. All
 * handlers except ping read the caller from the headers via Authorized.getUser and answer 403 at
 * once when it is null. Otherwise they build a JSON payload from the request body, path or query
 * parameters, send it with RabbitmqUtil.sendRPC under a JobRouting or IntegrationEngineRouting
 * key, and write the HTTP response only inside the reply callback. The lazily created singleton is
 * the only shared state.
 */
package fr.belrabex.apigateway.job.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.LogUtil;
import fr.belrabex.rabbitmq.api.constant.IntegrationEngineRouting;
import fr.belrabex.rabbitmq.api.constant.JobRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;

import scala.Option;

/**
 * Holds no per-request state, so one instance from getInstance can build handlers for every route;
 * each returned lambda captures only its own RoutingContext.
 */
public class JobHandler {

    /**
     * Set on the first getInstance call and returned unchanged on every later call.
     */
    private static JobHandler instance;

    /**
     * Health check that skips the Authorized lookup entirely, so it is reachable without a
     * resolvable user.
     */
    public Handler<RoutingContext> ping(Vertx vertx){
        return r ->{
            // Sends the fixed user "ping-user" and an empty-string payload, so the reply depends
            // only on the job service being reachable through the broker.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                    "ping-user",
                    r.request().headers(),
                    JobRouting.JOB_PING(),
                    "",
                    (routingKey, body) -> {
                        ResponseUtil.getStatusResponse(r.response(), body);
                    });
        };
    }

    /**
     * Lists quality jobs; like ping, it sends an empty-string payload, so the authenticated user
     * reaches the job service only through the sendRPC user argument and the forwarded headers.
     */
    public Handler<RoutingContext> getAllQualityJob(Vertx vertx){
        return r ->{
            // A null result here is the sole condition for the 403 branch below; no RPC is sent in
            // that case.
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_QUALITY_ALL_READ(),
                        "",
                        (routingKey, body) -> {
                            // The response is written only when the RPC reply arrives, so an HTTP
                            // request that gets no reply is never ended by this handler.
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                // Ends the response with status 403 and no body, without contacting the broker.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body unchanged, without adding a user field, so the job service sees
     * the caller only through the sendRPC arguments.
     */
    public Handler<RoutingContext> getAllQualityExecution(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXECUTION_QUALITY_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the payload from query parameters only; the request body is ignored.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                // lightMode is added only when the query parameter exists. Boolean.valueOf gives
                // true only for "true" in any letter case, so lightMode=TRUE gives true while
                // lightMode=1 or lightMode=yes give false.
                if(r.request().getParam("lightMode") != null){
                    object.put("lightMode", Boolean.valueOf(r.request().getParam("lightMode") ));
                }

                // The user goes into the payload as well as into the sendRPC argument, so the job
                // service can filter the listing by caller.
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body as the table query. The put below replaces any "user" key the client sent
     * with the authenticated user, so a body of {"user":"x","page":1} goes out with "user" set to
     * the header user.
     */
    public Handler<RoutingContext> getTable(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = r.getBodyAsJson();

                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_TABLE_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Hands the request body to the integration engine's CSV parameter import rather than to a
     * JobRouting key; the reply goes through the same status mapping as the job calls.
     */
    public Handler<RoutingContext> jobCsvParamsImport(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        IntegrationEngineRouting.PARAMS_CSV_IMPORT(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same payload path as the import, but the reply is passed with the whole RoutingContext to
     * ResponseUtil.getFileResponseWithJson instead of to the plain status helper.
     */
    public Handler<RoutingContext> jobCsvParamsExport(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        IntegrationEngineRouting.PARAMS_CSV_EXPORT(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getFileResponseWithJson(r, body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Payload is only {"user": <caller>}; the reply body is written as-is with the default status,
     * with no check for an error field.
     */
    public Handler<RoutingContext> getFullJobs(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                final JsonObject object = new JsonObject();

                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_ALL_FULL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the job-to-station links described by the request body, forwarded untouched without a
     * user field.
     */
    public Handler<RoutingContext> getJobsWithStation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_HAS_STATION_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Adds a station to a job; the body is forwarded as-is, so it alone must identify both the job
     * and the station.
     */
    public Handler<RoutingContext> addStationToJob(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_HAS_STATION_ADD(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Mirror of addStationToJob with the remove routing key; the body and reply handling are
     * identical.
     */
    public Handler<RoutingContext> removeStationFromJob(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_HAS_STATION_REMOVE(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one job by the "id" path parameter.
     */
    public Handler<RoutingContext> get(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("user", user);
                // Long.valueOf throws NumberFormatException when the parameter is missing (null)
                // or not a decimal long, e.g. "12a"; the exception leaves the handler before any
                // RPC is sent.
                object.put("id", Long.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            // The reply must be a JSON object, or the JsonObject constructor
                            // throws inside the callback.
                            JsonObject resBody = new JsonObject(body);
                            // An "error" key in the reply becomes the HTTP status:
                            // {"error":404,"message":"..."} yields status 404 with that same body.
                            // Without the key the status keeps its default. getInteger needs a
                            // numeric value there.
                            if(resBody.containsKey("error")){
                                r.response().setStatusCode(resBody.getInteger("error"));
                            }
                            ResponseUtil.getResponse(r.response()).end(body);
                        });

            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Starts from the client body, then overwrites its "user" and "id" keys with the authenticated
     * user and the path id, so those two fields can't be chosen by the body.
     */
    public Handler<RoutingContext> getFullJob(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                object.put("user", user);
                object.put("id", Long.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_FULL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            // Unlike get, no error-to-status mapping is applied; the reply body is
                            // returned with the default status.
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Triggers a job run by path id through the RPC execute key and maps an "error" field in the
     * reply to the HTTP status in the same way as get.
     */
    public Handler<RoutingContext> execute(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Long.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXECUTE_RPC(),
                        object.encode(),
                        (routingKey, body) -> {
                            JsonObject resBody = new JsonObject(body);
                            if(resBody.containsKey("error")){
                                r.response().setStatusCode(resBody.getInteger("error"));
                            }
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Starts a run from the client body, with "user" overwritten by the authenticated caller; any
     * run settings come from the body as sent.
     */
    public Handler<RoutingContext> executeManually(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                JsonObject object = r.getBodyAsJson();

                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXECUTE_MANUALLY(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes the job named by the path id.
     */
    public Handler<RoutingContext> delete(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Long.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_DELETED(),
                        object.encode(),
                        (routingKey, body) -> {
                            // The reply body is ignored: once any reply arrives the response is
                            // 200 with no body, whatever the job service reported.
                            r.response().setStatusCode(200).end();
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a job from the request body after forcing "user" to the authenticated caller; an
     * "error" key in the reply becomes the HTTP status, as in get.
     */
    public Handler<RoutingContext> add(Vertx vertx) {
        return r -> {
            HttpServerRequest request = r.request();
            String user = Authorized.getUser(request.headers());
            if(user!=null) {
                final JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        JobRouting.JOB_CREATED(), object.encode(), (routingKey, body) -> {
                            // Same mapping as get: {"error":400} in the reply gives status 400,
                            // and the full reply body is still sent.
                            JsonObject resBody = new JsonObject(body);
                            if(resBody.containsKey("error")){
                                r.response().setStatusCode(resBody.getInteger("error"));
                            }
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as add under the update routing key: the body, with "user" replaced, is the whole
     * update, and error codes in the reply become the status.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            HttpServerRequest request = r.request();
            String user = Authorized.getUser(request.headers());
            if(user!=null) {

                final JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_UPDATED(),
                        object.encode(),
                        (routingKey, body) -> {
                            JsonObject resBody = new JsonObject(body);
                            if(resBody.containsKey("error")){
                                r.response().setStatusCode(resBody.getInteger("error"));
                            }
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Downloads a job export. The reply is expected as
     * {"file":{"filename":...,"content":[numbers]}}; the numbers are written as bytes to a
     * temporary file that is streamed back as an attachment and then deleted.
     */
    public Handler<RoutingContext> export(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Long.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXPORT(),
                        object.encode(),
                        (routingKey, body) -> {
                            // Declared outside the try so the catch block can delete a temp file
                            // that was already created when a later step fails.
                            File f = null;
                            try {
                                JsonObject json = new JsonObject(body).getJsonObject("file");
                                final String filename = json.getString("filename");

                                // createTempFile picks a unique name in the default temp directory
                                // from the "test" prefix and ".txt" suffix; the client sees only
                                // the filename from the reply.
                                f = File.createTempFile("test", ".txt");
                                final FileOutputStream fileOut = new FileOutputStream(f);

                                // Each element is cast to int, which needs the list entry to be an
                                // Integer; any other element type throws ClassCastException, which
                                // lands in the outer catch and yields 500.
                                json.getJsonArray("content").getList().forEach(b -> {
                                    try {
                                        fileOut.write(bigIntToByteArray((int) b));
                                    } catch (IOException e) {
                                        // List.forEach takes a lambda that can't throw checked
                                        // exceptions, so a write failure is wrapped here and then
                                        // caught as Exception below.
                                        throw new UncheckedIOException(e);
                                    }
                                });

                                // The stream is flushed and closed before sendFile so the file on
                                // disk holds every byte written before it is read for the
                                // response.
                                fileOut.flush();
                                fileOut.close();
                                // f is reassigned above, so it is not effectively final and can't
                                // be used in the sendFile lambda; this final copy can.
                                final File sent = f;
                                // The Content-Disposition header makes clients save the body under
                                // the reply's filename. The completion callback deletes the temp
                                // file whether the send succeeded or failed, since it ignores ar.
                                r.response().putHeader("Content-Disposition", "attachment;filename="+filename)
                                        .sendFile(sent.getAbsolutePath(), ar -> sent.delete());

                            } catch (Exception e) {
                                // f is still null if parsing the reply failed before
                                // createTempFile, so there is nothing to delete in that case.
                                if (f != null) {
                                    f.delete();
                                }
                                // Option.apply(null) gives Scala's None, so the log call receives
                                // no optional value.
                                LogUtil.error(ConfUtil.getConf(),"UnsupportedEncodingException : " + e.getMessage(), Option.apply(null));
                                // Any failure in parsing, writing or starting the send ends the
                                // request with status 500 and an empty body.
                                r.response().setStatusCode(500).end();
                            }
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Returns the minimal two's-complement bytes of i, so the number of bytes varies with the
     * value: 65 gives {0x41}, -1 gives {0xFF}, 0 gives {0x00}, but 200 gives {0x00, 0xC8} and 300
     * gives {0x01, 0x2C}. Only values from -128 to 127 map to exactly one byte.
     */
    private byte[] bigIntToByteArray( final int i ) {
        BigInteger bigInt = BigInteger.valueOf(i);
        return bigInt.toByteArray();
    }

    /**
     * Lists a job's executions. Note the key rename: the path parameter "id" is sent as "jobId",
     * and no user field is added to the payload.
     */
    public Handler<RoutingContext> getExecutions(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("jobId", Long.valueOf(r.request().getParam("id")));

                if(r.request().getParam("limit") != null){
                    // limit is optional and sent only when present; a present but non-numeric
                    // value such as "ten" makes Integer.valueOf throw before the RPC.
                    object.put("limit", Integer.valueOf(r.request().getParam("limit")));
                }

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXECUTION_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the log of one execution by the "executionId" path parameter, optionally capped by
     * limit, and returns the reply body unchanged.
     */
    public Handler<RoutingContext> getExecutionLog(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                // Like the other path ids, a missing or non-numeric executionId throws
                // NumberFormatException here.
                object.put("executionId", Long.valueOf(r.request().getParam("executionId")));

                if(r.request().getParam("limit") != null){
                    object.put("limit", Integer.valueOf(r.request().getParam("limit")));
                }

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_LOG_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Aborts an execution described entirely by the request body; the reply is returned as-is with
     * no status mapping.
     */
    public Handler<RoutingContext> abortExecution(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXECUTION_ABORT(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body as a history query under the JOB_QESOUT_HISTORY_READ key and returns the
     * reply verbatim.
     */
    public Handler<RoutingContext> getQesoutHistory(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_QESOUT_HISTORY_READ(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Body-driven read of the export overview; the same pass-through as getQesoutHistory with a
     * different routing key.
     */
    public Handler<RoutingContext> getExportOverview(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_EXPORT_OVERVIEW(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Finds log entries for one execution and station, both taken from request parameters rather
     * than the body.
     */
    public Handler<RoutingContext> findLog(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("jobExecutionId", Long.valueOf(r.request().getParam("jobExecutionId")));
                // getParam returns null for a missing stationCode, which is put as a JSON null, so
                // {"stationCode":null} is sent instead of the key being left out.
                object.put("stationCode", r.request().getParam("stationCode"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_LOG_FIND(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the job chain. The "jobId" parameter is sent under the key "id", together with the
     * user.
     */
    public Handler<RoutingContext> getJobChain(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("id", Long.valueOf(r.request().getParam("jobId")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_CHAIN_GET(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike get and clear, the chain update takes everything from the body and adds no user or
     * id, so the body must carry the job id itself.
     */
    public Handler<RoutingContext> updateJobChain(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_CHAIN_UPDATE(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Clears the chain of the job given by the "jobId" parameter, using the same {"id","user"}
     * payload shape as getJobChain.
     */
    public Handler<RoutingContext> clearJobChain(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("id", Long.valueOf(r.request().getParam("jobId")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_CHAIN_CLEAR(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Merges two path parameters into the client body; the puts run after the body is read, so
     * they replace any "jobId" or "executionId" the body carried.
     */
    public Handler<RoutingContext> fileToProcess(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = r.getBodyAsJson();

                object.put("jobId", Long.valueOf(r.request().getParam("jobId")));
                object.put("executionId", Long.valueOf(r.request().getParam("executionId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_FILE_TO_PROCESS(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Looks up the job behind an execution: the "id" parameter is an execution id here and is sent
     * as "jobExecutionId", not as a job id.
     */
    public Handler<RoutingContext> fetchJobWithExecutionId(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("jobExecutionId", Long.valueOf(r.request().getParam("id")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_FETCH_BY_EXECUTION(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lazily builds the shared instance on the first call; the null check is not synchronized, and
     * later calls return the stored instance.
     */
    public static JobHandler getInstance(){
        if(instance == null){
            instance = new JobHandler();
        }
        return instance;
    }

    /**
     * Lists jobs eligible for archiving for the caller; the payload carries only the user, and the
     * reply goes through the same status helper as the other list reads.
     */
    public Handler<RoutingContext> getJobForArchiving(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                final JsonObject object = new JsonObject();

                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        JobRouting.JOB_LIST_ARCHIVE(),
                        object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

}
