/*
 * Builds Vert.x request handlers that relay file, picture and document operations to RabbitMQ RPC
 * calls, identified by FileRouting and StationRouting keys, and write the reply back to the HTTP
 * response. Every handler is a lambda returned by a factory method. Most first resolve the caller
 * with Authorized.getUser and end with status 403 when it yields null. Otherwise they build a JSON
 * payload from request parameters or forward the request body, then call RabbitmqUtil.sendRPC with
 * the absolute URI, the identity, the request headers, a routing key and the encoded payload. The
 * reply callback hands the body to getStatusResponse or getStatusResponsePicture, or writes it out
 * directly through getResponse. ping and the three compressed-picture handlers skip the user check
 * and send under fixed identities, and one shared instance comes from getInstance.
 */
package fr.belrabex.apigateway.files.handler;

import static fr.belrabex.apigateway.ResponseUtil.*;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.FileRouting;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class FilesHandler {

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static FilesHandler instance;

    /**
     * No user check is made here: the RPC goes out under the fixed identity "ping-user" with an
     * empty string payload, and whatever body comes back is handed to getStatusResponse.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r ->
            RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                    "ping-user",
                    r.request().headers(),
                    FileRouting.FILE_PING(),
                    "",
                    (routingKey, body) ->
                            getStatusResponse(r.response(), body)
            );
    }

    /**
     * Sends the code and stationType request parameters as a JSON object; getParam returns null
     * for an absent parameter, so a missing one is forwarded as a JSON null rather than rejected
     * here.
     */
    public Handler<RoutingContext> getStationPictures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            // A null user means no identity could be resolved from the headers; no RPC is sent and
            // the response ends with status 403. Every authenticated handler below uses this same
            // check and the same 403 branch.
            if(user!= null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PICTURES_STATION_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reachable without a user: the RPC is sent as "public-user" with the picture name and a
     * numeric tx, and the reply goes through getStatusResponse.
     */
    public Handler<RoutingContext> getCompressPictureUrl(Vertx vertx) {
        return r -> {
            JsonObject object = new JsonObject();
            object.put("name", r.request().getParam("name"));
            // tx is parsed to a Double, so "0.5" is sent as 0.5; a missing or non-numeric tx makes
            // Double.valueOf throw before sendRPC, so no RPC is sent at all.
            object.put("tx", Double.valueOf(r.request().getParam("tx")));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                    "public-user",
                    r.request().headers(),
                    FileRouting.FILE_GET_URL_COMPRESS_PICTURE(),
                    object.encode(),
                    (routingKey, body) ->
                            getStatusResponse(r.response(), body));
        };
    }

    /**
     * Same unauthenticated name/tx payload as getCompressPictureUrl, but sent on
     * FILE_GET_COMPRESS_PICTURE and answered through getStatusResponsePicture instead of
     * getStatusResponse.
     */
    public Handler<RoutingContext> getCompressPicture(Vertx vertx) {
        return r -> {
            JsonObject object = new JsonObject();
            object.put("name", r.request().getParam("name"));
            object.put("tx", Double.valueOf(r.request().getParam("tx")));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                    "public-user",
                    r.request().headers(),
                    FileRouting.FILE_GET_COMPRESS_PICTURE(),
                    object.encode(),
                    (routingKey, body) ->
                            getStatusResponsePicture(r.response(), body));
        };
    }

    public Handler<RoutingContext> postCompressPicture(Vertx vertx) {
        return r -> {
            JsonObject object = new JsonObject();
            // Unlike getCompressPicture, the name is the raw request body text rather than a
            // parameter; tx still comes from the request parameters, and the routing key and reply
            // path are the same, so both handlers reach the same receiver.
            object.put("name", r.getBodyAsString());
            object.put("tx", Double.valueOf(r.request().getParam("tx")));
            RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                    "public-user",
                    r.request().headers(),
                    FileRouting.FILE_GET_COMPRESS_PICTURE(),
                    object.encode(),
                    (routingKey, body) ->
                            getStatusResponsePicture(r.response(), body));
        };
    }

    /**
     * Authenticated lookup whose payload holds only the name parameter, which becomes a JSON null
     * when absent.
     */
    public Handler<RoutingContext> getProfilePicture(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = new JsonObject();
                object.put("name", r.request().getParam("name"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PROFILE_PICTURE_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body as it arrived; the caller's identity travels only as the sendRPC
     * user argument, not inside the payload as AepFileHandler does.
     */
    public Handler<RoutingContext> getFileComponentTree(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_COMPONENT_TREE(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Passes the request body unchanged to FILE_SYSTEM_CREATE_DIR; systemDeleteFile,
     * systemDeleteDir and systemUploadFile below take the same steps and differ only in routing
     * key.
     */
    public Handler<RoutingContext> systemCreateDir(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_SYSTEM_CREATE_DIR(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Body forwarded as sent on the delete-file key; the reply status handling matches
     * systemCreateDir.
     */
    public Handler<RoutingContext> systemDeleteFile(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_SYSTEM_DELETE_FILE(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same pass-through as systemDeleteFile, on the directory-delete key.
     */
    public Handler<RoutingContext> systemDeleteDir(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_SYSTEM_DELETE_DIR(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same pass-through again, on the system upload key; any file data must already be inside the
     * JSON body, since only the encoded body is sent.
     */
    public Handler<RoutingContext> systemUploadFile(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_SYSTEM_UPLOAD_FILE(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The request body is forwarded as sent, so whatever fields the client supplies reach the
     * receiver unchanged alongside the routing key.
     */
    public Handler<RoutingContext> getAllProfilePictures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PROFILE_PICTURE_ALL_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Requires a resolved user like the other reads, and sends only the name parameter.
     */
    public Handler<RoutingContext> getPublicPictures(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = new JsonObject();
                object.put("name", r.request().getParam("name"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PICTURES_PUBLIC_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The body is passed through unchanged to FILE_FTP_REGEX_READ; this handler neither inspects
     * nor validates it.
     */
    public Handler<RoutingContext> searchFiles(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_FTP_REGEX_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same code/stationType payload as getStationPictures, including JSON nulls for
     * absent parameters, but targets the station documents key.
     */
    public Handler<RoutingContext> getStationDocuments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_DOCUMENTS_STATION_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllOperationDocuments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = new JsonObject();
                // idStation is parsed to a Double, so "42" is sent as 42.0; a missing or
                // non-numeric value throws before any RPC is sent.
                object.put("idStation", Double.valueOf(r.request().getParam("idStation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_DOCUMENTS_OPERATION_ALl_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getOperationDocuments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = new JsonObject();
                // The two ids are parsed in this order; if idStation fails, idOperation is never
                // read, and a failure in either stops the RPC from being sent.
                object.put("idStation", Double.valueOf(r.request().getParam("idStation")));
                object.put("idOperation", Double.valueOf(r.request().getParam("idOperation")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_DOCUMENTS_OPERATION_READ(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends an empty payload and writes the reply body straight into the response from getResponse
     * instead of going through getStatusResponse; getLast, getPicto and getPictureFtp reply the
     * same way.
     */
    public Handler<RoutingContext> getAllPicture(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_ALL_READ(),
                        "",
                        (routingKey, body) ->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Routed with a StationRouting key rather than a FileRouting one, with an empty payload and a
     * raw reply.
     */
    public Handler<RoutingContext> getLast(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_LAST_FILES_READ(),
                        "",
                        (routingKey, body) ->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Also uses a StationRouting key; nothing from the request except URI and headers reaches the
     * receiver.
     */
    public Handler<RoutingContext> getPicto(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_PICTO_READ(),
                        "",
                        (routingKey, body) ->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Empty payload again, so the receiver can only tell requests apart by identity, URI and
     * headers.
     */
    public Handler<RoutingContext> getPictureFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PICTURES_STATION_READ_FTP(),
                        "",
                        (routingKey, body) ->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Only stationType is sent; the reply is written raw as in getAllPicture.
     */
    public Handler<RoutingContext> getModelsFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = new JsonObject();
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_MODELS_READ_FTP(),
                        object.encode(),
                        (routingKey, body) ->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Authenticated pass-through of the JSON body to FILE_PICTURE_STATION_ADD_FTP; the reply body
     * is written raw rather than through getStatusResponse.
     */
    public Handler<RoutingContext> uploadPictureFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PICTURE_STATION_ADD_FTP(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as uploadPictureFtp, on the public-picture add key.
     */
    public Handler<RoutingContext> uploadPicturePublicFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PICTURE_PUBLIC_ADD_FTP(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as uploadPictureFtp, on the profile-picture add key.
     */
    public Handler<RoutingContext> uploadProfilePictureFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_PROFILE_PICTURE_ADD_FTP(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as uploadPictureFtp, on the models add key.
     */
    public Handler<RoutingContext> uploadModelsFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_MODELS_ADD_FTP(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same effect as the other FTP uploads, but the body is parsed and encoded only inside the
     * authenticated branch.
     */
    public Handler<RoutingContext> uploadDocumentFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_DOCUMENT_STATION_ADD_FTP(),
                        r.getBodyAsJson().encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Generic FTP upload: the body goes out on FILE_UPLOAD_FTP and the reply body is written
     * directly.
     */
    public Handler<RoutingContext> uploadFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_UPLOAD_FTP(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads share the upload pass-through shape: the JSON body is the request and the reply body
     * is written directly.
     */
    public Handler<RoutingContext> readFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_READ_FTP(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike the FTP handlers around it, the reply goes through getStatusResponse rather than
     * being written raw.
     */
    public Handler<RoutingContext> updateFileFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_UPDATE(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Body forwarded on FILE_CARTO_UPLOAD, with the raw-reply path used by the other FTP uploads.
     */
    public Handler<RoutingContext> uploadCartoFtp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = r.getBodyAsJson();
            if(user!=null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_CARTO_UPLOAD(),
                        object.encode(),
                        (routingKey, body)->
                                getResponse(r.response()).end(body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body on FILE_UPLOAD and answers through getStatusResponse; deleteDocument below
     * does the same on FILE_DELETE.
     */
    public Handler<RoutingContext> uploadDocument(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_UPLOAD(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Whatever identifies the document to delete must be in the JSON body, since nothing else from
     * the request is added to the payload.
     */
    public Handler<RoutingContext> deleteDocument(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user!= null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        FileRouting.FILE_DELETE(),
                        object.encode(),
                        (routingKey, body) ->
                                getStatusResponse(r.response(), body));
            }else{
                getResponse(r.response(), 403).end();
            }
        };
    }

    //GETTERS
    public static FilesHandler getInstance() {
        // Lazily creates the shared instance on the first call; every later call returns that same
        // object.
        if(instance == null) {
            instance = new FilesHandler();
        }
        return instance;
    }
}
