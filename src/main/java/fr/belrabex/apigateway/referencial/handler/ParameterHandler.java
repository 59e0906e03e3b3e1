/*
 * Forwards parameter, installation-parameter, parameter-group and selection requests from HTTP to
 * RabbitMQ RPC calls, and writes each reply back as the HTTP response. Every handler method first
 * resolves the caller from the request headers with Authorized.getUser; a null user ends the
 * response with 403 and sends nothing. Otherwise it builds a payload, which is an empty string,
 * "{}", path parameters or the request body. It sends this through RabbitmqUtil.sendRPC with the
 * absolute URI, the user, the headers and a ReferencialRouting key, then answers from the reply
 * callback. Replies are written unchanged, handed to getStatusResponse, or parsed for an "error"
 * status code.
 */
package fr.belrabex.apigateway.referencial.handler;

import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.ReferencialRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.apigateway.ResponseUtil.getResponse;
import static fr.belrabex.apigateway.ResponseUtil.getStatusResponse;

public class ParameterHandler {

    /**
     * Null until the first getInstance call, which stores the one instance that later calls
     * return.
     */
    private static ParameterHandler instance;

    /**
     * Reads all parameters. It sends an empty string rather than "{}" as payload and writes the
     * reply body unchanged.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            // A null user means the request is refused before any message is sent; the same null
            // check guards every handler here.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The callback ignores the routing key and runs only when the RPC reply arrives,
                // so the HTTP response stays open until then.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same flow as getAll, for installation parameters, also with an empty-string payload.
     */
    public Handler<RoutingContext> getAllInstallationParameters(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.INSTALLATION_PARAMETER_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads one parameter, identified by the "code" request parameter.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // getParam returns null when "code" is absent, so the payload becomes
                // {"code":null}. deleteParameter instead sends the string "null".
                object.put("code", r.request().getParam("code"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_READ(), object.encode(), (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Unlike the read-all handlers, the count request sends the literal "{}" as payload.
     */
    public Handler<RoutingContext> getCount(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_COUNT(), "{}", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Sends "{}" under the calculated-parameters routing key and passes the reply through
     * unchanged.
     */
    public Handler<RoutingContext> getCalculateParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_CALCULATE_ALL_READ(), "{}", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Updates one parameter. The payload nests the request body under "parameter" next to the
     * code, e.g. code ABC gives {"code":"ABC","parameter":{...}}.
     */
    public Handler<RoutingContext> updateParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                object.put("parameter", r.getBodyAsJson());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_UPDATE(), object.encode(), (routingKey, body) -> {
                    try {
                        // A reply that is not a JSON object makes this constructor throw, and the
                        // catch below answers 400.
                        JsonObject bodyResponse = new JsonObject(body);
                        // Only a reply carrying a top-level "error" field takes this branch.
                        if (bodyResponse.containsKey("error")) {
                            // The "error" value becomes the HTTP status, e.g. {"error":404} ends
                            // with status 404 and no body. A non-numeric value makes getInteger
                            // throw ClassCastException, which ends in 400.
                            r.response().setStatusCode(bodyResponse.getInteger("error"));
                            getResponse(r.response()).end();
                        } else {
                            getResponse(r.response()).end(body);
                        }
                    } catch (Exception e) {
                        // This catch also covers failures of getInteger, so every malformed reply
                        // is turned into a bodiless 400.
                        getResponse(r.response(), 400).end();
                    }
                });
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a parameter from the request body, sent as-is without adding the user. Replies are
     * handled as in updateParameter.
     */
    public Handler<RoutingContext> createParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // If getBodyAsJson yields null, encode throws here before any message is sent.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_CREATE(), r.getBodyAsJson().encode(), (routingKey, body) -> {
                    try {
                        JsonObject bodyResponse = new JsonObject(body);
                        if (bodyResponse.containsKey("error")) {
                            r.response().setStatusCode(bodyResponse.getInteger("error"));
                            getResponse(r.response()).end();
                        } else {
                            getResponse(r.response()).end(body);
                        }
                    } catch (Exception e) {
                        getResponse(r.response(), 400).end();
                    }
                });
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes a parameter by code. The reply is handed to getStatusResponse rather than written
     * directly.
     */
    public Handler<RoutingContext> deleteParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                // String.valueOf turns a missing code into the four-letter string "null", so the
                // payload is {"code":"null"} rather than a JSON null.
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_DELETE(), object.encode(), (routingKey, body) ->
                        getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload as deleteParameter but sends it under the count-delete routing key.
     * The reply also goes to getStatusResponse.
     */
    public Handler<RoutingContext> getCountDeleteParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("code", String.valueOf(r.request().getParam("code")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_COUNT_DELETE(), object.encode(), (routingKey, body) ->
                        getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Starts a parameter purge. The payload carries only the user name, which sendRPC also
     * receives as its own argument.
     */
    public Handler<RoutingContext> purgeParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_PURGE(), object.encode(), (routingKey, body) ->
                        getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Asks whether a purge is running, with the same user-only payload as purgeParameter.
     */
    public Handler<RoutingContext> purgeParameterIsRunning(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_PURGE_IS_RUNNING(), object.encode(), (routingKey, body) ->
                    getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body unchanged, without a "user" field. The reply is written as-is.
     */
    public Handler<RoutingContext> replaceParameter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());

            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_REPLACE(), object.encode(), (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }
    
    /**
     * Reads all parameter groups with an empty-string payload.
     */
    public Handler<RoutingContext> getAllGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_GROUP_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a parameter group from the request body. The reply goes to getStatusResponse.
     */
    public Handler<RoutingContext> createParameterGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject jsonBody = r.getBodyAsJson();
                // Writing the authenticated user into the body replaces any "user" value the
                // client sent. The body object itself is changed, not a copy.
                jsonBody.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_GROUP_CREATE(), jsonBody.encode(), (routingKey, body) ->
                        getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Same as createParameterGroup, but under the group-update routing key.
     */
    public Handler<RoutingContext> updateParameterGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject jsonBody = r.getBodyAsJson();
                jsonBody.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_GROUP_UPDATE(), jsonBody.encode(), (routingKey, body) ->
                        getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Deletes a parameter group by its numeric "id" request parameter.
     */
    public Handler<RoutingContext> deleteParameterGroupWithLink(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf sends the id as a JSON number, e.g. "12" gives {"id":12}. A
                // missing or non-numeric id such as "abc" throws NumberFormatException before
                // anything is sent.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_GROUP_DELETE(), object.encode(), (routingKey, body) ->
                        getStatusResponse(r.response(), body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads all group links with an empty-string payload.
     */
    public Handler<RoutingContext> getAllGroupLink(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_GROUP_LINK_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads all group usages with an empty-string payload.
     */
    public Handler<RoutingContext> getAllGroupUsages(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_GROUP_USAGES_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Reads all parameter selections with an empty-string payload.
     */
    public Handler<RoutingContext> getAllSelection(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_SELECTION_ALL_READ(), "", (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a selection from the request body, sent unchanged, and writes the reply as-is.
     */
    public Handler<RoutingContext> createSelection(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null){
                JsonObject json = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.PARAMETER_SELECTION_CREATE(), json.encode(), (routingKey, body) ->
                        getResponse(r.response()).end(body)
                );
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ParameterHandler getInstance() {
        if (instance == null) {
            instance = new ParameterHandler();
        }
        return instance;
    }

    /**
     * Imports parameters from a CSV payload in the JSON body. A reply with "error" sets the
     * status, and an unparsable reply gives 400.
     */
    public Handler<RoutingContext> uploadCSV(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                // The CSV import forwards the body without a "user" field, unlike the RPG CSV
                // import.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REFERENTIAL_PARAMETER_IMPORT_CSV(), object.encode(), (routingKey, body) -> {
                    try {
                        JsonObject bodyResponse = new JsonObject(body);
                        if (bodyResponse.containsKey("error")) {
                            r.response().setStatusCode(bodyResponse.getInteger("error"));
                            getResponse(r.response()).end();
                        } else {
                            getResponse(r.response()).end(body);
                        }
                    } catch (Exception e) {
                        getResponse(r.response(), 400).end();
                    }
                });
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Imports from an XML payload under its own routing key. Error handling matches uploadCSV and
     * updateParameter.
     */
    public Handler<RoutingContext> uploadXML(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), ReferencialRouting.REFERENTIAL_PARAMETER_IMPORT_XML(), object.encode(), (routingKey, body) -> {
                    try {
                        JsonObject bodyResponse = new JsonObject(body);
                        if (bodyResponse.containsKey("error")) {
                            r.response().setStatusCode(bodyResponse.getInteger("error"));
                            getResponse(r.response()).end();
                        } else {
                            getResponse(r.response()).end(body);
                        }
                    } catch (Exception e) {
                        getResponse(r.response(), 400).end();
                    }
                });
            } else {
                getResponse(r.response(), 403).end();
            }
        };
    }

}
