/*
 * Serves the contributor and contributor-group HTTP endpoints as Vert.x route handlers that
 * forward each request to a referencial service over RabbitMQ RPC. Every handler takes the same
 * path. It resolves the caller with Authorized.getUser from the request headers and answers 403
 * when that yields null. Otherwise it builds a JSON payload from path parameters and/or the
 * request body, then calls RabbitmqUtil.sendRPC with the absolute URI, the user, the headers and a
 * ReferencialRouting key, and writes the reply in the callback. The class keeps no per-request
 * state, so the one instance from getInstance can serve every route.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Holds handler factories only. Each factory call builds a new lambda, so asking for the same
 * handler twice gives two independent but identical handlers.
 */
public class ContributorHandler {

    /**
     * Set by getInstance on its first call and never reset afterwards.
     */
    private static ContributorHandler instance;

    /**
     * Sends the caller's name as the only payload field and relays the reply body unchanged. For
     * example, caller "u1" produces the payload {"user":"u1"}.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The HTTP response is ended only inside this callback, so the request stays open
                // until the RPC reply arrives. The routing key handed back to the callback is not
                // used.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_ALL_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                // getAll through getStatut end the 403 directly on the response, while the later
                // handlers end it through ResponseUtil.getResponse with 403.
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * No filter is needed, so an empty JSON object is encoded and sent as "{}".
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_COUNT(),
                        new JsonObject().encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * The "id" path parameter is turned into a JSON number, so "42" gives {"id":42}.
     * Integer.valueOf throws NumberFormatException for a missing or non-numeric id, and then no
     * message is sent.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_READ_ID(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * The literal "{}" is the same payload that getCount builds with new JsonObject().encode().
     */
    public Handler<RoutingContext> getAllTypePiezoOrQualito(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_PIEZO_TYPE_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Same shape as getAllTypePiezoOrQualito; only the routing key differs.
     */
    public Handler<RoutingContext> getAllTypePluvio(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_PLUVIO_TYPE_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    /**
     * Sends "{}" and relays the reply body as is.
     */
    public Handler<RoutingContext> getStatut(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_STATUT_ALL_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                r.response().setStatusCode(403).end();
            }
        };
    }

