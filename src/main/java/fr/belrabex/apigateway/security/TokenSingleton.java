/*
 * Keeps user tokens in a static map keyed by token string, loaded from the file at TOKEN_MAP_PATH
 * on first access and rewritten whole, as a serialized ListUserToken, after calls that add or
 * remove entries. Timeout and alterability updates change the map in memory only, so they reach
 * the file with the next write. Expired entries are purged before lookups by login and source.
 */
package fr.belrabex.apigateway.security;

import static fr.belrabex.apigateway.util.ConfUtil.getEnv;

import fr.belrabex.rabbitmq.api.UserToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class TokenSingleton {
    private static Map<String, UserToken> tokenMap = null;

    /**
     * A missing file yields an empty map; read or class errors are printed and also yield an empty
     * map, so the gateway continues without tokens. Entries are keyed by each UserToken's token
     * field.
     */
    private static Map<String, UserToken> readMapFromFile() {
        try {
            String tokenMapPath = getEnv("TOKEN_MAP_PATH");
            ListUserToken list;
            try (FileInputStream fileIn = new FileInputStream(tokenMapPath);
                 ObjectInputStream in = new ObjectInputStream(fileIn)) {
                list = (ListUserToken) in.readObject();
            }

            Map<String, UserToken> newMap = new HashMap<>();
            list.list.forEach(userToken -> newMap.put(userToken.token, userToken));
            return newMap;
        } catch (FileNotFoundException e) {
            return new HashMap<>();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error while readding token map");
            return new HashMap<>();
        } catch (ClassNotFoundException c) {
            System.out.println("ListUserToken class not found");
            c.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Replaces the file contents with every current value; a write error is only printed.
     */
    private static void setMapToFile() {
        try {
            String tokenMapPath = getEnv("TOKEN_MAP_PATH");
            ListUserToken list = new ListUserToken(new ArrayList<>(tokenMap.values()));
            try (FileOutputStream fileOut = new FileOutputStream(tokenMapPath);
                 ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
                out.writeObject(list);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the map on the first call and returns the same instance afterwards; every other method
     * reaches the map through here.
     */
    public static Map<String, UserToken> getMap() {
        if (tokenMap == null) {
            tokenMap = TokenSingleton.readMapFromFile();
            return tokenMap;
        } else {
            return tokenMap;
        }
    }

    public static UserToken getUserToken(String token) {
        return getMap().get(token);
    }

    /**
     * Returns an absolute expiry time in milliseconds: now plus LOGIN_TIMEOUT minutes, so "30"
     * gives now + 30 minutes, or now + 12 hours when it is unset or empty; a non-numeric value
     * throws NumberFormatException.
     */
    private static long getTimeout() {
        if (StringUtils.isEmpty(getEnv("LOGIN_TIMEOUT"))) {
            return new DateTime().plusHours(12).getMillis();
        }
        return new DateTime().plusMinutes(Integer.parseInt(getEnv("LOGIN_TIMEOUT"))).getMillis();
    }

    public static void setToken(String token, String login, String sourceType, String ip, boolean alterable) {
        getMap()
            .put(
                token,
                new UserToken(
                    login,
                    token,
                    getTimeout(),
                    sourceType,
                    ip,
                    alterable
                )
            );
        TokenSingleton.setMapToFile();
    }

    public static void removeToken(String token) {
        getMap().remove(token);
        TokenSingleton.setMapToFile();
    }

    /**
     * Requires the token to be present; the entry is changed in place and reaches the file only
     * with the next write.
     */
    public static void updateTokenTimeout(String token) {
        UserToken u = getMap().get(token);
        u.endDate = TokenSingleton.getTimeout();
        getMap().put(token, u);
    }

    /**
     * Applicative tokens get a ten-year expiry, an empty ip and alterable false, so getUser
     * returns their login without re-checking them.
     */
    public static void setTokenApplicative(String login, String token, String sourceType) {
        getMap().put(
                token,
                new UserToken(
                    login,
                    token,
                    new DateTime().plusYears(10).getMillis(),
                    sourceType,
                    "",
                    false
                )
        );
        TokenSingleton.setMapToFile();
    }

    public static void updateTokenToNoAlterable(String token) {
        UserToken u = getMap().get(token);
        u.endDate = new DateTime().plusYears(10).getMillis();
        u.alterable = false;
        getMap().put(token, u);
    }

    /**
     * Drops every entry whose endDate is in the past, without writing the file.
     */
    private static void purgeTimoutToken() {
        getMap().entrySet().removeIf(u -> new DateTime().getMillis() > u.getValue().endDate);
    }

    public static Boolean tokenWithSourceExists(String login, String sourceType) {
        purgeTimoutToken();
        return getMap().values().stream().anyMatch(u -> u.login.equals(login) && u.sourceType.equals(sourceType));
    }

    /**
     * Removes all tokens of that login and source after purging expired ones, then writes the
     * file, which also persists the purge.
     */
    public static void removeTokenWithSource(String login, String sourceType) {
        purgeTimoutToken();
        getMap().entrySet().removeIf(item -> item.getValue().login.equals(login) && item.getValue().sourceType.equals(sourceType));
        TokenSingleton.setMapToFile();
    }
}
