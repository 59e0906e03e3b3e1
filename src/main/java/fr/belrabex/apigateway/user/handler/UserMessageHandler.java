/*
 * Exposes Vert.x route handlers for user messages and message destinations, each forwarding one
 * HTTP request to the back end as a RabbitMQ RPC. Every handler first resolves the caller with
 * Authorized.getUser from the request headers and ends the response with 403 if that yields null.
 * Otherwise it builds a payload from path parameters and/or the JSON request body and sends it
 * with RabbitmqUtil.sendRPC on its own UserRouting key, together with the absolute URI, the caller
 * and the headers. The reply body and the HTTP response then go to ResponseUtil.getStatusResponse.
 * The handlers share no state besides the lazily created singleton, so they can be registered in
 * any order.
 */
package fr.belrabex.apigateway.user.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.UserRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

public class UserMessageHandler {

    /**
     * Holds the one shared handler object; stays null until getInstance is first called.
     */
    private static UserMessageHandler instance;

    public static UserMessageHandler getInstance() {
        if (instance == null) instance = new UserMessageHandler();

        return instance;
    }

    /**
     * Reads one message: the payload carries the caller and the numeric path id, so id "42" for
     * caller u1 gives {"user":"u1","id":42}.
     */
    public Handler<RoutingContext> getMessage(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                // Integer.valueOf throws NumberFormatException when id is absent or not a decimal
                // int, for example "abc" or "3000000000", so no RPC is sent and this handler
                // writes no response itself.
                object.put("id", Integer.valueOf(context.request().getParam("id")));

                // The caller is passed to sendRPC as its own argument as well as inside the
                // payload, along with the original headers and absolute URI.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_READ(),
                        object.encode(), (routingKey, body) -> {
                            // The routing key of the reply is not used; only its body decides what
                            // is written back.
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                // end() completes the empty 403 response, so the client is not left waiting and
                // nothing reaches the broker.
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends an empty object, encoded as {}, so the back end can tell whose messages to list only
     * from the user, URI and headers given to sendRPC.
     */
    public Handler<RoutingContext> getLastMessages(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_LAST_MESSAGES(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getMessageByLogin(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                // An absent login becomes the text "null" instead of an error, so the request is
                // still sent with that value.
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_LOGIN_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same user-and-id payload as getMessage; only the routing key differs.
     */
    public Handler<RoutingContext> getMessageByCms(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                // A non-numeric id stops the request here, before the RPC, exactly as in
                // getMessage.
                object.put("id", Integer.valueOf(context.request().getParam("id")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_CMS_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> createMessage(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                // getBodyAsJson nests the whole request body as an object under "message"; a body
                // that does not parse as a JSON object fails here, before anything is sent.
                object.put("message", context.getBodyAsJson());

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_CREATE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Combines both sources: id from the path and the new content from the body, e.g.
     * {"user":"u1","id":7,"message":{...}}.
     */
    public Handler<RoutingContext> updateMessage(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                object.put("message", context.getBodyAsJson());

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_UPDATE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Deletes by the numeric path id; the payload has the same shape as getMessage.
     */
    public Handler<RoutingContext> deleteMessage(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                // Parsing the id before building the call means a malformed id never produces a
                // delete request.
                object.put("id", Integer.valueOf(context.request().getParam("id")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Deletes by path login, with payload {"user":..., "login":...} on the login delete key.
     */
    public Handler<RoutingContext> deleteMessageByLogin(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_LOGIN_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same user-and-id payload as deleteMessage, sent on the CMS delete key instead.
     */
    public Handler<RoutingContext> deleteMessageByCms(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Integer.valueOf(context.request().getParam("id")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_CMS_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }


    /**
     * Unlike the other destination reads, the payload has no user field: it holds the two path
     * values login and dest, each turned into the text "null" when absent.
     */
    public Handler<RoutingContext> getMessageDest(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("login", String.valueOf(context.request().getParam("login")));
                object.put("dest", String.valueOf(context.request().getParam("dest")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Reads destinations by numeric path id, with the same id parsing and failure as getMessage.
     */
    public Handler<RoutingContext> getMessageDestById(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Integer.valueOf(context.request().getParam("id")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_DEST_ID_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Payload {"user":..., "login":...}; the login read key selects this lookup.
     */
    public Handler<RoutingContext> getMessageDestByLogin(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_LOGIN_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Sends the same user-and-login payload as getMessageDestByLogin and reads no dest parameter,
     * so only the LOGINDEST routing key tells the two apart.
     */
    public Handler<RoutingContext> getMessageDestByLoginDest(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_LOGINDEST_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Forwards the request body, re-encoded, as the whole payload with no user field added; the
     * caller reaches the back end only through sendRPC's user and header arguments.
     */
    public Handler<RoutingContext> createMessageDest(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                // If the body does not parse as a JSON object, getBodyAsJson fails and no RPC is
                // made.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_CREATE(), context.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same pattern as updateMessage: id from the path, content from the body.
     */
    public Handler<RoutingContext> updateMessageDest(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                // The body is nested under "messageDest" here, not "message" as in updateMessage.
                object.put("messageDest", context.getBodyAsJson());

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_DEST_UPDATE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Takes what to delete from the JSON body rather than the path, so the request's body must be
     * a JSON object for the RPC to be sent.
     */
    public Handler<RoutingContext> deleteMessageDest(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_DEST_DELETE(),
                        context.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Same raw-body forwarding as deleteMessageDest, but on the conversation delete key.
     */
    public Handler<RoutingContext> deleteMessageDestByConv(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_CONV_DELETE(),
                        context.getBodyAsJson().encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Deletes one destination by numeric path id; a malformed id fails before the RPC, as in the
     * other id handlers.
     */
    public Handler<RoutingContext> deleteMessageDestById(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("id", Integer.valueOf(context.request().getParam("id")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user,
                        context.request().headers(), UserRouting.USER_MESSAGE_DEST_ID_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Deletes destinations by path login, with payload {"user":..., "login":...}.
     */
    public Handler<RoutingContext> deleteMessageDestByLogin(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("login", String.valueOf(context.request().getParam("login")));

                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_LOGIN_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same user-and-login payload as deleteMessageDestByLogin; only the LOGINDEST
     * delete key differs.
     */
    public Handler<RoutingContext> deleteMessageDestByLoginDest(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());

            if (user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);
                object.put("login", String.valueOf(context.request().getParam("login")));

                // As in every handler, the absolute URI and original headers travel with the RPC
                // alongside the encoded payload.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),
                        user, context.request().headers(),
                        UserRouting.USER_MESSAGE_DEST_LOGINDEST_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), 403).end();
            }
        };
    }

}
