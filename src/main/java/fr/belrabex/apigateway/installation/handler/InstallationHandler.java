/*
 * Exposes installation, borehole, event, analysis and import routes as factory methods that each
 * return a Vert.x Handler<RoutingContext>, taken from the shared instance that getInstance creates
 * on first use. Most handlers pass the request straight to a GenericHandler helper together with
 * one InstallationRouting key. The others read the caller with Authorized.getUser, answer 403 when
 * there is none, and build a JsonObject from path parameters, body and caller. They then call
 * RabbitmqUtil.sendRPC with the request URI, caller, headers, key and encoded payload. The
 * callback given to sendRPC writes the reply body to the same response once it arrives.
 */
package fr.belrabex.apigateway.installation.handler;

import fr.belrabex.apigateway.GenericHandler;
import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.InstallationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

/**
 * Handle installation queries: each route's path parameters and body become an RPC message on the
 * route's own installation routing key, and the reply becomes the response.
 */
public class InstallationHandler {
    /**
     * Shared instance handed out by getInstance; it stays null until the first call and holds no
     * per-request state, since each request lives only in the RoutingContext a handler closure
     * receives.
     */
    private static InstallationHandler instance;

    /**
     * Runs no caller check: the RPC goes out under the fixed user "ping-user" with an empty
     * payload, so the route answers with whatever the installation side replies through
     * getStatusResponse.
     */
    public Handler<RoutingContext> ping(Vertx vertx) {
        return r -> RabbitmqUtil.sendRPC(r.request().absoluteURI(), "ping-user", r.request().headers(),
                InstallationRouting.INSTALLATION_PING(), "",
                (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
    }

    public Handler<RoutingContext> getAll(Vertx vertx) {
        // Each one-line handler differs from its neighbours only in the GenericHandler helper it
        // picks and the InstallationRouting key it passes, so adding a route of this shape means
        // choosing both.
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_ALL_READ());
    }

    public Handler<RoutingContext> getListSpecific(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_LIST_SPECIFIC_READ());
    }

    /**
     * Wraps the body instead of sending it as is. For a body {"page":1} from caller u1, the
     * payload is {"installationTableInput":{"page":1,"user":"u1"},"module":m}, where m is what
     * Authorized.getModule reads from the headers. The caller goes inside the input object, not at
     * the top level.
     */
    public Handler<RoutingContext> getInstallationTable(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // The body must decode to a JSON object, because the caller is put straight into
                // the returned object.
                JsonObject installationTableInput = r.getBodyAsJson();
                installationTableInput.put("user", user);
                object.put("installationTableInput", installationTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));

