/*
 * Turns HTTP requests on the "various" equipment routes into RabbitMQ RPC calls and writes each
 * reply back as the HTTP response. Every method except getInstance returns a Vert.x handler. That
 * handler first resolves the caller from the request headers through Authorized.getUser and ends
 * the response through ResponseUtil.getResponse with 403 when the result is null. Otherwise it
 * builds a small JSON payload from request parameters or the request body and sends it, with the
 * absolute URI, the user and the headers, to a routing key from MaterielRouting. The reply
 * callback then ends the HTTP response with the returned body.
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

/**
 * Handlers come in two reply styles: the list, read, create, update and delete handlers pass the
 * reply body to ResponseUtil.getStatusResponse, while the assignment, picture and file handlers
 * end the response with the raw body through ResponseUtil.getResponse(response).end(body). Every
 * handler leaves the HTTP response open until the RPC reply arrives, because the success path ends
 * it only inside the callback.
 */
public class VariousHandler {

    /**
     * Lazily created by getInstance and never reset; it is the only field, so handlers built from
     * the shared instance share no other state between requests.
     */
    private static VariousHandler instance;

    /**
     * Lists every various item. The payload always carries the user and carries withEquipment only
     * when that query parameter is present.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            // Looked up inside the lambda rather than when the handler is built, because the
            // headers belong to each incoming request; a null result is the only case that takes
            // the 403 branch.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // An absent parameter leaves the key out of the payload entirely, so the service
                // sees no withEquipment key rather than false.
                String param = r.request().getParam("withEquipment");
                if (param != null) {
                    // Boolean.valueOf gives true only for the text "true" in any letter case:
                    // ?withEquipment=TRUE yields {"user":u,"withEquipment":true}, while
                    // ?withEquipment=1 or ?withEquipment=yes yields false.
                    object.put("withEquipment", Boolean.valueOf(param));
                }
                // The reply lambda ignores the routing key it receives and hands only the body to
                // getStatusResponse, so the HTTP outcome depends entirely on what the service
                // replies.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                // In the 403 branch no message is published, so an unidentified caller never
                // reaches the materiel service.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the items of one type, identified by the id request parameter, and sends it as an
     * integer together with the user.
     */
    public Handler<RoutingContext> getAllMaterielFromType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf throws NumberFormatException when id is missing or not a decimal
                // int, for example "abc", "12.5" or "3000000000", which exceeds the int range; the
                // exception leaves the handler before sendRPC, so no message is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_SPECIFIC_TYPE_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads a single item by id; the payload is {"id":n,"user":u}, and the id parsing rules of
     * getAllMaterielFromType apply.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates an item from the request body, nested under "various" so the user stays a sibling
     * field: a body {"name":"x"} is sent as {"user":u,"various":{"name":"x"}}.
     */
    public Handler<RoutingContext> createVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // getBodyAsJson parses the whole body as a JSON object; a body that is not a JSON
                // object makes it throw before anything is published.
                object.put("various", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_CREATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Updates the item whose id comes from the request parameter; the body is sent unchanged under
     * "various", so any id field inside the body travels separately from the parameter id.
     */
    public Handler<RoutingContext> updateVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Parsed before the body is read, so a bad id fails with NumberFormatException
                // even when the body is valid JSON.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("user", user);
                object.put("various", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_UPDATE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes by id; the payload holds only the id, and the user reaches the RPC only through the
     * user argument of sendRPC, not inside the JSON.
     */
    public Handler<RoutingContext> deleteVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same id parsing rule as the other handlers: a missing or non-integer id throws
                // before any delete message is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_DELETE(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body)));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists all hydrometry assignments. With no parameters to carry, the payload argument is an
     * empty string rather than an encoded JSON object.
     */
    public Handler<RoutingContext> getAssignmentHydrometries(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Unlike the CRUD handlers, the reply body is written directly with end(body) and
                // does not pass through getStatusResponse.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_HYDROMETRY_ALL_READ(),
                        "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Sends a single integer id under MATERIEL_VARIOUS_ID_ASSIGNMENT_HYDROMETRY_ALL_READ; the next
     * handler sends the same payload shape under MATERIEL_VARIOUS_ASSIGNMENT_HYDROMETRY_ID_READ,
     * so only the routing constant tells the two routes apart.
     */
    public Handler<RoutingContext> getAssignmentHydrometry(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_HYDROMETRY_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Payload {"id":n} sent under the ASSIGNMENT_HYDROMETRY_ID_READ key; the result is the raw
     * reply body.
     */
    public Handler<RoutingContext> getAssignmentHydrometryVariouses(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_HYDROMETRY_ID_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Needs two integer parameters, id and siteId, both parsed with Integer.valueOf; if either is
     * missing or malformed the handler throws before publishing, for example id=4 with siteId
     * absent.
     */
    public Handler<RoutingContext> getAssignmentHydrometryVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_HYDROMETRY_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Piezometer counterpart of getAssignmentHydrometries: an empty-string payload under the
     * piezometer list key and a raw reply body.
     */
    public Handler<RoutingContext> getAssignmentPiezometers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_PIEZOMETER_ALL_READ(),
                        "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Piezometer counterpart of getAssignmentHydrometry, sending {"id":n} under
     * MATERIEL_VARIOUS_ID_ASSIGNMENT_PIEZOMETER_ALL_READ.
     */
    public Handler<RoutingContext> getAssignmentPiezometer(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_PIEZOMETER_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Same {"id":n} payload as the previous handler but under
     * MATERIEL_VARIOUS_ASSIGNMENT_PIEZOMETER_ID_READ.
     */
    public Handler<RoutingContext> getAssignmentPiezometerVariouses(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_PIEZOMETER_ID_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Sends {"id":n,"siteId":m}; both parameters must parse as int or the handler throws before
     * publishing.
     */
    public Handler<RoutingContext> getAssignmentPiezometerVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_PIEZOMETER_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Pluviometer list: an empty-string payload and a raw reply, in the same shape as the
     * hydrometry and piezometer lists.
     */
    public Handler<RoutingContext> getAssignmentPluviometers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_PLUVIOMETER_ALL_READ(),
                        "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Pluviometer read by id under the ID_..._ALL_READ constant; a missing or non-integer id
     * throws NumberFormatException.
     */
    public Handler<RoutingContext> getAssignmentPluviometer(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_PLUVIOMETER_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * {"id":n} under MATERIEL_VARIOUS_ASSIGNMENT_PLUVIOMETER_ID_READ, which is distinct from the
     * constant used by getAssignmentPluviometer.
     */
    public Handler<RoutingContext> getAssignmentPluviometerVariouses(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_PLUVIOMETER_ID_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Two-parameter pluviometer read; for example id=7 and siteId=12 produce {"id":7,"siteId":12}.
     */
    public Handler<RoutingContext> getAssignmentPluviometerVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_PLUVIOMETER_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Qualitometer list, sent with an empty-string payload; the response is the raw reply body.
     */
    public Handler<RoutingContext> getAssignmentQualitometers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_QUALITOMETER_ALL_READ(),
                        "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Qualitometer read by a single integer id under
     * MATERIEL_VARIOUS_ID_ASSIGNMENT_QUALITOMETER_ALL_READ.
     */
    public Handler<RoutingContext> getAssignmentQualitometer(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_QUALITOMETER_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * {"id":n} under MATERIEL_VARIOUS_ASSIGNMENT_QUALITOMETER_ID_READ; only the routing constant
     * differs from the previous handler.
     */
    public Handler<RoutingContext> getAssignmentQualitometerVariouses(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_QUALITOMETER_ID_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Requires both id and siteId as ints, with the same failure rule as the other two-parameter
     * assignment reads.
     */
    public Handler<RoutingContext> getAssignmentQualitometerVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_QUALITOMETER_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Installation list, sent with an empty-string payload, following the pattern of the four
     * families above.
     */
    public Handler<RoutingContext> getAssignmentInstallations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_INSTALLATION_ALL_READ(),
                        "",
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Installation read by id under MATERIEL_VARIOUS_ID_ASSIGNMENT_INSTALLATION_ALL_READ.
     */
    public Handler<RoutingContext> getAssignmentInstallation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_INSTALLATION_ALL_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * {"id":n} under MATERIEL_VARIOUS_ASSIGNMENT_INSTALLATION_ID_READ.
     */
    public Handler<RoutingContext> getAssignmentInstallationVariouses(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ASSIGNMENT_INSTALLATION_ID_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Two integer parameters, id and siteId; a malformed value in either throws before the message
     * is published.
     */
    public Handler<RoutingContext> getAssignmentInstallationVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_ID_ASSIGNMENT_INSTALLATION_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Reads a picture by the code parameter, which is passed as a string without parsing, so
     * non-numeric codes are accepted.
     */
    public Handler<RoutingContext> getPictureVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // When code is absent, getParam yields null and the payload becomes {"code":null}
                // instead of the handler failing.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_PICTURE_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Same shape as getPictureVarious, sending {"code":...} under MATERIEL_VARIOUS_FILES_READ and
     * writing the raw reply body.
     */
    public Handler<RoutingContext> getFilesVarious(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user,
                        r.request().headers(),
                        MaterielRouting.MATERIEL_VARIOUS_FILES_READ(),
                        object.encode(),
                        ((routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body)));
            } else { ResponseUtil.getResponse(r.response(), 403).end(); }
        };
    }

    /**
     * Returns the one shared handler object: the first call creates it, and every later call
     * returns that same object, since the field is only ever assigned here.
     */
    public static  VariousHandler getInstance() {
        // The null check is what keeps construction to the first call; the object holds no
        // per-request data, so reusing it across routes changes no behaviour.
        if (instance == null) {
            instance = new  VariousHandler();
        }
        return instance;
    }

}
