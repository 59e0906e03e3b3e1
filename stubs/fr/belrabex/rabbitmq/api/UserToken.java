/*
 * Replacement (stubs/) for the user token of the unpublished messaging library: a signed-in
 * token, written with the token map to TOKEN_MAP_PATH.
 */
package fr.belrabex.rabbitmq.api;

import java.io.Serializable;

public class UserToken implements Serializable {
    private static final long serialVersionUID = 1L;

    public String login;
    public String token;
    /** End of validity, in milliseconds since the epoch. */
    public long endDate;
    public String sourceType;
    public String ip;
    /** Whether the end of validity moves on with each use. */
    public boolean alterable;

    public UserToken(String login, String token, long endDate, String sourceType, String ip, boolean alterable) {
        this.login = login;
        this.token = token;
        this.endDate = endDate;
        this.sourceType = sourceType;
        this.ip = ip;
        this.alterable = alterable;
    }
}
