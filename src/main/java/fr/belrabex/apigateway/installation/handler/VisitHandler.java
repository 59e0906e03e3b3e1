/*
 * Converts visit and PGSSE danger HTTP requests into RabbitMQ RPC calls and relays the replies.
 * Each handler resolves the user from the headers and answers 403 with an empty body when none is
 * found. Otherwise it assembles a JSON payload from path parameters, the body or both, then calls
 * RabbitmqUtil.sendRPC, and every reply is passed to ResponseUtil.getStatusResponse. Numeric path
 * parameters are parsed before anything is sent, and getInstance supplies the shared handler
 * object.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.InstallationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Handle visit queries
 */
public class VisitHandler {
    
    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    private static VisitHandler instance;

    /**
     * Reads one visit identified by two path parameters. For idInstallation=12 and idCampaign=3
     * the payload is {"idInstallation":12,"idCampaign":3}, with the first parsed as a long and the
     * second as an int.
     */
    public Handler<RoutingContext> getVisit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // A missing or non-numeric parameter makes Long.valueOf or Integer.valueOf throw
                // NumberFormatException here, before sendRPC, so this handler writes neither a 403
                // nor a reply.
                object.put("idInstallation", Long.valueOf(r.request().getParam("idInstallation")));
                object.put("idCampaign", Integer.valueOf(r.request().getParam("idCampaign")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.VISIT_READ(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Combines three sources in one payload: the body under visit, the caller under user, and the
     * idVisit path parameter.
     */
    public Handler<RoutingContext> updateVisit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("visit", r.getBodyAsJson());
                object.put("user", user);
                // idVisit is parsed as an int, so values beyond the int range or non-digits throw
                // before any message is sent.
                object.put("idVisit", Integer.valueOf(r.request().getParam("idVisit")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.VISIT_UPDATE(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends only idInstallation, parsed as a long. No user is added to the payload, although a
     * user is still required to reach this point.
     */
    public Handler<RoutingContext> getInstallationVisits(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("idInstallation", Long.valueOf(r.request().getParam("idInstallation")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_VISIT_MODE(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Unlike updateVisit, the body itself becomes the payload, and user and idVisit are added to
     * it at its top level.
     */
    public Handler<RoutingContext> updateVisitAndInstallation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                // JsonObject.put replaces any existing key, so a user or idVisit field in the body
                // is overwritten by the header user and the path value.
                object.put("idVisit", Integer.valueOf(r.request().getParam("idVisit")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.VISIT_AND_INSTALLATION_UPDATE(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();

            }
        };
    }

    /**
     * Forwards the body unchanged, with no user added, to the read of dangers by type.
     */
    public Handler<RoutingContext> getPGSSEDangersType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.PGSSE_DANGERS_READ(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the payload from situationDate, the user and the module read from the headers.
     */
    public Handler<RoutingContext> getPGSSEDangersLocation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Long.parseLong accepts only a whole number, so a missing or decimal
                // situationDate throws NumberFormatException before sending.
                object.put("situationDate", Long.parseLong(r.request().getParam("situationDate")));
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.PGSSE_DANGERS_LOCATION_READ(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Forwards the body as it is to the danger update key; the caller's identity is not added to
     * the payload.
     */
    public Handler<RoutingContext> updateDanger(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.PGSSE_DANGER_UPDATE(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();

            }
        };
    }

    /**
     * Reads one danger by its id path parameter, parsed as an int, so id=7 is sent as {"id":7}.
     */
    public Handler<RoutingContext> getDanger(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.PGSSE_DANGER_READ(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same {"id": n} payload as getDanger, but to the delete routing key.
     */
    public Handler<RoutingContext> deleteDanger(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.PGSSE_DANGER_DELETE(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The payload holds only the user; neither the request body nor any parameter is read.
     */
    public Handler<RoutingContext> getVisits(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.OFFLINE_CAMPAIGNS_VISIT_ALL_READ(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same user-only payload as getVisits, but to the key for reading all installation
     * descriptions.
     */
    public Handler<RoutingContext> getVisitInstallationsDescriptions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.OFFLINE_INSTALLATIONS_DESCRIPTIONS_ALL_READ(), object.encode(),
                        (x,result) -> ResponseUtil.getStatusResponse(r.response(), result)
                );
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VisitHandler getInstance() {
        if (instance == null) {
            instance = new VisitHandler();
        }
        return instance;
    }
}
