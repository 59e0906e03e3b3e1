/*
 * Turns HTTP requests about equipment, equipment types, site assignments, pictures and files into
 * RabbitMQ RPC calls, and writes each reply back to the HTTP response. Each factory method returns
 * a Vert.x route handler that follows the same path. It resolves the caller from the request
 * headers with Authorized.getUser and answers 403 with an empty body when no user comes back.
 * Otherwise it builds a small JSON payload from path or query parameters and the body, and passes
 * it to RabbitmqUtil.sendRPC under a routing key from MaterielRouting. The reply callback finishes
 * the response through one of two ResponseUtil styles, and the only shared state is the lazily
 * created object returned by getInstance.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.rabbitmq.api.constant.MaterielRouting.*;

/**
 * Holds no per-request state: each handler built here closes only over its own RoutingContext, so
 * one returned handler can serve any number of requests.
 */
public class EquipmentHandler {

    /**
     * The single shared object, null until getInstance first runs and then kept for the life of
     * the class.
     */
    private static EquipmentHandler instance = null;

    /**
     * Lists all equipment; the payload carries nothing but the caller name, e.g. {"user":"u1"}.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            // The user is resolved before any parameter or body is read, so a request without a
            // user gets 403 even when its parameters would not parse.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The reply body and the HTTP response are both handed to
                // ResponseUtil.getStatusResponse, which is left to finish the response; the
                // routing key passed to the callback is ignored.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                // No user resolved: the response is ended with status 403 and no body, and no RPC
                // is sent.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one equipment by its integer id path parameter.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf parses the parameter: a missing id (getParam gives null) or text
                // such as "abc" or "99999999999" throws NumberFormatException out of the handler,
                // so no RPC is sent. For id "42" the encoded payload is {"user":"u1","id":42},
                // keys in put order, since JsonObject keeps insertion order.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Looks equipment up by serial number instead of by id.
     */
    public Handler<RoutingContext> getBySerialNumber(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // noserie is forwarded as a string without parsing, so unlike id a missing
                // parameter does not throw; it is stored and encoded as JSON null.
                object.put("noserie", r.request().getParam("noserie"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_SERIAL_NUMBER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates equipment from the request body, wrapped beside the caller name.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // getBodyAsJson depends on the body having been read into the context beforehand,
                // as a Vert.x BodyHandler does, and a body that is not a JSON object fails to
                // decode before any RPC is sent. A body {"name":"x"} yields
                // {"user":"u1","materiels":{"name":"x"}}.
                object.put("materiels", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Asks for copies of one existing equipment, identified by the id path parameter.
     */
    public Handler<RoutingContext> duplicate(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // nbEquipment is optional: when absent the key is left out of the payload entirely
                // rather than sent as null or zero, so id 7 alone gives {"user":"u1","id":7} while
                // nbEquipment=3 adds "nbEquipment":3.
                String nbEquipment = r.request().getParam("nbEquipment");
                // When present it must parse as an int, or NumberFormatException ends the handler
                // before the RPC.
                if(nbEquipment != null) object.put("nbEquipment", Integer.valueOf(nbEquipment));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_DUPLICATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Replaces an equipment's data with the request body.
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("materiels", r.getBodyAsJson());
                // The id comes from the path parameter, not from the body, so with id 5 the
                // payload is {"user":"u1","materiels":{...},"id":5} whatever id the body itself
                // may contain.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes one equipment by id.
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The payload holds only the parsed id, with no user field; the caller name still
                // reaches sendRPC as its own argument.
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists all hydrometry assignments, with no parameters to read.
     */
    public Handler<RoutingContext> getAssignmentHydrometries(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The RPC body is an empty string rather than encoded JSON. The reply skips
                // getStatusResponse: it is written as-is through ResponseUtil.getResponse and
                // ended, so whatever the consumer returns becomes the HTTP body.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_HYDROMETRY_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads hydrometry assignments for one integer id; only {"id":n} is sent, without the user.
     */
    public Handler<RoutingContext> getAssignmentHydrometry(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                // The payload matches the one in getAssignmentHydrometryEquipments exactly; only
                // the routing key, ID_ASSIGNMENT_..._ALL_READ here against ASSIGNMENT_..._ID_READ
                // there, tells the two requests apart.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_HYDROMETRY_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the equipment list of one hydrometry assignment id, with the same parsing rules for id
     * as get.
     */
    public Handler<RoutingContext> getAssignmentHydrometryEquipments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_HYDROMETRY_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one equipment within one hydrometry site, keyed by two integers.
     */
    public Handler<RoutingContext> getAssignmentHydrometryEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // siteId is parsed after id, and both are required: if either is missing or not a
                // number the handler throws and nothing is sent. For id 3 and siteId 12 the
                // payload is {"id":3,"siteId":12}.
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_HYDROMETRY_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The piezometer, pluviometer, qualitometer and installation groups below repeat the
     * hydrometry pattern with their own routing keys: a full list with an empty body, an id read,
     * an id equipment-list read and an id plus siteId read, all answered through the raw
     * getResponse path.
     */
    public Handler<RoutingContext> getAssignmentPiezometers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Empty-string body, same as every other full-list request in this class.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_PIEZOMETER_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Single-id piezometer read; a non-numeric id throws before the RPC, as in get.
     */
    public Handler<RoutingContext> getAssignmentPiezometer(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_PIEZOMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Equipment list for one piezometer id, sent as {"id":n}.
     */
    public Handler<RoutingContext> getAssignmentPiezometerEquipments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_PIEZOMETER_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Needs both id and siteId as integers, e.g. {"id":3,"siteId":12}.
     */
    public Handler<RoutingContext> getAssignmentPiezometerEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_PIEZOMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Full pluviometer assignment list; every call sends the same empty message.
     */
    public Handler<RoutingContext> getAssignmentPluviometers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_PLUVIOMETER_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Single-id pluviometer read with no user in the payload.
     */
    public Handler<RoutingContext> getAssignmentPluviometer(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_PLUVIOMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Equipment list for one pluviometer id.
     */
    public Handler<RoutingContext> getAssignmentPluviometerEquipments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_PLUVIOMETER_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Pluviometer read keyed by id and siteId; either one failing to parse stops the request.
     */
    public Handler<RoutingContext> getAssignmentPluviometerEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_PLUVIOMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Full qualitometer assignment list with an empty body.
     */
    public Handler<RoutingContext> getAssignmentQualitometers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_QUALITOMETER_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Single-id qualitometer read.
     */
    public Handler<RoutingContext> getAssignmentQualitometer(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_QUALITOMETER_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Equipment list for one qualitometer id.
     */
    public Handler<RoutingContext> getAssignmentQualitometerEquipments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_QUALITOMETER_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Qualitometer read keyed by id and siteId, both parsed with Integer.valueOf.
     */
    public Handler<RoutingContext> getAssignmentQualitometerEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_QUALITOMETER_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Full installation assignment list with an empty body.
     */
    public Handler<RoutingContext> getAssignmentInstallations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_INSTALLATION_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Single-id installation read.
     */
    public Handler<RoutingContext> getAssignmentInstallation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_INSTALLATION_ALL_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Equipment list for one installation id.
     */
    public Handler<RoutingContext> getAssignmentInstallationEquipments(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ASSIGNMENT_INSTALLATION_ID_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Installation read keyed by id and siteId; as in the other site reads, id is parsed first, so
     * a bad id throws before siteId is looked at.
     */
    public Handler<RoutingContext> getAssignmentInstallationEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("siteId", Integer.valueOf(r.request().getParam("siteId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_ID_ASSIGNMENT_INSTALLATION_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one equipment picture by its code parameter.
     */
    public Handler<RoutingContext> getPictureEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // code is kept as a string without parsing; a missing parameter is sent as JSON
                // null rather than rejected here.
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_PICTURE_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Adds a picture by forwarding the raw body text unchanged.
     */
    public Handler<RoutingContext> createPicture(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body is neither decoded as JSON nor wrapped with the user name, so no format
                // is checked in this handler and the message is exactly what the client sent.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_PICTURE_ADD(), r.getBodyAsString(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists all pictures; it takes no parameters and sends an empty body.
     */
    public Handler<RoutingContext> getPicturesEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_PICTURES_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists files for one equipment code.
     */
    public Handler<RoutingContext> getFilesEquipment(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same {"code":...} payload shape as getPictureEquipment, told apart only by the
                // routing key.
                object.put("code", r.request().getParam("code"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_FILES_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists equipment types.
     */
    public Handler<RoutingContext> getTypes(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Type requests go back through getStatusResponse like the equipment ones, not
                // through the raw getResponse path of the assignment, picture and file handlers.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_TYPE_ALL_READ(), "", (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one equipment type; the payload is {"id":n} only, without the user.
     */
    public Handler<RoutingContext> getType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_TYPE_READ(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes an equipment type by id.
     */
    public Handler<RoutingContext> deleteType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                // Unlike delete, this payload also carries the user, e.g. {"id":4,"user":"u1"}.
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_TYPE_DELETE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates an equipment type from the request body.
     */
    public Handler<RoutingContext> createType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The body is nested under "type" rather than "materiels", and a body that is not
                // a JSON object fails to decode before any RPC is sent.
                object.put("type", r.getBodyAsJson());
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_TYPE_CREATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Updates an equipment type named by the id path parameter.
     */
    public Handler<RoutingContext> updateType(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("type", r.getBodyAsJson());
                object.put("user", user);
                // Extends the createType payload with the parsed path id, giving
                // {"type":{...},"user":"u1","id":4} for id 4.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), MATERIEL_EQUIPMENT_TYPE_UPDATE(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the handler object on the first call and returns that same object on each later
     * call, since instance is assigned only while it is null.
     */
    public static EquipmentHandler getInstance() {
        if (instance == null) {
            instance = new EquipmentHandler();
        }
        return instance;
    }
}
