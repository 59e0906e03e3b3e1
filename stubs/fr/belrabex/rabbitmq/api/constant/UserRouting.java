/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "user.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class UserRouting {

    public static String USER_AQUADB_CREATED() { return "user.user.aquadb.created"; }
    public static String USER_KEYFIGURES_ALL_READ() { return "user.user.keyfigures.all.read"; }
    public static String USER_LAST_MESSAGES() { return "user.user.last.messages"; }
    public static String USER_LAYER_ALL_READ() { return "user.user.layer.all.read"; }
    public static String USER_LAYER_READ() { return "user.user.layer.read"; }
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
}