                // The reply is written with getResponse(...).end(body) rather than
                // getStatusResponse, so the body is returned unchanged under the default status
                // that getResponse sets up.
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_TABLE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                // Without a caller no message is sent and the response ends empty with 403.
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getAllWithGeo(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_GEO_ALL_READ());
    }

    public Handler<RoutingContext> getAllBssCode(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_BSS_CODE_ALL_READ());
    }

    public Handler<RoutingContext> getExploitationInstallationWithGeo(Vertx vertx) {
        // sendWithId is the helper used by routes whose path carries an id; sendWithUser is used
        // by list reads that need only the caller.
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_EXPLOITATION_GEO_READ());
    }

    public Handler<RoutingContext> getAllWithGeoOutput(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_GEO_OUTPUT_ALL_READ());
    }

    public Handler<RoutingContext> getAllAAC(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_AAC_ALL_READ());
    }

    public Handler<RoutingContext> getAllByIds(Vertx vertx) {
        // sendBody is used where the whole request body is the query, such as a list of ids.
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_BY_IDS_READ());
    }

    public Handler<RoutingContext> getMaterielsByInstallations(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_MATERIELS_READ());
    }

    public Handler<RoutingContext> getAllEvents(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_EVENT_ALL_READ());
    }

    public Handler<RoutingContext> getEventsToClose(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_EVENT_TO_CLOSE_READ());
    }

    public Handler<RoutingContext> getInstallationTypes(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_TYPES_ALL_READ());
    }

    /**
     * Expects a JSON array body, which is sent whole under "types" next to the caller.
     */
    public Handler<RoutingContext> updateInstallationTypes(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // getBodyAsJsonArray is used, so a body that is a JSON object rather than an array
                // will not fit here.
                object.put("types", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_TYPES_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Takes both installation ids from the path. For /…/12/…/7 the payload is
     * {"user":u,"fromInstallationId":12,"toInstallationId":7}, numbers rather than strings because
     * of Integer.valueOf.
     */
    public Handler<RoutingContext> mergeInstallation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                // Integer.valueOf throws NumberFormatException when the parameter is missing or
                // not a decimal integer, so the handler stops before anything is sent.
                object.put("fromInstallationId", Integer.valueOf(r.request().getParam("fromInstallationId")));
                object.put("toInstallationId", Integer.valueOf(r.request().getParam("toInstallationId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_MERGE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> changeBssCode(Vertx vertx) {
        // Body-only routes: the request body is handed over with the key and nothing is added
        // here.
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_BSS_CODE_UPDATE());
    }

    public Handler<RoutingContext> testRabbit(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_RABBIT_TEST());
    }

    /**
     * The "code" path parameter stays a string, unlike the numeric ids elsewhere, so any value,
     * even a non-numeric one, reaches the RPC as text.
     */
    public Handler<RoutingContext> getInstallationsAssociatedEvents(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("code", r.request().getParam("code"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_ASSOCIATED_EVENTS_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> getInstallationsSituation(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_SITUATION_READ());
    }

    public Handler<RoutingContext> getEventsByCampaign(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_EVENT_BY_CAMPAIGN_ALL_READ());
    }

    /**
     * Same shape as getInstallationTable: the caller is put inside the body under
     * "boreholeTableInput", the module sits at the top level, and the reply is ended unchanged
     * rather than passed through getStatusResponse.
     */
    public Handler<RoutingContext> getBoreholeTable(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                // As with the installation table, the body must decode to a JSON object for the
                // put that follows.
                JsonObject boreholeTableInput = r.getBodyAsJson();
                boreholeTableInput.put("user", user);
                object.put("boreholeTableInput", boreholeTableInput);
                object.put("module", Authorized.getModule(r.request().headers()));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_BOREHOLE_TABLE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateBoreholeCasings(Vertx vertx) {
        // Each borehole part (casings, lithologies, aquifers, comments, drillings) has an update
        // and a delete handler that pass the same part name and differ only in the routing key.
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_CASINGS_UPDATE(), "casings");
    }

    public Handler<RoutingContext> deleteBoreholeCasings(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_CASINGS_DELETE(), "casings");
    }

    public Handler<RoutingContext> updateBoreholeLithologies(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_LITHOLOGIES_UPDATE(), "lithologies");
    }

    public Handler<RoutingContext> deleteBoreholeLithologies(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_LITHOLOGIES_DELETE(), "lithologies");
    }

    public Handler<RoutingContext> updateBoreholeAquifers(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_AQUIFERS_UPDATE(), "aquifers");
    }

    public Handler<RoutingContext> deleteBoreholeAquifers(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_AQUIFERS_DELETE(), "aquifers");
    }

    public Handler<RoutingContext> updateBoreholeComments(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_COMMENTS_UPDATE(), "comments");
    }

    public Handler<RoutingContext> deleteBoreholeComments(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_COMMENTS_DELETE(), "comments");
    }

    public Handler<RoutingContext> updateBoreholeDrillings(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_DRILLINGS_UPDATE(), "drillings");
    }

    public Handler<RoutingContext> deleteBoreholeDrillings(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_DRILLINGS_DELETE(), "drillings");
    }

    public Handler<RoutingContext> get(Vertx vertx) {
        // Single installation read by the id in the path.
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_READ());
    }

    public Handler<RoutingContext> updateInstallationUsages(Vertx vertx) {
        // Installation usages, contributor links, arrangements and cartography data follow the
        // same update/delete pairing as the borehole parts.
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_USAGES_UPDATE(), "usages");
    }

    public Handler<RoutingContext> deleteInstallationUsages(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_USAGES_DELETE(), "usages");
    }

    public Handler<RoutingContext> updateInstallationContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_CONTRIBUTOR_LINKS_UPDATE(), "contributorLinks");
    }

    public Handler<RoutingContext> deleteInstallationContributorLinks(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_CONTRIBUTOR_LINKS_DELETE(), "contributorLinks");
    }

    public Handler<RoutingContext> updateInstallationArrangements(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_ARRANGEMENTS_UPDATE(), "arrangements");
    }

    public Handler<RoutingContext> deleteInstallationArrangements(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_ARRANGEMENTS_DELETE(), "arrangements");
    }

    public Handler<RoutingContext> updateInstallationCartographyData(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_CARTOGRAPHY_DATA_UPDATE(), "cartographyData");
    }

    public Handler<RoutingContext> deleteInstallationCartographyData(Vertx vertx) {
        return r -> GenericHandler.sendWithIdAndBody(vertx, r, InstallationRouting.INSTALLATION_CARTOGRAPHY_DATA_DELETE(), "cartographyData");
    }

    public Handler<RoutingContext> getEvents(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_EVENT_BY_INSTALLATION_ALL_READ());
    }

    /**
     * Needs two numeric path parameters. For id 3 and eventId 15 the payload is
     * {"user":u,"id":3,"eventId":15}. Either value failing Integer.valueOf stops the handler
     * before the send.
     */
    public Handler<RoutingContext> getEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_EVENT_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * Builds the same payload as getEvent and sends it on the event-delete key instead.
     */
    public Handler<RoutingContext> deleteEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_EVENT_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    /**
     * The payload carries eventId, stationId and, under "email", the JSON array body. It has no
     * "user" field, so the caller reaches sendRPC only as its own argument.
     */
    public Handler<RoutingContext> sendEvent(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("eventId", Integer.valueOf(r.request().getParam("eventId")));
                object.put("stationId", Integer.valueOf(r.request().getParam("stationId")));
                // The body must be a JSON array, since it is read with getBodyAsJsonArray.
                object.put("email", r.getBodyAsJsonArray());

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_EVENT_SEND_BY_MAIL(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> updateContact(Vertx vertx) {
        // sendBodyWithKeys takes the body along with the named keys, here only "id".
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, InstallationRouting.INSTALLATION_CONTACT_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> updateLocalisation(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, InstallationRouting.INSTALLATION_LOCALISATION_UPDATE(), List.of("id"));
    }

    public Handler<RoutingContext> updateEvent(Vertx vertx) {
        // An event update names both "id" and "eventId", matching the two path parameters read by
        // getEvent.
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, InstallationRouting.INSTALLATION_EVENT_UPDATE(), List.of("id", "eventId"));
    }

    public Handler<RoutingContext> createEvent(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, InstallationRouting.INSTALLATION_EVENT_CREATE(), List.of("id"));
    }

    public Handler<RoutingContext> getAnalysis(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_READ());
    }

    public Handler<RoutingContext> getAnalysisByType(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_BY_TYPE_READ());
    }

    public Handler<RoutingContext> getAnalysisByIds(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_BY_IDS_READ());
    }

    public Handler<RoutingContext> getInstallationAnalysisStats(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_STATS_READ());
    }

    public Handler<RoutingContext> getInstallationAnalysisParameters(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_PARAMETERS_READ());
    }

    public Handler<RoutingContext> getAnalysisCriterias(Vertx vertx) {
        return r -> GenericHandler.sendBodyWithKeys(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_CRITERIAS_READ(), List.of("id"));
    }

    public Handler<RoutingContext> createAnalysis(Vertx vertx) {
        // sendWithBody is given the key name under which this route's body belongs, here
        // "analysis".
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_ANALYSIS_CREATE(), "analysis");
    }

    public Handler<RoutingContext> getAllBoreholes(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_ALL_READ());
    }

    public Handler<RoutingContext> getBorehole(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_READ());
    }

    public Handler<RoutingContext> getAssociated(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_ASSOCIATED_ALL_READ());
    }

    public Handler<RoutingContext> create(Vertx vertx) {
        // create, update and delete of an installation all use the name "installation" and differ
        // only in the routing key.
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_CREATE(), "installation");
    }

    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_UPDATE(), "installation");
    }

    public Handler<RoutingContext> updateLinks(Vertx vertx) {
        // All link updates (installation, borehole, capture, lifting, pumping, treatment) go
        // through sendLinks, so the caller check and payload shape live in one place.
        return r -> sendLinks(r, InstallationRouting.INSTALLATION_LINKS_UPDATE());
    }

    public Handler<RoutingContext> updateBorehole(Vertx vertx) {
        // Sub-object updates for borehole, capture, lifting, pumping, treatment and network pass
        // the generic name "data".
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_BOREHOLE_UPDATE(), "data");
    }

    public Handler<RoutingContext> updateBoreholeLinks(Vertx vertx) {
        return r -> sendLinks(r, InstallationRouting.INSTALLATION_BOREHOLE_LINKS_UPDATE());
    }

    public Handler<RoutingContext> getCapture(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_CAPTURE_READ());
    }

    public Handler<RoutingContext> updateCapture(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_CAPTURE_UPDATE(), "data");
    }

    public Handler<RoutingContext> updateCaptureLinks(Vertx vertx) {
        return r -> sendLinks(r, InstallationRouting.INSTALLATION_CAPTURE_LINKS_UPDATE());
    }

    public Handler<RoutingContext> getLifting(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_LIFTING_READ());
    }

    public Handler<RoutingContext> updateLifting(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_LIFTING_UPDATE(), "data");
    }

    public Handler<RoutingContext> updateLiftingLinks(Vertx vertx) {
        return r -> sendLinks(r, InstallationRouting.INSTALLATION_LIFTING_LINKS_UPDATE());
    }

    public Handler<RoutingContext> getPumping(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_PUMPING_READ());
    }

    public Handler<RoutingContext> updatePumping(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_PUMPING_UPDATE(), "data");
    }

    public Handler<RoutingContext> updatePumpingLinks(Vertx vertx) {
        return r -> sendLinks(r, InstallationRouting.INSTALLATION_PUMPING_LINKS_UPDATE());
    }

    public Handler<RoutingContext> getTreatment(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_TREATMENT_READ());
    }

    public Handler<RoutingContext> updateTreatment(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_TREATMENT_UPDATE(), "data");
    }

    public Handler<RoutingContext> updateTreatmentLinks(Vertx vertx) {
        return r -> sendLinks(r, InstallationRouting.INSTALLATION_TREATMENT_LINKS_UPDATE());
    }

    public Handler<RoutingContext> getNetwork(Vertx vertx) {
        return r -> GenericHandler.sendWithId(vertx, r, InstallationRouting.INSTALLATION_NETWORK_READ());
    }

    public Handler<RoutingContext> updateNetwork(Vertx vertx) {
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_NETWORK_UPDATE(), "data");
    }

    public Handler<RoutingContext> getContrbutorLink(Vertx vertx) {
        return r -> GenericHandler.sendWithUser(vertx, r, InstallationRouting.INSTALLATION_CONTRIBUTOR_LINK_ALL_READ());
    }

    /**
     * The "department" path parameter is sent as a raw string with the caller. Nothing here checks
     * its format, so the import side receives exactly what was in the path.
     */
    public Handler<RoutingContext> infoTerreImport(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if (user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("department", r.request().getParam("department"));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                        InstallationRouting.INSTALLATION_INFO_TERRE_IMPORT(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    public Handler<RoutingContext> importInstallationDescription(Vertx vertx) {
        return r -> GenericHandler.sendBody(vertx, r, InstallationRouting.INSTALLATION_DESCRIPTION_IMPORT());
    }

    public Handler<RoutingContext> delete(Vertx vertx) {
        // Deletion uses sendWithBody with "installation", so the installation to remove comes from
        // the body and not from the path.
        return r -> GenericHandler.sendWithBody(vertx, r, InstallationRouting.INSTALLATION_DELETE(), "installation");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static InstallationHandler getInstance() {
        if (instance == null) {
            instance = new InstallationHandler();
        }
        return instance;
    }

    /** Sends the body under "links"; the reply goes through getStatusResponse. */
    private static void sendLinks(RoutingContext r, String routingKey) {
        // Same caller check as the inline handlers, so a missing caller on any link route yields
        // 403.
        String user = Authorized.getUser(r.request().headers());
        if (user != null) {
            JsonObject object = new JsonObject();
            // The body must decode to a JSON object; it is nested whole under "links".
            object.put("links", r.getBodyAsJson());
            object.put("user", user);

            // The callback names its first argument key because a lambda parameter cannot reuse
            // the name of the enclosing routingKey parameter.
            RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(),
                    routingKey, object.encode(),
                    (key, body) -> ResponseUtil.getStatusResponse(r.response(), body));
        } else {
            // Ends with an empty 403 when no caller was found, before any payload is built.
            ResponseUtil.getResponse(r.response(), 403).end();
        }
    }
}
