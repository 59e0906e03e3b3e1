/*
 * Turns authenticated HTTP requests into RabbitMQ RPC calls and relays each reply back as the HTTP
 * response. Each factory method returns a Vert.x handler that follows the same steps. It resolves
 * the user from the request headers and answers 403 when none is found. Otherwise it builds a JSON
 * message from path parameters, body and user, sends it through RabbitmqUtil.sendRPC with a
 * PgsseRouting key, and passes the reply body to ResponseUtil.getStatusResponse. The handlers
 * differ only in the fields and keys of the message and in the routing key; the one shared
 * instance comes from getInstance.
 */
package fr.belrabex.apigateway.pgsse.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.PgsseRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class PgsseHandler {

    /**
     * Created on the first getInstance call and returned for every later call.
     */
    private static PgsseHandler instance = null;

    /**
     * Wraps the whole request body under "params" beside "user", so the client's fields never mix
     * with the user name; a body {"page":2} is sent as {"user":"<user>","params":{"page":2}}.
     */
    public Handler<RoutingContext> getPhase1InProgress(Vertx vertx) {
        return r -> {
            // Authorized.getUser reads the caller from the headers; a null result skips the RPC
            // entirely and the request is ended with status 403 and no body written here.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("params", r.getBodyAsJson());

                // The absolute URI, user and headers go with the message; the reply callback
                // ignores the routing key and hands only the reply body to getStatusResponse to
                // write the HTTP response.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_IN_PROGRESS(), object.encode(),
                    (routingKey, body) ->  ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createDiagnostic(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body object itself becomes the message, so it must be a JSON object, and any
                // "user" field the client sends is overwritten by the resolved user.
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_DIAGNOSTIC_CREATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same "params" plus "user" message as getPhase1InProgress but sends it under the
     * PGSSE_PHASE1_GET_ALL key.
     */
    public Handler<RoutingContext> getPhase1List(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("params", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_GET_ALL(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getDiagnostic(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf throws NumberFormatException for a segment such as "abc", before
                // anything is sent; the message holds only the id, and the user reaches the
                // receiver only as the separate sendRPC argument.
                object.put("id", Integer.valueOf(r.request().getParam("idDiagnostic")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_DIAGNOSTIC_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The :idDiagnostic segment is not read here; the message is the body nested under
     * "diagnostic" plus the user.
     */
    public Handler<RoutingContext> updateDiagnostic(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("diagnostic", r.getBodyAsJson());
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_DIAGNOSTIC_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same id-only message as getDiagnostic, but under the delete routing key.
     */
    public Handler<RoutingContext> deleteDiagnostic(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idDiagnostic")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_DIAGNOSTIC_DELETE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The request body is not read; the message is the parent diagnostic id under "id" plus the
     * user.
     */
    public Handler<RoutingContext> createCampaign(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idDiagnostic")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_CAMPAIGN_CREATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createForm(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idDiagnostic")));
                // Both segments must be integers; /phase1/form/4/2 yields {"id":4,"type":2}, and
                // unlike the campaign variants no "user" field is added.
                object.put("type", Integer.valueOf(r.request().getParam("type")));


                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_FORM_CREATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends an id-only message built from the :idCampaign segment, like the diagnostic read.
     */
    public Handler<RoutingContext> getCampaign(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idCampaign")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_CAMPAIGN_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Combines body, path and user: PUT /phase1/campaign/7 with body {"name":"A"} becomes
     * {"campaign":{"name":"A"},"id":7,"user":"<user>"}, and the path id sits outside the nested
     * body.
     */
    public Handler<RoutingContext> updateCampaign(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("campaign", r.getBodyAsJson());
                object.put("id", Integer.valueOf(r.request().getParam("idCampaign")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_CAMPAIGN_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends an id-only message from :idCampaign under the campaign delete key.
     */
    public Handler<RoutingContext> deleteCampaign(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idCampaign")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_CAMPAIGN_DELETE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads three integer segments and no body; /phase1/campaign/5/form/1/12 becomes
     * {"idCampaign":5,"stationType":1,"idInstallation":12,"user":"<user>"}, and any non-integer
     * segment stops the request with NumberFormatException.
     */
    public Handler<RoutingContext> createCampaignIdForm(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("idCampaign", Integer.valueOf(r.request().getParam("idCampaign")));
                object.put("stationType", Integer.valueOf(r.request().getParam("stationType")));
                object.put("idInstallation", Integer.valueOf(r.request().getParam("idInstallation")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_CAMPGAIGN_FORM_CREATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends an id-only message built from the :idForm segment.
     */
    public Handler<RoutingContext> getForm(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idForm")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_FORM_READ(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Follows the updateCampaign pattern, with the body nested under "form" and the :idForm
     * segment as "id".
     */
    public Handler<RoutingContext> updateForm(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("form", r.getBodyAsJson());
                object.put("id", Integer.valueOf(r.request().getParam("idForm")));
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_FORM_UPDATE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends an id-only message from :idForm under the form delete key.
     */
    public Handler<RoutingContext> deleteForm(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("idForm")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_PHASE1_FORM_DELETE(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Needs no request data, so the message is the empty object {}; only the routing key and the
     * user and headers passed to sendRPC distinguish the call.
     */
    public Handler<RoutingContext> getAllSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_SURVEY_GET_ALL(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getSurvey(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The path value is written after the body fields, so it replaces any "idSurvey"
                // in the body: body {"idSurvey":9,"lang":"fr"} on /survey/3 is sent as
                // {"idSurvey":3,"lang":"fr"}.
                JsonObject object = r.getBodyAsJson();
                object.put("idSurvey", Integer.valueOf(r.request().getParam("idSurvey")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PgsseRouting.PGSSE_SURVEY_GET(), object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns it after that; the router calls this once
     * per route, so every registered handler comes from the same object.
     */
    public static PgsseHandler getInstance() {
        if(instance == null) {
            instance = new PgsseHandler();
        }
        return instance;
    }
}
