/*
 * Exposes the materiel routes for various situations and their types as Vert.x web handlers, each
 * forwarding one HTTP request as a RabbitMQ RPC through RabbitmqUtil and relaying the reply. Every
 * handler takes the same path. It reads the caller with Authorized.getUser and answers 403 when
 * that is null. Otherwise it builds a payload from path parameters or the body and sends it with a
 * routing key from MaterielRouting. The reply callback hands the returned body to
 * ResponseUtil.getStatusResponse. The only shared state is the instance kept by getInstance, and
 * handlers keep nothing between requests.
 */
package fr.belrabex.apigateway.materiel.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.HandlerUtil;
import static fr.belrabex.rabbitmq.api.constant.MaterielRouting.*;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Handler for VariousSituation
 */
public class VariousSituationHandler {
    /**
     * Set on the first getInstance call and handed back by later ones. No other field exists, so
     * handlers built from this object share no per-request state.
     */
    private static VariousSituationHandler instance;

    /**
     * Reads all situations of one various item. The "id" path parameter is sent under the key
     * idVarious, so a request with id 12 sends {"idVarious":12} on the all-situations read key.
     * Integer.valueOf throws NumberFormatException for a missing or non-numeric id, so nothing is
     * sent then.
     */
    public Handler<RoutingContext> getAll(Vertx vertx){
        return r -> {
            // A null user is the only case treated as unauthenticated, and it is checked before
            // any payload is built, so no message reaches the broker for such a request.
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("idVarious", Integer.valueOf(r.request().getParam("id")));

                // The absolute URI, the user and the original headers go to sendRPC beside the
                // payload; the payload itself carries no user here.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_ALL_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            // The HTTP response is written only from the RPC reply callback, so
                            // the request stays open until a reply, or the reply timeout's 504.
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                // Ended at once with no body, and the request is never forwarded.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Uses the same "id" path parameter as getAll, but under the key idVariousSituation and on the
     * single-situation read key: id 5 sends {"idVariousSituation":5}.
     */
    public Handler<RoutingContext> get(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("idVariousSituation", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });

            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds {siteId, typeSite} for the shared last-situation read key: siteId 42 gives
     * {"siteId":42,"typeSite":1}. This method and the four getLastSituation* methods after it
     * differ only in the typeSite constant, so the receiver tells them apart by that number alone.
     */
    public Handler<RoutingContext> getLastSituationPiezometer(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // siteId, so no RPC is sent in that case.
                input.put("siteId", Integer.parseInt(r.request().getParam("siteId")));
                input.put("typeSite", 1);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same payload shape and routing key as getLastSituationPiezometer, with typeSite 3: siteId 42
     * gives {"siteId":42,"typeSite":3}.
     */
    public Handler<RoutingContext> getLastSituationQualitometer(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.parseInt(r.request().getParam("siteId")));
                input.put("typeSite", 3);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same shape as the other site-based last-situation reads, with typeSite 7.
     */
    public Handler<RoutingContext> getLastSituationInstallation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.parseInt(r.request().getParam("siteId")));
                input.put("typeSite", 7);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same shape as the other site-based last-situation reads, with typeSite 4.
     */
    public Handler<RoutingContext> getLastSituationHydrometer(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.parseInt(r.request().getParam("siteId")));
                input.put("typeSite", 4);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same shape as the other site-based last-situation reads, with typeSite 2.
     */
    public Handler<RoutingContext> getLastSituationPluviometer(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("siteId", Integer.parseInt(r.request().getParam("siteId")));
                input.put("typeSite", 2);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Looks up the last situation of one various item rather than of a site. The id goes under the
     * key "id" on its own routing key, and no typeSite is sent.
     */
    public Handler<RoutingContext> getLastSituation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_BY_VARIOUS_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Lists all types. Nothing from the request is read, so the payload is an empty string rather
     * than an encoded JSON object.
     */
    public Handler<RoutingContext> getTypes(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_TYPE_ALL_READ(),
                        "",
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one type, sending the path id under the key "id", so id 4 gives {"id":4}.
     */
    public Handler<RoutingContext> getType(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_TYPE_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike deleteVariousSituation, this payload carries the user next to the id, so id 9 for
     * user u gives {"id":9,"user":"u"}.
     */
    public Handler<RoutingContext> deleteType(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("id", Integer.valueOf(r.request().getParam("id")));
                // The user value comes from Authorized.getUser on the headers, not from any
                // request parameter or body field.
                input.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_TYPE_DELETE(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Wraps the parsed body under "input" and adds the user, so a body {"a":1} becomes
     * {"input":{"a":1},"user":...}. No path parameter is read.
     */
    public Handler<RoutingContext> createType(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                // getBodyAsJson parses the request body as a JSON object. A body that does not
                // parse throws here, before anything is sent.
                input.put("input", r.getBodyAsJson());
                input.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_TYPE_CREATE(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same payload shape as createType. Which type is updated can only come from the body, since
     * no path id is read.
     */
    public Handler<RoutingContext> updateType(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("input", r.getBodyAsJson());
                input.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_TYPE_UPDATE(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the raw body string unchanged, without parsing it or adding the user. The user
     * reaches the RPC only as sendRPC's own argument, so the body's shape is left to the receiver.
     */
    public Handler<RoutingContext> createVariousSituation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_CREATE(),
                        r.getBodyAsString(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Same as createVariousSituation but on the bulk create key; the body is forwarded verbatim,
     * whatever it holds.
     */
    public Handler<RoutingContext> createAllVariousSituation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_ALL_CREATE(),
                        r.getBodyAsString(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Combines the path id with the parsed body: id 5 with body {"a":1} gives
     * {"idVariousSituation":5,"variousSituation":{"a":1}}. The target id always comes from the
     * path, and any id inside the body is passed along untouched.
     */
    public Handler<RoutingContext> updateVariousSituation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("idVariousSituation", Integer.valueOf(r.request().getParam("id")));
                input.put("variousSituation", r.getBodyAsJson());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_UPDATE(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends only the path id under idVariousSituation. Unlike deleteType, no user field is added
     * to the payload.
     */
    public Handler<RoutingContext> deleteVariousSituation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("idVariousSituation", Integer.valueOf(r.request().getParam("id")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_DELETE(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads the last situations of all items. The payload is just {"user":...}, with no path
     * parameter.
     */
    public Handler<RoutingContext> getAllLastSituation(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("user", user);

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_LAST_SITUATION_ALL_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Needs three path values: eventId and stationId parsed as integers, and stationType converted
     * by HandlerUtil.getStationType. eventId 3 and stationId 8 give
     * {"eventId":3,"stationId":8,"stationType":...}. Either integer missing or non-numeric throws
     * before the RPC.
     */
    public Handler<RoutingContext> getByEvent(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject input = new JsonObject();
                input.put("eventId", Integer.parseInt(r.request().getParam("eventId")));
                input.put("stationId", Integer.parseInt(r.request().getParam("stationId")));
                // The key here is stationType, while the last-situation routes send their site
                // kind under typeSite.
                input.put("stationType", HandlerUtil.getStationType(r.request().getParam("stationType")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        MATERIEL_VARIOUS_SITUATION_EVENT_READ(),
                        input.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(r.response(), body);
                        });
            }
            else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates the instance on the first call, while the field is still null; later calls return
     * the stored object.
     */
    public static VariousSituationHandler getInstance() {
        if(instance == null){
            instance = new VariousSituationHandler();
        }
        return instance;
    }
}
