/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "user.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class UserRouting {

    public static String USER_ALLOW_SITES_CHECK() { return "user.user.allow.sites.check"; }
    public static String USER_ALL_READ() { return "user.user.all.read"; }
    public static String USER_APPLICATIVE_ALL_READ() { return "user.user.applicative.all.read"; }
    public static String USER_AQUADB_CREATED() { return "user.user.aquadb.created"; }
    public static String USER_BOOKMARK_ALL_READ() { return "user.user.bookmark.all.read"; }
    public static String USER_BOOKMARK_CREATE() { return "user.user.bookmark.create"; }
    public static String USER_BOOKMARK_DELETE() { return "user.user.bookmark.delete"; }
    public static String USER_CREATE() { return "user.user.create"; }
    public static String USER_DELETE() { return "user.user.delete"; }
    public static String USER_DEVICE_CREATE() { return "user.user.device.create"; }
    public static String USER_DUPLICATE() { return "user.user.duplicate"; }
    public static String USER_FILTER_STATION_ALL_READ() { return "user.user.filter.station.all.read"; }
    public static String USER_FILTER_STATION_CREATE() { return "user.user.filter.station.create"; }
    public static String USER_FILTER_STATION_DELETE() { return "user.user.filter.station.delete"; }
    public static String USER_FILTER_STATION_EXECUTE() { return "user.user.filter.station.execute"; }
    public static String USER_FILTER_STATION_PARAM_ALL_READ() { return "user.user.filter.station.param.all.read"; }
    public static String USER_FILTER_STATION_TMP_EXECUTE() { return "user.user.filter.station.tmp.execute"; }
    public static String USER_FILTER_STATION_UPDATE() { return "user.user.filter.station.update"; }
    public static String USER_HABILITATION_APPLICATION_ALL_READ() { return "user.user.habilitation.application.all.read"; }
    public static String USER_HABILITATION_OBSERVATORY_READ() { return "user.user.habilitation.observatory.read"; }
    public static String USER_HABILITATION_READ() { return "user.user.habilitation.read"; }
    public static String USER_HABILITATION_UPDATE() { return "user.user.habilitation.update"; }
    public static String USER_KEYFIGURES_ALL_READ() { return "user.user.keyfigures.all.read"; }
    public static String USER_KEYFIGURES_READ() { return "user.user.keyfigures.read"; }
    public static String USER_LAST_MESSAGES() { return "user.user.last.messages"; }
    public static String USER_LAYER_ALL_READ() { return "user.user.layer.all.read"; }
    public static String USER_LAYER_READ() { return "user.user.layer.read"; }
    public static String USER_LIGHT_ALL_READ() { return "user.user.light.all.read"; }
    public static String USER_MESSAGE_CMS_DELETE() { return "user.user.message.cms.delete"; }
    public static String USER_MESSAGE_CMS_READ() { return "user.user.message.cms.read"; }
    public static String USER_MESSAGE_CREATE() { return "user.user.message.create"; }
    public static String USER_MESSAGE_DELETE() { return "user.user.message.delete"; }
    public static String USER_MESSAGE_DEST_CONV_DELETE() { return "user.user.message.dest.conv.delete"; }
    public static String USER_MESSAGE_DEST_CREATE() { return "user.user.message.dest.create"; }
    public static String USER_MESSAGE_DEST_DELETE() { return "user.user.message.dest.delete"; }
    public static String USER_MESSAGE_DEST_ID_DELETE() { return "user.user.message.dest.id.delete"; }
    public static String USER_MESSAGE_DEST_ID_READ() { return "user.user.message.dest.id.read"; }
    public static String USER_MESSAGE_DEST_LOGINDEST_DELETE() { return "user.user.message.dest.logindest.delete"; }
    public static String USER_MESSAGE_DEST_LOGINDEST_READ() { return "user.user.message.dest.logindest.read"; }
    public static String USER_MESSAGE_DEST_LOGIN_DELETE() { return "user.user.message.dest.login.delete"; }
    public static String USER_MESSAGE_DEST_LOGIN_READ() { return "user.user.message.dest.login.read"; }
    public static String USER_MESSAGE_DEST_READ() { return "user.user.message.dest.read"; }
    public static String USER_MESSAGE_DEST_UPDATE() { return "user.user.message.dest.update"; }
    public static String USER_MESSAGE_LOGIN_DELETE() { return "user.user.message.login.delete"; }
    public static String USER_MESSAGE_LOGIN_READ() { return "user.user.message.login.read"; }
    public static String USER_MESSAGE_READ() { return "user.user.message.read"; }
    public static String USER_MESSAGE_UPDATE() { return "user.user.message.update"; }
    public static String USER_NOTIFICATION_MOBILE_ALL_READ() { return "user.user.notification.mobile.all.read"; }
    public static String USER_NOTIFICATION_SEND() { return "user.user.notification.send"; }
    public static String USER_PARAMETER_ALL_READ() { return "user.user.parameter.all.read"; }
    public static String USER_PARAMETER_CREATE() { return "user.user.parameter.create"; }
    public static String USER_PARAMETER_DELETE() { return "user.user.parameter.delete"; }
    public static String USER_PARAMETER_LOGIN_READ() { return "user.user.parameter.login.read"; }
    public static String USER_PARAMETER_LOGIN_UPDATE() { return "user.user.parameter.login.update"; }
    public static String USER_PARAMETER_SIEAU_ALL_READ() { return "user.user.parameter.sieau.all.read"; }
    public static String USER_PARAMETER_SIEAU_ALL_UPDATE() { return "user.user.parameter.sieau.all.update"; }
    public static String USER_PARAMETER_SIEAU_READ() { return "user.user.parameter.sieau.read"; }
    public static String USER_PARAMETER_SIEAU_UPDATE() { return "user.user.parameter.sieau.update"; }
    public static String USER_PARAMETER_UPDATE() { return "user.user.parameter.update"; }
    public static String USER_PASSWORD_LOGIN_UPDATE() { return "user.user.password.login.update"; }
    public static String USER_PASSWORD_UPDATE() { return "user.user.password.update"; }
    public static String USER_PING() { return "user.user.ping"; }
    public static String USER_PLAYEVOLUTION_ALL_READ() { return "user.user.playevolution.all.read"; }
    public static String USER_PLAYEVOLUTION_DELETE() { return "user.user.playevolution.delete"; }
    public static String USER_PLAYEVOLUTION_UPDATE() { return "user.user.playevolution.update"; }
    public static String USER_READ() { return "user.user.read"; }
    public static String USER_RIGHT_ALL_READ() { return "user.user.right.all.read"; }
    public static String USER_STATION_READ() { return "user.user.station.read"; }
    public static String USER_STATION_RIGHTS_CHECK() { return "user.user.station.rights.check"; }
    public static String USER_STATION_UPDATE() { return "user.user.station.update"; }
    public static String USER_STATISTIC_ALL_READ() { return "user.user.statistic.all.read"; }
    public static String USER_STATISTIC_CGU_READ() { return "user.user.statistic.cgu.read"; }
    public static String USER_STATISTIC_CMS_ALL_READ() { return "user.user.statistic.cms.all.read"; }
    public static String USER_STATISTIC_CMS_READ() { return "user.user.statistic.cms.read"; }
    public static String USER_STATISTIC_READ() { return "user.user.statistic.read"; }
    public static String USER_STATISTIC_STATION_ALL_READ() { return "user.user.statistic.station.all.read"; }
    public static String USER_STATISTIC_STATION_READ() { return "user.user.statistic.station.read"; }
    public static String USER_STATISTIC_USAGE_ALL_READ() { return "user.user.statistic.usage.all.read"; }
    public static String USER_STATISTIC_USAGE_READ() { return "user.user.statistic.usage.read"; }
    public static String USER_THEME_ASSIGN() { return "user.user.theme.assign"; }
    public static String USER_UPDATE() { return "user.user.update"; }
    public static String USER_VIEW_ALL_READ() { return "user.user.view.all.read"; }
    public static String USER_VIEW_CREATE() { return "user.user.view.create"; }
    public static String USER_VIEW_GENERIC_ALL_READ() { return "user.user.view.generic.all.read"; }
    public static String USER_VIEW_GENERIC_CREATE() { return "user.user.view.generic.create"; }
}
