/*
 * Relays HTTP requests about matrices to a backend service over RabbitMQ RPC and returns its reply
 * as the HTTP response. Each method returns a Vert.x route handler that first resolves the caller
 * from the request headers with Authorized.getUser, and answers 403 when no user is found.
 * Otherwise it builds a JSON payload from the user, the numeric id path parameter and, for some
 * operations, the request body. It sends that payload to RabbitmqUtil.sendRPC under an
 * operation-specific TerritoryRouting key. The reply callback hands the returned body to
 * ResponseUtil.getStatusResponse, so the HTTP response is finished only when the reply comes back.
 */
package fr.belrabex.apigateway.territory.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.TerritoryRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class MatricesHandler{
    /**
     * Backs getInstance; it stays null until getInstance is first called, and the handlers
     * themselves keep no per-request state in it.
     */
    private static MatricesHandler instance;

    public MatricesHandler(){
    }

    /**
     * Lists matrices. The payload holds only the user field, with no id or body, and goes under
     * the all-matrices read key.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The reply is asynchronous: the routing key passed to the callback is ignored,
                // and only the reply body is used to write the HTTP response.
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                // With no resolved user, nothing is sent to the broker and the request ends here
                // with an empty 403 response.
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Sends the same {user, id} payload shape as get below. Only the routing key,
     * MATRICES_TERRITORY_READ, separates the two, so the receiving side decides what the id refers
     * to.
     */
    public Handler<RoutingContext> getByTerritoryId(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf parses the id path parameter. A missing or non-numeric value
                // such as "abc" throws NumberFormatException here, so no message is sent and no
                // 403 is written.
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_TERRITORY_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Posts values into a matrix. The whole request body must be a JSON array and is sent as
     * arrayValues next to user and id.
     */
    public Handler<RoutingContext> insertValues(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                // The body is read from the routing context, so a body handler has to run earlier
                // on the route for this to see the uploaded content.
                object.put("arrayValues", event.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_INSERT_VALUES(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                // The write-side handlers here (insert, create, auto fill, upload, update and both
                // deletes) deny through ResponseUtil.getResponse with 403. The read handlers set
                // the status on the response directly.
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Creates a matrix from a JSON object body nested under matrice. No id path parameter is read,
     * so this handler works on routes without one.
     */
    public Handler<RoutingContext> create(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("matrice", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> autoFill(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Unlike every other handler in this class, the payload has no user field and
                // names the id matriceId. The user still reaches sendRPC as its own argument,
                // along with the headers.
                object.put("matriceId", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_CALCUL_AUTO(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Imports a spreadsheet. The body is parsed as a JSON object and sent under excel next to user
     * and id, so the client must send JSON rather than a raw or multipart file.
     */
    public Handler<RoutingContext> uploadExcel(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                object.put("excel", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_IMPORT_EXCEL(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * The export request carries only user and id. Whatever the reply body holds is passed to
     * getStatusResponse exactly like any other reply.
     */
    public Handler<RoutingContext> exportExcel(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_EXPORT_EXCEL(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                event.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                // The full body goes in as matrice alongside the path id. The path id and any id
                // inside the body are not compared here.
                object.put("matrice", event.getBodyAsJson());
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Deletes one matrix by its id parameter. deleteMatricesByTerritory below sends the same
     * {user, id} shape under MATRICES_TERRITORY_DELETE instead.
     */
    public Handler<RoutingContext> deleteMatrice(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> deleteMatricesByTerritory(Vertx vertx) {
        return event -> {
            final String user = Authorized.getUser(event.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(event.request().getParam("id")));
                RabbitmqUtil.sendRPC(event.request().absoluteURI(), user, event.request().headers(), TerritoryRouting.MATRICES_TERRITORY_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(event.response(), body));
            } else {
                ResponseUtil.getResponse(event.response(), 403).end();
            }
        };
    }

    /**
     * Builds the handler on the first call and returns that same object on later calls. The null
     * check and assignment are unsynchronized, and the public constructor still lets other code
     * make separate instances.
     */
    public static MatricesHandler getInstance() {
        if (instance == null) {
            instance = new MatricesHandler();
        }
        return instance;
    }
}
