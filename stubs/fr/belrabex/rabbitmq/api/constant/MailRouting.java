/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "mail.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class MailRouting {

    public static String MAIL_ADMIN_SEND() { return "mail.mail.admin.send"; }
    public static String MAIL_PING() { return "mail.mail.ping"; }
    public static String MAIL_SUPPORT_SEND() { return "mail.mail.support.send"; }
}
