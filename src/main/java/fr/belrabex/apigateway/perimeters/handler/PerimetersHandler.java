/*
 * Adapts HTTP routes of the API gateway to RabbitMQ request/reply calls for perimeter folders,
 * perimeters, parcels, owners, mortgages, deeds and folder events. Each handler factory returns a
 * Vert.x RoutingContext handler. That handler first resolves the caller with Authorized.getUser on
 * the request headers and answers 403 with an empty body when that gives null. Otherwise it passes
 * the absolute URI, the user, the headers, a routing key from the statically imported
 * PerimetersRouting methods and a string payload to RabbitmqUtil.sendRPC. The reply callback then
 * ends the HTTP response with the reply body. Payloads are either the request body re-encoded as
 * JSON text or a small JsonObject built from path or query parameters.
 */
package fr.belrabex.apigateway.perimeters.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import static fr.belrabex.rabbitmq.api.constant.PerimetersRouting.*;

/**
 * Holds no request state; every handler captures only its RoutingContext, so one shared instance
 * can produce handlers for any number of routes.
 */
public class PerimetersHandler {

    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static PerimetersHandler instance;

    /**
     * Creates the instance on first call and returns that same object afterwards, so route setup
     * can call it repeatedly without building new handlers objects.
     */
    public static PerimetersHandler getInstance() {
        // The null check alone decides creation; nothing here synchronizes it, so it relies on
        // being called from one thread during route setup.
        if(instance == null) {
            instance = new PerimetersHandler();
        }

        return instance;
    }

