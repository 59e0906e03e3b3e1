/*
 * Turns HTTP requests on station routes into RPC calls over the message broker and writes each
 * reply back as the HTTP response. Each factory method returns a Vert.x handler that, apart from
 * ping, first resolves the caller with Authorized.getUser from the request headers and answers 403
 * without any RPC when that yields null. Otherwise it builds a JsonObject from request parameters,
 * the JSON body, or both, and passes its encoded form to RabbitmqUtil.sendRPC together with the
 * absolute URI, the user, the headers and a StationRouting key. The reply callback either ends the
 * response with the body unchanged or hands the body to ResponseUtil.getStatusResponse. The only
 * shared state is the lazily created instance returned by getInstance.
 */
package fr.belrabex.apigateway.station.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.StationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Keeps no per-request state: every handler reads all it needs from its own RoutingContext, so one
 * instance can hand out handlers for all routes.
 */
public class StationHandler {

    /**
     * Null until the first getInstance call, which sets it; later calls return this same object.
     */
    private static StationHandler instance;

    /**
     * The only handler without a user check: the RPC always goes out with the fixed user
     * "ping-user", an empty-string payload and the caller's headers. The reply body goes to
     * getStatusResponse instead of being written directly.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(
            r.request().absoluteURI(),
            "ping-user",
            r.request().headers(),
            StationRouting.STATION_PING(),
            "",
            (routingKey, body) ->  ResponseUtil.getStatusResponse(r.response(), body));
    }

    /**
     * Returns all station types. The payload holds only the resolved user, so header user "u1" is
     * sent as {"user":"u1"}.
     */
    public Handler<RoutingContext> getAllTypes(Vertx vertx) {
        return r -> {
            // Authorized.getUser reads the caller from the headers. A null result is the only
            // thing that selects the 403 branch, and that branch sends no RPC.
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The callback ignores the routing key it receives and ends the HTTP response with
                // the reply body as it arrived. Most handlers below reuse this callback.
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_TYPES_ALL_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same shape as getAllTypes: only the user goes into the payload, and only the routing key
     * differs.
     */
    public Handler<RoutingContext> getStationEsu(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_QUALITOMETER_ESU_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Reads a single station's links, identified by the code and stationType request parameters.
     */
    public Handler<RoutingContext> getStationLink(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // code is copied as a string without checks, so a missing parameter is stored as a
                // null value rather than omitted.
                object.put("code", r.request().getParam("code"));
                // Long.parseLong throws NumberFormatException for a missing or non-numeric
                // stationType, for example "abc". The exception is raised inside the handler
                // before sendRPC, so nothing is sent. "7" becomes the JSON number 7.
                object.put("stationType", Long.parseLong(r.request().getParam("stationType")));
                // The module also comes from the headers through Authorized, so two calls with the
                // same parameters but different module headers send different payloads.
                object.put("module", Authorized.getModule(r.request().headers()));
                // lightMode is added only when the parameter is present, so an absent flag leaves
                // the key out entirely. Boolean.valueOf yields true only for "true" in any letter
                // case: "TRUE" gives true, while "1" or "yes" give false.
                if (r.request().getParam("lightMode") != null) {
                    object.put("lightMode", Boolean.valueOf(r.request().getParam("lightMode")));
                }
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_LINK_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }
    /**
     * Builds exactly the same payload as getStationLink, including the optional lightMode flag.
     * Only the routing key differs.
     */
    public Handler<RoutingContext> getDeeperStationLink(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("code", r.request().getParam("code"));
                object.put("stationType", Long.parseLong(r.request().getParam("stationType")));
                object.put("module", Authorized.getModule(r.request().headers()));
                if (r.request().getParam("lightMode") != null) {
                    object.put("lightMode", Boolean.valueOf(r.request().getParam("lightMode")));
                }
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_DEEPER_LINK_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Creates a link. The client's JSON body is the base of the payload, and the fields below are
     * put onto it.
     */
    public Handler<RoutingContext> addStationLink(Vertx vertx){
        return r ->  {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // JsonObject.put replaces existing keys, so any "user", "code" or "stationType" in
                // the body is overwritten. For example, body {"user":"x","links":[]} with header
                // user "u1" is sent as "user":"u1".
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("code", r.request().getParam("code"));
                // Same parsing rule as in getStationLink: the value must fit a long, and a missing
                // or malformed value throws before the RPC.
                object.put("stationType", Long.parseLong(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_LINK_CREATE(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the whole JSON body, for example the list of ids, with only the resolved user added
     * on top. A "user" key in the body is replaced.
     */
    public Handler<RoutingContext> getStationEventsByIds(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_EVENTS_BYIDS_ALL_READ(),
                        object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Builds its payload like addStationLink (body plus user, code and a long stationType) and
     * differs only in the routing key.
     */
    public Handler<RoutingContext> deleteStationLink(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("code", r.request().getParam("code"));
                object.put("stationType", Long.parseLong(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_LINK_DELETE(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * No user key goes into this payload; the user travels only as the sendRPC argument.
     */
    public Handler<RoutingContext> getLinkedStationsEvents(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("code", r.request().getParam("code"));
                // Integer.parseInt is used here, not Long.parseLong. A value beyond the int range,
                // such as "3000000000", throws NumberFormatException even though the link handlers
                // above would accept it.
                object.put("stationType", Integer.parseInt(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_ASSOCIATED_EVENTS_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Replaces a station's contributor links. The station id comes from the request parameter, and
     * the request body supplies the new list.
     */
    public Handler<RoutingContext> setContributorLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // The id is parsed as a Double, so "12" is encoded as 12.0 in the JSON. A missing
                // or non-numeric id throws before the RPC is sent.
                object.put("id", Double.valueOf(r.request().getParam("id")));
                // The body must parse as a JSON array. It is nested under "contributorLinks"
                // instead of being merged into the payload.
                object.put("contributorLinks", r.getBodyAsJsonArray());
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_QUALITOMETER_CONTRIBUTOR_UPDATE(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Takes no request parameters: the payload is only the user plus the module read from the
     * headers.
     */
    public Handler<RoutingContext> getPiezometryContributorLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_PIEZOMETER_CONTRIBUTOR_LINK_ALL_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the client's body unchanged. No user key is added, so the user reaches the RPC only
     * as a sendRPC argument.
     */
    public Handler<RoutingContext> verifyPredDataExists(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_VERIFY_POINTPREL_USED(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Lists monitored stations with a user-only payload. getProblems, getSolutions and
     * getProblemSolutionLinks below follow the same pattern and differ only in routing key.
     */
    public Handler<RoutingContext> getMonitoredStations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_MONITORED_READ(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Payload is {"user": ...} and the reply is passed through unchanged.
     */
    public Handler<RoutingContext> getProblems(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_PROBLEM_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same user-only payload as getProblems, sent with the solution routing key.
     */
    public Handler<RoutingContext> getSolutions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_SOLUTION_ALL_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same user-only payload again, sent with the problem-solution links routing key.
     */
    public Handler<RoutingContext> getProblemSolutionLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_PROBLEM_SOLUTION_LINKS_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * The payload carries only the user. The request body is not read by this method, so nothing
     * the client sends in it is included in this RPC.
     */
    public Handler<RoutingContext> updateProblemsSolutions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_PROBLEM_SOLUTION_UPDATE(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Only stationType goes into the payload, parsed with Integer.valueOf; a value outside the int
     * range or a missing value throws before sending. The user is not in the payload.
     */
    public Handler<RoutingContext> getAllContributorLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("stationType", Integer.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_CONTRIBUTOR_LINK_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Identical payload to getAllContributorLinks; only the routing key differs.
     */
    public Handler<RoutingContext> getAllAccessibilitiesLinks(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("stationType", Integer.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_ACCESSIBILITIES_LINK_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Merges the JSON body with stationType.
     */
    public Handler<RoutingContext> getWatermassLinksWithNames(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                // stationType is put as the raw string, not parsed, so "1" is encoded as the
                // string "1" and not the number 1. A missing parameter is stored as a null value,
                // and a "stationType" in the body is overwritten.
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_WATERMASS_LINKS_WITH_NAMES(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same construction as getWatermassLinksWithNames: body plus raw-string stationType, different
     * routing key.
     */
    public Handler<RoutingContext> getAquiferLinksWithNames(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_AQUIFER_LINKS_WITH_NAMES(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same construction again, body plus raw-string stationType, sent with the min/max level
     * statistics key.
     */
    public Handler<RoutingContext> getLevelMinMaxStats(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("stationType", r.request().getParam("stationType"));
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_LEVEL_MIN_MAX_STATS(),
                        object.encode(),
                        (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Mixes two encodings: stationType stays a raw string while contributorType is parsed with
     * Integer.valueOf. For example, "2" and "5" are sent as
     * {"stationType":"2","contributorType":5}.
     */
    public Handler<RoutingContext> getStationContributors(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("stationType", r.request().getParam("stationType"));
                object.put("contributorType", Integer.valueOf(r.request().getParam("contributorType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_CONTRIBUTORS_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->  ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Renames the keys for the RPC: the stationType parameter is sent as "typeStation" and
     * stationId as "idStation", both parsed as longs. This handler and all later ones pass the
     * reply to getStatusResponse instead of ending the response directly.
     */
    public Handler<RoutingContext> getIAEauLearning(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("typeStation", Long.parseLong(r.request().getParam("stationType")));
                object.put("idStation", Long.parseLong(r.request().getParam("stationId")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_IAEAU_LEARNING_READ(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * The user is stored under "login", not "user", and replaces any "login" already present in
     * the body.
     */
    public Handler<RoutingContext> addIAEauLearning(Vertx vertx){
        return r ->  {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("login", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_IAEAU_LEARNING_CREATE(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same payload as addIAEauLearning (body plus "login"); only the routing key differs.
     */
    public Handler<RoutingContext> updateIAEauLearning(Vertx vertx){
        return r ->  {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("login", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_IAEAU_LEARNING_UPDATE(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Unlike the other handlers, the payload is built before the user check.
     */
    public Handler<RoutingContext> getAllExportTmp(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            JsonObject object = new JsonObject();
            // stationType is optional here and stays a raw string when present. When absent, the
            // key is omitted instead of being stored as null.
            if (r.request().getParam("stationType") != null) {
                object.put("stationType", r.request().getParam("stationType"));
            }
            // When user is null this puts a null value, but that object is then discarded by the
            // 403 branch and never sent.
            object.put("user", user);
            if(user != null)
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.EXPORT_TMP_ALL_READ(),
                    object.encode(),
                    (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the body as received, with no user key added.
     */
    public Handler<RoutingContext> launchExportTmp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.EXPORT_TMP_RUN(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Like launchExportTmp, the body is forwarded unchanged and only the routing key differs.
     */
    public Handler<RoutingContext> deleteExportTmp(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.EXPORT_TMP_DELETE(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends the contact both flattened and nested. For body {"name":"n"}, id "4", stationType "1"
     * and user "u1", the payload is
     * {"name":"n","id":4,"contact":{"name":"n"},"stationType":"1","user":"u1"}.
     */
    public Handler<RoutingContext> updateStationNewContact(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                // The top level starts from a copy, so the id, stationType and user keys put on it
                // do not end up inside the nested "contact" object.
                JsonObject object = r.getBodyAsJson().copy();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("contact", r.getBodyAsJson());
                // String.valueOf of a missing parameter gives the four-character string "null",
                // not a JSON null. The String.valueOf calls in the map-situation handlers below
                // behave the same way.
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                object.put("user", user);
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_CONTACT_CREATE_OFFLINE(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * The whole body is nested under "mapSituation". date must parse as a long, and a missing or
     * non-numeric date throws before sending.
     */
    public Handler<RoutingContext> getMapSituationResults(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("mapSituation", r.getBodyAsJson());
                object.put("date", Long.valueOf(r.request().getParam("date")));
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_RESULTS(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * The mapId parameter is sent under the key "id" as an int, and month is parsed as a long.
     */
    public Handler<RoutingContext> getMapSituationResultsDates(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("mapId")));
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                object.put("month", Long.valueOf(r.request().getParam("month")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_RESULTS_DATES(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Keeps the parameter names as keys: stationId and mapId as ints and stationType as a string.
     */
    public Handler<RoutingContext> getMapSituationStationResults(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();

                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                object.put("mapId", Integer.valueOf(r.request().getParam("mapId")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_RESULTS_STATION(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * maxDate is optional and is added as a long only when present. stationId is required and
     * throws when missing or not an int.
     */
    public Handler<RoutingContext> getMapSituationLastResults(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();

                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                // The null check keeps an absent maxDate out of the payload, so the key is missing
                // rather than null.
                if(r.request().getParam("maxDate") != null)
                    object.put("maxDate", Long.valueOf(r.request().getParam("maxDate")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_RESULTS_STATION_LAST(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * The payload is only stationType as a string, so a missing parameter is sent as "null".
     */
    public Handler<RoutingContext> getAllMapSituations(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Sends stationType as a string and the map situation id as an int.
     */
    public Handler<RoutingContext> getMapSituationStats(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_GET_STATS(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Body plus stationType. A "stationType" inside the body is replaced by the request
     * parameter's string form.
     */
    public Handler<RoutingContext> updateMapSituation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_UPDATE(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Same construction as updateMapSituation (body plus stationType string) with the create
     * routing key.
     */
    public Handler<RoutingContext> createMapSituation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_CREATE(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Reads no body: the id and stationType request parameters alone identify the map situation to
     * launch.
     */
    public Handler<RoutingContext> launchMapSituation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_LAUNCH(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Body plus stationType string, with the delete routing key.
     */
    public Handler<RoutingContext> deleteMapSituation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("stationType", String.valueOf(r.request().getParam("stationType")));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.MAP_SITUATION_DELETE(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getStatusResponse(r.response(), body));
            }else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Merges the body with both the user and the module from the headers, replacing those keys if
     * the body already has them.
     */
    public Handler<RoutingContext> getAllStationLinks(Vertx vertx){
        return r ->  {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                object.put("user", user);
                object.put("module", Authorized.getModule(r.request().headers()));
                RabbitmqUtil.sendRPC(
                    r.request().absoluteURI(),
                    user,
                    r.request().headers(),
                    StationRouting.STATION_PROD_LINKS_ALL_READ(),
                    object.encode(),
                    (routingKey, body) ->   ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Forwards the body unchanged with no user key, and passes the reply through as-is.
     */
    public Handler<RoutingContext> getPredMeasures(Vertx vertx){
        return r ->  {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(
                        r.request().absoluteURI(),
                        user,
                        r.request().headers(),
                        StationRouting.STATION_PRED_MEASURES_READ(),
                        object.encode(),
                        (routingKey, body) ->   ResponseUtil.getResponse(r.response()).end(body));
            }
            else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Creates the handler object on the first call, while the field is still null, and returns
     * that same object on every later call.
     */
    public static StationHandler getInstance() {
        if(instance == null)
            instance = new StationHandler();
        return instance;
    }
}
