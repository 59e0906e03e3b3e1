package fr.belrabex.apigateway.campaign.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.apigateway.util.HandlerUtil;
import fr.belrabex.rabbitmq.api.constant.CampaignRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Class to handle campaign routes
 */
public class CampaignHandler {

    private static CampaignHandler instance;

    /**
     * Get class instance
     * @return CampaignHandler instance
     */
    public static CampaignHandler getInstance() {
        if (instance == null) {
            instance = new CampaignHandler();
        }
        return instance;
    }

    /**
     * Handler to get all campaigns
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getAll(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("stationType", HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get a campaign by its id
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to access this station campaigns

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get a station campaigns
     * @param vertx Vertx instance
     * @param stationType station type
     * @return result of the execution
     */
    public Handler<RoutingContext> getByStation(Vertx vertx, Long stationType) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("stationType", stationType);
                object.put("id", Double.valueOf(r.request().getParam("id")));
                object.put("user", user);
                //TODO check user right to access this station campaigns

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_BY_STATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get all campaigns progress
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getAllProgress(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("stationType", HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_PROGRESS_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get a campaign progress
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getProgress(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("stationType", HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));
                //TODO check user right to access this station campaigns

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_PROGRESS_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to create a campaign
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> insert(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("stationType", HandlerUtil.getStationTypeLong(r.request().getParam("stationType")));
                object.put("campaign", r.getBodyAsJson());
                //TODO check user right to access this station campaigns and insert this campaign for this station type

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_CREATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to update a campaign
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> update(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                object.put("campaign", r.getBodyAsJson());
                //TODO check user right to update this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_UPDATE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to delete a campaign
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> delete(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("user", user);
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to delete this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get a campaign edilabo file
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getEDILABOFile(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to access this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.EDILABO_FILE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get a campaign files
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getQualityFiles(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to access this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_FILE_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get campaign visits
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getCampaignVisits(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("idCampaign", Integer.valueOf(r.request().getParam("idCampaign")));

                //TODO check user right to access this campaign visits
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_VISIT_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to get installations campaigns
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> getInstallationCampaigns(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();

                object.put("user", user);

                JsonObject queryParams = new JsonObject();
                boolean hasQueryParams = false;

                if (r.request().getParam("search") != null) {
                    queryParams.put("search", String.valueOf(r.request().getParam("search")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("startDate") != null) {
                    queryParams.put("startDate", String.valueOf(r.request().getParam("startDate")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("endDate") != null) {
                    queryParams.put("endDate", String.valueOf(r.request().getParam("endDate")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("campaignType") != null) {
                    queryParams.put("campaignType", Integer.valueOf(r.request().getParam("campaignType")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("campaignStatus") != null) {
                    queryParams.put("campaignStatus", Integer.valueOf(r.request().getParam("campaignStatus")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("installationType") != null) {
                    queryParams.put("installationType", Integer.valueOf(r.request().getParam("installationType")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("city") != null) {
                    queryParams.put("city", String.valueOf(r.request().getParam("city")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("category") != null) {
                    queryParams.put("category", Integer.valueOf(r.request().getParam("category")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("deadline") != null) {
                    queryParams.put("deadline", Integer.valueOf(r.request().getParam("deadline")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("interventionType") != null) {
                    queryParams.put("interventionType", Integer.valueOf(r.request().getParam("interventionType")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("responsible") != null) {
                    queryParams.put("responsible", Integer.valueOf(r.request().getParam("responsible")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("actionsStatus") != null) {
                    queryParams.put("actionsStatus", Integer.valueOf(r.request().getParam("actionsStatus")));
                    hasQueryParams = true;
                }

                if (hasQueryParams) {
                    object.put("queryParams", queryParams);
                }
                object.put("user", user);

                //TODO check user right to access these installation campaigns
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_INSTALLATION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handles getting campaign visits every action
     * @param vertx The vertx object
     * @return result of the execution
     */
    public Handler<RoutingContext> getCampaignsActions(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                JsonObject queryParams = new JsonObject();
                boolean hasQueryParams = false;

                if (r.request().getParam("search") != null) {
                    queryParams.put("search", String.valueOf(r.request().getParam("search")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("startDate") != null) {
                    queryParams.put("startDate", String.valueOf(r.request().getParam("startDate")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("endDate") != null) {
                    queryParams.put("endDate", String.valueOf(r.request().getParam("endDate")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("campaignType") != null) {
                    queryParams.put("campaignType", Integer.valueOf(r.request().getParam("campaignType")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("campaignStatus") != null) {
                    queryParams.put("campaignStatus", Integer.valueOf(r.request().getParam("campaignStatus")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("installationType") != null) {
                    queryParams.put("installationType", Integer.valueOf(r.request().getParam("installationType")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("city") != null) {
                    queryParams.put("city", String.valueOf(r.request().getParam("city")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("category") != null) {
                    queryParams.put("category", Integer.valueOf(r.request().getParam("category")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("deadline") != null) {
                    queryParams.put("deadline", Integer.valueOf(r.request().getParam("deadline")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("interventionType") != null) {
                    queryParams.put("interventionType", Integer.valueOf(r.request().getParam("interventionType")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("responsible") != null) {
                    queryParams.put("responsible", Integer.valueOf(r.request().getParam("responsible")));
                    hasQueryParams = true;
                }
                if (r.request().getParam("actionsStatus") != null) {
                    queryParams.put("actionsStatus", Integer.valueOf(r.request().getParam("actionsStatus")));
                    hasQueryParams = true;
                }

                if (hasQueryParams) {
                    object.put("queryParams", queryParams);
                }
                object.put("user", user);

                //TODO check user right to access this campaign visits
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_VISIT_ACTION_ALL_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to delete a visit
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> deleteVisit(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("idInstallation", Integer.valueOf(r.request().getParam("idInstallation")));
                object.put("idCampaign", Integer.valueOf(r.request().getParam("idCampaign")));

                //TODO check user right to delete this campaign visit
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_VISIT_DELETE(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to unlink an operation from a campaign
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> unlinkOperation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to update this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_UNLINK_OPERATION(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to link an operation to a campaign
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> linkOperation(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to update this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_LINK_OPERATION(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to follow up quality campaign progress
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> qualityFollowUp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("id", Integer.valueOf(r.request().getParam("id")));
                //TODO check user right to access this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_QUALITY_FOLLOW_UP_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }

    /**
     * Handler to follow up quality campaign planning progress
     * @param vertx Vertx instance
     * @return result of the execution
     */
    public Handler<RoutingContext> planningFollowUp(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null) {
                JsonObject object = new JsonObject();
                object.put("campaignId", Double.valueOf(r.request().getParam("campaignId")));
                object.put("planningId", Long.valueOf(r.request().getParam("planningId")));
                //TODO check user right to access this campaign

                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), CampaignRouting.CAMPAIGN_PLANNING_FOLLOW_UP_READ(), object.encode(),
                        (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else
                ResponseUtil.getResponse(r.response(), 403).end();
        };
    }
}