    /**
     * Lists all perimeter folders; the request carries no identifiers, so the payload is an empty
     * string rather than JSON.
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            // A null result means no authorized user, which sends the request down the 403 branch
            // without contacting the broker.
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Argument order for sendRPC, kept in every handler here: absolute URI, user,
                // original headers, routing key, payload string, reply callback.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_ALL_READ(),
                        "", (routingKey, body) -> {
                            // Runs when the RPC reply arrives; the routing key of the reply is
                            // ignored and only its body becomes the HTTP response.
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                // Forbidden with no body; the handler ends the response itself so the request
                // never waits on a reply that was not requested.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Creates a folder by forwarding the JSON request body, re-encoded to text, under the
     * folder-add routing key.
     */
    public Handler<RoutingContext> addPerimetersFolder(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // The body must parse as a JSON object for getBodyAsJson; its encoded form is what
                // the receiving service sees, not the raw bytes.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Updates a folder; same body forwarding as addPerimetersFolder, differing only in the
     * PERIMETERS_FOLDER_UPDATE routing key.
     */
    public Handler<RoutingContext> updatePerimetersFolder(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Deletes a folder, taking the identifying data from the JSON body instead of the path.
     */
    public Handler<RoutingContext> deletePerimetersFolder(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                // Only the routing key distinguishes this call from the add and update handlers,
                // so swapping constants silently changes the operation.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_DELETE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads the perimeters of one folder, taking the folder id from the folderId route parameter.
     */
    public Handler<RoutingContext> getPerimeters(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The folder id is sent under the key id, not folderId; for example folderId=12
                // yields the payload {"id":12}. A missing or non-numeric value makes
                // Integer.valueOf throw NumberFormatException before any RPC is sent.
                object.put("id", Integer.valueOf(r.request().getParam("folderId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_ALL_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Creates a perimeter from the JSON body under the perimeters-add routing key.
     */
    public Handler<RoutingContext> createPerimeter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Updates a perimeter; the body is forwarded unchanged apart from re-encoding.
     */
    public Handler<RoutingContext> updatePerimeter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Deletes a perimeter identified by the JSON body.
     */
    public Handler<RoutingContext> deletePerimeter(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_DELETE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads all parcels of a folder across its perimeters.
     */
    public Handler<RoutingContext> getFolderParcels(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Unlike getPerimeters, the key here stays folderId; for example folderId=5 yields
                // {"folderId":5}. The value must parse as an int or the handler throws before
                // sending.
                object.put("folderId", Integer.valueOf(r.request().getParam("folderId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PARCELS_ALL_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads the parcels of one perimeter inside one folder, using two route parameters.
     */
    public Handler<RoutingContext> getParcels(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Both ids are parsed as ints; folderId=5 and perimeterId=9 yield
                // {"folderId":5,"perimeterId":9}. If either fails to parse, nothing is sent.
                object.put("folderId", Integer.valueOf(r.request().getParam("folderId")));
                object.put("perimeterId", Integer.valueOf(r.request().getParam("perimeterId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_ALL_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads a single parcel, taking its identifiers from the JSON body rather than from route
     * parameters.
     */
    public Handler<RoutingContext> getParcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_READ(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Adds a parcel from the JSON body.
     */
    public Handler<RoutingContext> addParcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Deletes a parcel identified by the JSON body.
     */
    public Handler<RoutingContext> deleteParcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_DELETE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Updates a parcel from the JSON body.
     */
    public Handler<RoutingContext> updateParcel(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads owner groups for one perimeter of a folder, building the same two-key payload as
     * getParcels but with a different routing key.
     */
    public Handler<RoutingContext> getOwnersGroups(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // folderId and perimeterId are parsed as ints in that order; a bad folderId throws
                // before perimeterId is read.
                object.put("folderId", Integer.valueOf(r.request().getParam("folderId")));
                object.put("perimeterId", Integer.valueOf(r.request().getParam("perimeterId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_OWNERS_GROUP_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Searches parcels with criteria taken entirely from the JSON body.
     */
    public Handler<RoutingContext> searchParcels(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_SEARCH(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Searches owner groups by owner group and city code, both kept as strings without parsing.
     */
    public Handler<RoutingContext> searchGroupsOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // getParam gives null for an absent parameter, which is stored as a JSON null; for
                // example only cityCode=75 gives {"ownerGroup":null,"cityCode":"75"}.
                object.put("ownerGroup", r.request().getParam("ownerGroup"));
                object.put("cityCode", r.request().getParam("cityCode"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_OWNERS_SEARCH(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Searches mortgages by publication number and city code.
     */
    public Handler<RoutingContext> searchMortgages(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Values stay strings, so leading zeros in a code such as 01234 are kept, which an
                // int parse would drop.
                object.put("publicationNumber", r.request().getParam("publicationNumber"));
                object.put("cityCode", r.request().getParam("cityCode"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_MORTGAGES_SEARCH(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads owner groups for a communal account within a city; both parameters are forwarded as
     * strings.
     */
    public Handler<RoutingContext> getOwnerGroups(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The key communalAccount mirrors the parameter name; an absent parameter becomes
                // a JSON null rather than an error.
                object.put("communalAccount", r.request().getParam("communalAccount"));
                object.put("cityCode", r.request().getParam("cityCode"));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_PARCELS_OWNERS_GROUPS_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Lists all mortgages; like getAll it sends an empty string as the payload because no filter
     * is taken from the request.
     */
    public Handler<RoutingContext> getMortgages(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_MORTGAGE_ALL_READ(),
                        "", (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads one deed, taking its id from the hypotheticalId route parameter.
     */
    public Handler<RoutingContext> getDeed(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // hypotheticalId is parsed as an int and sent under the key id; hypotheticalId=3
                // gives {"id":3}. The sendRPC call shares this line with the put, and a parse
                // failure stops it from running.
                object.put("id", Integer.valueOf(r.request().getParam("hypotheticalId")));                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Adds a deed from the JSON body.
     */
    public Handler<RoutingContext> addDeed(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Deletes a deed identified by the JSON body.
     */
    public Handler<RoutingContext> deleteDeed(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_DELETE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }


    /**
     * Updates a deed from the JSON body.
     */
    public Handler<RoutingContext> updateDeed(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Adds an owner to a deed; the body carries both the deed reference and the owner data.
     */
    public Handler<RoutingContext> addDeedOwner(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_OWNERS_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Removes an owner from a deed, identified by the JSON body.
     */
    public Handler<RoutingContext> deleteDeedOwner(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_OWNERS_DELETE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Updates a deed owner from the JSON body.
     */
    public Handler<RoutingContext> updateDeedOwner(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_DEED_OWNERS_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads the latest event of a folder, taking its id from the id route parameter.
     */
    public Handler<RoutingContext> getPerimeterFolderLastEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // id=8 gives {"id":8}; a non-integer id throws NumberFormatException and no
                // response is written here.
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_LAST_EVENT_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Records a new folder event from the JSON body.
     */
    public Handler<RoutingContext> addPerimeterFolderEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_EVENT_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads private owners of a folder, sending the folderId route parameter under the key id.
     */
    public Handler<RoutingContext> getPrivateOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // Same mapping as getPerimeters: folderId=12 becomes {"id":12}.
                object.put("id", Integer.valueOf(r.request().getParam("folderId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_OWNERS_PRIVATE_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Adds private owners to a group using the JSON body; indentation differs but the flow is
     * identical to the other body-forwarding handlers.
     */
    public Handler<RoutingContext> addPrivateOwnersToGroup(Vertx vertx) {
        return r -> {
          String user = Authorized.getUser(r.request().headers());
          if (user != null) {
              RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PRIVATE_OWNER_ADD(),
                      r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Updates private owners from the JSON body.
     */
    public Handler<RoutingContext> updatePrivateOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PRIVATE_OWNER_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Reads company owners of a folder; mirrors getPrivateOwners but with the company-owner
     * routing key.
     */
    public Handler<RoutingContext> getCompanyOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // folderId is parsed as an int and sent as id; a missing value throws before
                // sending.
                object.put("id", Integer.valueOf(r.request().getParam("folderId")));
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PERIMETERS_OWNERS_COMPANY_READ(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Adds company owners to a group from the JSON body.
     */
    public Handler<RoutingContext> addCompanyOwnersToGroup(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_COMPANY_OWNER_ADD(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Updates company owners from the JSON body.
     */
    public Handler<RoutingContext> updateCompanyOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_COMPANY_OWNER_UPDATE(),
                        r.getBodyAsJson().encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Deletes several private owners at once; the body is a JSON array, not an object.
     */
    public Handler<RoutingContext> deletePrivateOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The array is wrapped under ids so the payload stays a JSON object; a body of
                // [3,7] is sent as {"ids":[3,7]}.
                object.put("ids", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_PRIVATE_OWNER_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

    /**
     * Deletes several company owners; same array wrapping as deletePrivateOwners, only the routing
     * key differs.
     */
    public Handler<RoutingContext> deleteCompanyOwners(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // A body of [4] becomes {"ids":[4]}; the body has to parse as a JSON array for
                // getBodyAsJsonArray.
                object.put("ids", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), PERIMETERS_FOLDER_COMPANY_OWNER_DELETE(),
                        object.encode(), (routingKey, body) -> {
                            ResponseUtil.getResponse(r.response()).end(body);
                        });
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        }; }

}
