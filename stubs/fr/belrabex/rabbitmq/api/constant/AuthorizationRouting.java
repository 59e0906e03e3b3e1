/*
 * Replacement for the routing-key constants of the unpublished messaging library
 * (stubs/): one key per name that the gateway calls, "authorization.<name, lower case, '_' as '.'>".
 */
package fr.belrabex.rabbitmq.api.constant;

public final class AuthorizationRouting {

    public static String AUTHORIZATION_JOURNAL_ADD() { return "authorization.authorization.journal.add"; }
    public static String AUTHORIZATION_JOURNAL_GET() { return "authorization.authorization.journal.get"; }
    public static String AUTHORIZATION_PING() { return "authorization.authorization.ping"; }
    public static String AUTHORIZATION_SQL_EXEC() { return "authorization.authorization.sql.exec"; }
    public static String AUTHORIZATION_SQL_GET() { return "authorization.authorization.sql.get"; }
    public static String AUTHORIZATION_SQL_SELECT() { return "authorization.authorization.sql.select"; }
    public static String AUTHORIZATION_SQL_SELECT_LIST() { return "authorization.authorization.sql.select.list"; }
}
