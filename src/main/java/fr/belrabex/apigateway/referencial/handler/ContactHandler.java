/*
 * Builds Vert.x route handlers for contacts and contact groups, turning each HTTP request into an
 * RPC sent through RabbitmqUtil. Every handler reads the caller from the headers with Authorized
 * and answers 403 at once when there is none. Otherwise it builds a payload from path parameters,
 * the JSON body or nothing at all, sometimes adding the caller's name. It then sends that payload
 * with the URI, user and headers under a ReferencialRouting key. The response is written only in
 * the reply callback: the reply goes back as the body, goes through an "error"-key check, or is
 * handed to ResponseUtil.getStatusResponse. getInstance keeps one lazily created handler in a
 * static field.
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

import java.net.HttpURLConnection;

/**
 * As in AquiferHandler, the returned lambdas keep nothing between requests, so one instance can
 * back every contact and contact-group route.
 */
public class ContactHandler {
    /**
     * Set lazily by getInstance and reused after that.
     */
    private static ContactHandler instance;

    public ContactHandler() {

    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // Besides being passed as the user argument, the caller's name is repeated inside
                // the payload as {"user":...}.
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_ALL_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> getCount(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // No parameters are read; an empty-string payload is sent, and the reply text
                // becomes the body unchanged.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_COUNT(), "", (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response()).end(body);
                        });
            }else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // The id is parsed to an int before sending, so "42" becomes {"id":42}. A missing
                // or non-numeric id makes Integer.parseInt throw NumberFormatException inside the
                // handler, and no RPC is sent.
                object.put("id", Integer.parseInt(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ReferencialRouting.CONTACT_READ(), object.encode(), (routingKey, body) -> {
                        ResponseUtil.getResponse(context.response()).end(body);
                });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> getByIdentifiant(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Here the id stays a string, so the same path value "42" is sent as {"id":"42"}
                // under the identifier-read key.
                object.put("id", context.request().getParam("id"));
                    RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                            ReferencialRouting.CONTACT_IDENTIFIER_READ(), object.encode(), (routingKey, body) -> {
                                ResponseUtil.getResponse(context.response()).end(body);
                            });

            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> createContact(Vertx vertx) {
        return context -> {
                String user = Authorized.getUser(context.request().headers());
                if(user != null) {
                    // The client body is re-encoded and sent without wrapping. getBodyAsJson must
                    // return an object here, because encode is called on its result directly.
                    RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                            ReferencialRouting.CONTACT_CREATE(), context.getBodyAsJson().encode(), (routingKey, body) -> {
                                try {
                                    JsonObject bodyResponse = new JsonObject(body);

                                    // A reply with an "error" key is read as failure, and its
                                    // "error" integer becomes the status with an empty body.
                                    // A reply that is not JSON, or whose "error" is not numeric,
                                    // gives a 400.
                                    if (bodyResponse.containsKey("error")) {
                                        context.response().setStatusCode(bodyResponse.getInteger("error"));
                                        ResponseUtil.getResponse(context.response()).end();
                                    } else {
                                        ResponseUtil.getResponse(context.response()).end(body);
                                    }
                                } catch (Exception e){
                                    ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_BAD_REQUEST).end();
                                }
                            });
                    } else {
                    ResponseUtil.getResponse(context.response(),HttpURLConnection.HTTP_FORBIDDEN).end();
                    }
        };
   }

    public Handler<RoutingContext> updateContact(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // The body object is forwarded whole, as in createContact, and the reply goes
                // through the same error-key check below.
                JsonObject object = context.getBodyAsJson();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_UPDATE(), object.encode(),
                        (routingKey, body) -> {
                    try{
                        JsonObject bodyResponse = new JsonObject(body);

                        // Example: a reply of {"error":404} sets status 404 and ends with no body,
                        // while a JSON object with no error key is written back unchanged. A reply
                        // that is not JSON, or a non-integer error, falls to the catch and gives
                        // 400.
                        if (bodyResponse.containsKey("error")) {
                            context.response().setStatusCode(bodyResponse.getInteger("error"));
                            ResponseUtil.getResponse(context.response()).end();
                        } else {
                            ResponseUtil.getResponse(context.response()).end(body);
                        }
                    } catch (Exception e){
                        ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_BAD_REQUEST).end();
                    }
                    });
            } else {
                ResponseUtil.getResponse(context.response(),HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> deleteContact(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Integer.valueOf rejects a missing or non-numeric id with NumberFormatException
                // before the RPC, so only integer ids reach the delete key.
                object.put("id", Integer.valueOf((context.request().getParam("id"))));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_DELETE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> getCountDeleteContact(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Uses the same integer id parsing and failure case as deleteContact, but sends
                // under the count-delete key.
                object.put("id", Integer.valueOf(context.request().getParam("id")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_COUNT_DELETE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);});
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> purgeContact(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // No parameters are read: an empty object, encoded as {}, is sent, so the message
                // carries only that empty payload plus the URI, user and headers passed to
                // sendRPC.
                JsonObject object = new JsonObject();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_PURGE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);});
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> replaceContact(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // The body is forwarded whole, and the reply is written back without the error-key
                // check used by createContact and updateContact.
                JsonObject object = context.getBodyAsJson();
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACT_REPLACE(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getResponse(context.response())
                                    .end(body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> getContactGroupTable(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                // An empty-string payload is sent, and the reply goes to getStatusResponse rather
                // than straight into the body as in getAll.
                RabbitmqUtil.sendRPC(context.request().absoluteURI(),  user,context.request().headers(),
                        ReferencialRouting.CONTACTGROUP_ALL_READ(), "", (routingKey, body) -> {
                        ResponseUtil.getStatusResponse(context.response(), body);
                    });
            }else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> getContactGroup(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Group codes are parsed as integers, so "7" becomes {"code":7}; a missing or
                // non-numeric code throws NumberFormatException before anything is sent.
                object.put("code", Integer.parseInt(context.request().getParam("code")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ReferencialRouting.CONTACTGROUP_READ(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> createContactGroup(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject jsonBody = context.getBodyAsJson();
                // The client body is wrapped beside the caller's name. For example, body
                // {"name":"g"} from user u1 is sent as {"contactGroup":{"name":"g"},"user":"u1"}.
                JsonObject object = new JsonObject();
                object.put("contactGroup", jsonBody);
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ReferencialRouting.CONTACTGROUP_CREATE(), object.encode(), (routingKey, body) -> {
                                ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> updateContactGroup(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject jsonBody = context.getBodyAsJson();
                // Uses the same wrapping as createContactGroup, with the name taken from the
                // headers, and sends it under the update key.
                JsonObject object = new JsonObject();
                object.put("contactGroup", jsonBody);
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ReferencialRouting.CONTACTGROUP_UPDATE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> deleteContactGroup(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                // Uses the same integer parsing of the code as getContactGroup, so a non-numeric
                // code fails before the RPC.
                object.put("code", Integer.valueOf(context.request().getParam("code")));
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ReferencialRouting.CONTACTGROUP_DELETE(), object.encode(), (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body);
                        });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    public Handler<RoutingContext> getContactsTable(Vertx vertx) {
        return context -> {
            String user = Authorized.getUser(context.request().headers());
            if(user!= null) {
                JsonObject object = context.getBodyAsJson();
                // The put writes into the client's own body object, replacing any user key the
                // client sent, so the name from Authorized is what is forwarded. For example,
                // {"page":1,"user":"x"} from u1 becomes {"page":1,"user":"u1"}. The request must
                // carry a JSON object body.
                object.put("user", user);
                RabbitmqUtil.sendRPC(context.request().absoluteURI(), user, context.request().headers(),
                        ReferencialRouting.CONTACT_TABLE_READ(), object.encode(),
                        (routingKey, body) -> {
                            ResponseUtil.getStatusResponse(context.response(), body); });
            } else {
                ResponseUtil.getResponse(context.response(), HttpURLConnection.HTTP_FORBIDDEN).end();
            }
        };
    }

    /**
     * Lazy creation: the first call stores a new handler, and later calls return that same object.
     */
    public static ContactHandler getInstance() {
        if (instance == null) {
            instance = new ContactHandler();
        }
        return instance;
    }
}