    public Handler<RoutingContext> getDomain(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_DOMAIN_ALL_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                // From this handler on, the 403 branch is written through ResponseUtil.getResponse
                // instead of directly on the response.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Parameterless read: the payload is always "{}" and the reply is relayed unchanged.
     */
    public Handler<RoutingContext> getProducers(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_PRODUCER_ALL_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same pattern as getProducers with the laboratory routing key.
     */
    public Handler<RoutingContext> getLaboratories(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_LABORATORY_ALL_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same pattern as getProducers with the determinator routing key.
     */
    public Handler<RoutingContext> getDeterminators(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_DETERMINATOR_ALL_READ(),
                        "{}", (routingKey, body) ->
                                ResponseUtil.getResponse(r.response())
                                        .end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Combines the path id with the request body nested under "contributor". For example, id "7"
     * and body {"name":"X"} give {"id":7,"contributor":{"name":"X"}}. Unlike the read handlers, it
     * inspects the reply instead of relaying it blindly.
     */
    public Handler<RoutingContext> updateContributor(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                object.put("contributor", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_UPDATE(),
                        object.encode(), (routingKey, body) ->
                        {
                            try {
                                // Throws when the reply is not a JSON object, for example a JSON
                                // array or plain text, and the catch below then answers 400.
                                final JsonObject bodyResponse = new JsonObject(body);
                                // This branch is taken only when the reply has a top-level
                                // "error" field. getInteger("error") then throws if that field
                                // is not numeric, and the catch turns this into 400.
                                if(bodyResponse.containsKey("error")) {
                                    // A reply of {"error":404} ends the response with status 404
                                    // and an empty body, so the error reply's content is not
                                    // forwarded to the client.
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    ResponseUtil.getResponse(r.response())
                                            .end(body);
                                }
                            } catch (Exception e) {
                                // Any failure while parsing or reading the reply becomes 400,
                                // whatever status the service intended.
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The request body is re-encoded and sent as the whole payload, with no wrapper and no caller
     * name added. The reply is handled the same way as in updateContributor.
     */
    public Handler<RoutingContext> createContributor(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // A body that is not valid JSON makes getBodyAsJson throw before anything is sent.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_CREATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) ->
                        {
                            try {
                                final JsonObject bodyResponse = new JsonObject(body);
                                if(bodyResponse.containsKey("error")) {
                                    r.response().setStatusCode(bodyResponse.getInteger("error"));
                                    ResponseUtil.getResponse(r.response()).end();
                                } else {
                                    ResponseUtil.getResponse(r.response())
                                            .end(body);
                                }
                            } catch (Exception e) {
                                ResponseUtil.getResponse(r.response(), 400).end();
                            }
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"id":<id>} and leaves turning the raw reply into a response to
     * ResponseUtil.getStatusResponse. No status is derived here.
     */
    public Handler<RoutingContext> deleteContributor(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload as deleteContributor and differs only in its routing key,
     * CONTRIBUTOR_COUNT_DELETE.
     */
    public Handler<RoutingContext> getCountDeleteContributor(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("id",Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_COUNT_DELETE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The payload is an empty object with no id and no user field. The caller still reaches the
     * service through the user and headers arguments of sendRPC.
     */
    public Handler<RoutingContext> purgeContributor(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_PURGE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the body unchanged as the payload. The reply is relayed through
     * ResponseUtil.getResponse rather than getStatusResponse.
     */
    public Handler<RoutingContext> replaceContributor(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                final JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_REPLACE(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * The payload here is the empty string rather than "{}", so the message carries no JSON
     * document at all.
     */
    public Handler<RoutingContext> getContributorGroupTable(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTORGROUP_ALL_READ(),
                        "",(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Parses the "code" path parameter with Integer.parseInt. The autoboxed value is stored the
     * same way as the Integer.valueOf result in deleteContributorGroup, and a non-numeric code
     * throws before sending.
     */
    public Handler<RoutingContext> getContributorGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code",Integer.parseInt(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTORGROUP_READ(),
                        object.encode(),(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The body goes under "contributorGroup" and the caller under "user". A "user" key sent by the
     * client therefore stays nested and cannot replace the top-level one: body {"code":5} gives
     * {"contributorGroup":{"code":5},"user":"u1"}.
     */
    public Handler<RoutingContext> createContributorGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject jsonBody = r.getBodyAsJson();
                JsonObject object = new JsonObject();
                object.put("contributorGroup",jsonBody);
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTORGROUP_CREATE(),
                        object.encode(),(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same wrapped payload as createContributorGroup; only the routing key differs.
     */
    public Handler<RoutingContext> updateContributorGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject jsonBody = r.getBodyAsJson();
                JsonObject object = new JsonObject();
                object.put("contributorGroup",jsonBody);
                object.put("user",user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTORGROUP_UPDATE(),
                        object.encode(),(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends {"code":<code>}, so the group is addressed by its numeric code, not by an "id".
     */
    public Handler<RoutingContext> deleteContributorGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code",Integer.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTORGROUP_DELETE(),
                        object.encode(),(routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The caller's name is put straight into the parsed body object. Because put replaces an
     * existing key, a client-sent "user" is overwritten: {"page":1,"user":"x"} is sent as
     * {"page":1,"user":"u1"}.
     */
    public Handler<RoutingContext> getContributorsTable(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        ReferencialRouting.CONTRIBUTOR_TABLE_READ(),
                        object.encode(), (routingKey, body) ->
                                ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }



    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ContributorHandler getInstance() {
        if(instance == null)
            instance = new ContributorHandler();
        return instance;
    }
}
