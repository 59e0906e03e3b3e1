/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "cms.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class CmsRouting {

    public static String BOOKMARK_ALL_READ() { return "cms.bookmark.all.read"; }
    public static String BOOKMARK_CREATE() { return "cms.bookmark.create"; }
    public static String BOOKMARK_DELETE() { return "cms.bookmark.delete"; }
    public static String CATEGORY_ALL_READ() { return "cms.category.all.read"; }
    public static String CATEGORY_CREATE() { return "cms.category.create"; }
    public static String CATEGORY_DELETE() { return "cms.category.delete"; }
    public static String CATEGORY_READ() { return "cms.category.read"; }
    public static String CATEGORY_UPDATE() { return "cms.category.update"; }
    public static String CMS_ALL_READ() { return "cms.cms.all.read"; }
    public static String CMS_CATEGORY_READ() { return "cms.cms.category.read"; }
    public static String CMS_CREATE() { return "cms.cms.create"; }
    public static String CMS_DELETE() { return "cms.cms.delete"; }
    public static String CMS_DESCRIPTION_CREATE() { return "cms.cms.description.create"; }
    public static String CMS_DESCRIPTION_DELETE() { return "cms.cms.description.delete"; }
    public static String CMS_DESCRIPTION_READ() { return "cms.cms.description.read"; }
    public static String CMS_DUPLICATE() { return "cms.cms.duplicate"; }
    public static String CMS_FACEBOOK_POST() { return "cms.cms.facebook.post"; }
    public static String CMS_FOLLOWER_CREATE() { return "cms.cms.follower.create"; }
    public static String CMS_FOLLOWER_DELETE() { return "cms.cms.follower.delete"; }
    public static String CMS_FOLLOWER_READ() { return "cms.cms.follower.read"; }
    public static String CMS_LANG_READ() { return "cms.cms.lang.read"; }
    public static String CMS_MAIL_POST() { return "cms.cms.mail.post"; }
    public static String CMS_MESSAGE_ARCHIVE() { return "cms.cms.message.archive"; }
    public static String CMS_MESSAGE_CREATE() { return "cms.cms.message.create"; }
    public static String CMS_MESSAGE_READ() { return "cms.cms.message.read"; }
    public static String CMS_MODEL_SEND() { return "cms.cms.model.send"; }
    public static String CMS_OBSTACLE_READ() { return "cms.cms.obstacle.read"; }
    public static String CMS_OBSTACLE_UPDATE() { return "cms.cms.obstacle.update"; }
    public static String CMS_PING() { return "cms.cms.ping"; }
    public static String CMS_READ() { return "cms.cms.read"; }
    public static String CMS_REGENERATE() { return "cms.cms.regenerate"; }
    public static String CMS_SEND() { return "cms.cms.send"; }
    public static String CMS_STATION_READ() { return "cms.cms.station.read"; }
    public static String CMS_STATION_UPDATE() { return "cms.cms.station.update"; }
    public static String CMS_SURVEY_VISIT() { return "cms.cms.survey.visit"; }
    public static String CMS_SURVEY_VISIT_OFFLINE() { return "cms.cms.survey.visit.offline"; }
    public static String CMS_TEST_SMS() { return "cms.cms.test.sms"; }
    public static String CMS_TIDE_GAUGE_READ() { return "cms.cms.tide.gauge.read"; }
    public static String CMS_TIDE_GAUGE_UPDATE() { return "cms.cms.tide.gauge.update"; }
    public static String CMS_UPDATE() { return "cms.cms.update"; }
    public static String CMS_WITHOUT_WP_ALL_READ() { return "cms.cms.without.wp.all.read"; }
    public static String DOCUMENTS_STATS_ALL_READ() { return "cms.documents.stats.all.read"; }
    public static String DOCUMENTS_STATS_CREATE() { return "cms.documents.stats.create"; }
    public static String DOCUMENTS_STATS_LOGIN_READ() { return "cms.documents.stats.login.read"; }
    public static String DOCUMENTS_STATS_MODULE_READ() { return "cms.documents.stats.module.read"; }
    public static String MODEL_ALL_READ() { return "cms.model.all.read"; }
    public static String MODEL_CREATE() { return "cms.model.create"; }
    public static String MODEL_DELETE() { return "cms.model.delete"; }
    public static String MODEL_EXPORT() { return "cms.model.export"; }
    public static String MODEL_OBSTACLE_CREATE() { return "cms.model.obstacle.create"; }
    public static String MODEL_OBSTACLE_READ() { return "cms.model.obstacle.read"; }
    public static String MODEL_OBSTACLE_UPDATE() { return "cms.model.obstacle.update"; }
    public static String MODEL_PLAY() { return "cms.model.play"; }
    public static String MODEL_READ() { return "cms.model.read"; }
    public static String MODEL_STATION_CREATE() { return "cms.model.station.create"; }
    public static String MODEL_STATION_READ() { return "cms.model.station.read"; }
    public static String MODEL_STATION_UPDATE() { return "cms.model.station.update"; }
    public static String MODEL_TIDE_GAUGE_CREATE() { return "cms.model.tide.gauge.create"; }
    public static String MODEL_TIDE_GAUGE_READ() { return "cms.model.tide.gauge.read"; }
    public static String MODEL_TIDE_GAUGE_UPDATE() { return "cms.model.tide.gauge.update"; }
    public static String MODEL_UPDATE() { return "cms.model.update"; }
    public static String SCHEDULER_ALL_READ() { return "cms.scheduler.all.read"; }
    public static String SCHEDULER_LAST_READ() { return "cms.scheduler.last.read"; }
    public static String SCHEDULER_READ() { return "cms.scheduler.read"; }
    public static String SURVEY_ANSWER_UPDATE() { return "cms.survey.answer.update"; }
    public static String SURVEY_INSTALLATION_READ() { return "cms.survey.installation.read"; }
    public static String SURVEY_READ() { return "cms.survey.read"; }
}
