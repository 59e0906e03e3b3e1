/*
 * Builds Vert.x route handlers that turn HTTP requests about centrals into RabbitMQ RPC calls
 * through RabbitmqUtil. The handlers cover central CRUD, the listing of central assignments for
 * hydrometry, piezometer, pluviometer, qualitometer and installation, and picture/file lookups.
 * Every handler first resolves the caller from the headers with Authorized.getUser and answers 403
 * on null without contacting the broker. Otherwise it encodes a small JSON payload built from
 * path/query parameters and the body, and sends it with the absolute URI, user and headers under a
 * MaterielRouting key. CRUD replies go through ResponseUtil.getStatusResponse, while assignment,
 * picture and file replies are written verbatim with getResponse(...).end(body). The handlers
 * share only the lazily built singleton.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.MaterielRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class CentralHandler {
    /**
     * Single shared handler, null until getInstance first runs.
     */
    private static CentralHandler instance;

    /**
     * Lists all centrals; the payload always carries "user" and carries "withEquipment" only when
     * that request parameter is present.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                String param = context.request().getParam("withEquipment");
                // An absent parameter leaves the key out of the payload entirely. Boolean.valueOf
                // yields true only for "true" in any letter case, so "TRUE" sends true while "yes"
                // or "1" sends false.
                if (param != null) {
                    object.put("withEquipment", Boolean.valueOf(param));
                }
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Reads one central: the "id" path parameter is parsed with Integer.valueOf, so "12" becomes
     * {"id":12,"user":...}. A missing or non-numeric id throws NumberFormatException before any
     * message is sent.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Creation has no path id; the JSON body is forwarded whole as "central" beside the caller's
     * "user".
     */
    public Handler<RoutingContext> createCentral(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("central", context.getBodyAsJson());
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(),body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Update merges the numeric path id, the caller and the JSON body into one payload, e.g. id
     * "4" gives {"id":4,"user":...,"central":{...}}, so the target comes from the path rather than
     * from the body.
     */
    public Handler<RoutingContext> updateCentral(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("user", user);
                object.put("central", context.getBodyAsJson());
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Delete sends only the numeric id in the payload, with no "user" field, unlike create and
     * update. The user still reaches sendRPC as its own argument.
     */
    public Handler<RoutingContext> deleteCentral(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                final JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(context.response(), body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Lists the hydrometry assignments of all centrals. No parameters are needed, so the payload
     * is the empty string rather than an encoded JSON object.
     */
    public Handler<RoutingContext> getAssignmentHydrometries(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                // Unlike the CRUD handlers, the reply body is written unchanged through
                // getResponse(...).end(body) instead of going through getStatusResponse.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_HYDROMETRY_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the path id under MATERIEL_CENTRAL_ID_ASSIGNMENT_HYDROMETRY_ALL_READ. The next handler
     * sends the same {"id":n} shape under a different key, so only the routing key decides which
     * lookup the receiver performs.
     */
    public Handler<RoutingContext> getAssignmentHydrometry(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_HYDROMETRY_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same payload as getAssignmentHydrometry but routed to
     * MATERIEL_CENTRAL_ASSIGNMENT_HYDROMETRY_ID_READ; swapping the keys between these two would
     * swap their results.
     */
    public Handler<RoutingContext> getAssignmentHydrometryCentrales(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_HYDROMETRY_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Needs two numeric path parameters: id "3" and siteId "7" produce {"id":3,"siteId":7}. If
     * either is missing or not an integer, Integer.valueOf throws and nothing is sent.
     */
    public Handler<RoutingContext> getAssignmentHydrometryCentrale(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_HYDROMETRY_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Piezometer counterpart of getAssignmentHydrometries: no parameters and an empty payload,
     * with the reply body written as-is.
     */
    public Handler<RoutingContext> getAssignmentPiezometers(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_PIEZOMETER_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"id":n} under the piezometer ID_ASSIGNMENT ... ALL_READ key. It mirrors
     * getAssignmentHydrometry, and only the key differs.
     */
    public Handler<RoutingContext> getAssignmentPiezometer(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user!= null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_PIEZOMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same {"id":n} payload, routed to the piezometer ASSIGNMENT ... ID_READ key.
     */
    public Handler<RoutingContext> getAssignmentPiezometerCentrales(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_PIEZOMETER_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Builds both id and siteId with Integer.valueOf, so either parameter must be numeric; e.g. id
     * "2", siteId "9" gives {"id":2,"siteId":9}.
     */
    public Handler<RoutingContext> getAssignmentPiezometerCentrale(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_PIEZOMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Pluviometer form of the parameterless assignment listing; the payload is the empty string.
     */
    public Handler<RoutingContext> getAssignmentPluviometers(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_PLUVIOMETER_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"id":n} under the pluviometer ID_ASSIGNMENT ... ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentPluviometer(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_PLUVIOMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same {"id":n} payload, but under the pluviometer ASSIGNMENT ... ID_READ key.
     */
    public Handler<RoutingContext> getAssignmentPluviometerCentrales(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_PLUVIOMETER_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Pluviometer lookup by central id and site id; both are parsed as integers before the call.
     */
    public Handler<RoutingContext> getAssignmentPluviometerCentrale(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_PLUVIOMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Qualitometer form of the parameterless assignment listing; the payload is the empty string.
     */
    public Handler<RoutingContext> getAssignmentQualitometers(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_QUALITOMETER_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"id":n} under the qualitometer ID_ASSIGNMENT ... ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentQualitometer(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_QUALITOMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same {"id":n} shape under the qualitometer ASSIGNMENT ... ID_READ key.
     */
    public Handler<RoutingContext> getAssignmentQualitometerCentrales(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_QUALITOMETER_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Qualitometer lookup keyed by both id and siteId, parsed with Integer.valueOf in that order;
     * a bad id throws before siteId is read.
     */
    public Handler<RoutingContext> getAssignmentQualitometerCentrale(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_QUALITOMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Installation form of the parameterless assignment listing; the payload is the empty string.
     */
    public Handler<RoutingContext> getAssignmentInstallations(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_INSTALLATION_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"id":n} under the installation ID_ASSIGNMENT ... ALL_READ key.
     */
    public Handler<RoutingContext> getAssignmentInstallation(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_INSTALLATION_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same {"id":n} shape under the installation ASSIGNMENT ... ID_READ key.
     */
    public Handler<RoutingContext> getAssignmentInstallationCentrales(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ASSIGNMENT_INSTALLATION_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Installation lookup keyed by the numeric id and siteId path parameters, e.g.
     * {"id":3,"siteId":7}.
     */
    public Handler<RoutingContext> getAssignmentInstallationCentrale(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("siteId", Integer.valueOf(context.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_ID_ASSIGNMENT_INSTALLATION_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Looks up a central's picture by the "code" path parameter. The code is copied as a string
     * without parsing, so unlike the id handlers it cannot fail with NumberFormatException; the
     * reply body is written unchanged.
     */
    public Handler<RoutingContext> getPictureCentral(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", context.request().getParam("code"));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_PICTURE_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same shape as getPictureCentral, sending {"code":...} under MATERIEL_CENTRAL_FILES_READ and
     * returning the reply body as-is.
     */
    public Handler<RoutingContext> getFilesCentral(Vertx vertx) {
        return context -> {
            final String user = Authorized.getUser(context.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", context.request().getParam("code"));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(), MaterielRouting.MATERIEL_CENTRAL_FILES_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(context.response()).end(body));
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Creates the handler on the first call and returns that same object on every later call, so
     * route setup can call it repeatedly.
     */
    public static CentralHandler getInstance() {
        if (instance == null)
            instance = new CentralHandler();
        return instance;
    }
}
