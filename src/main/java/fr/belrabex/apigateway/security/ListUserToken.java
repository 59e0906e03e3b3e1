package fr.belrabex.apigateway.security;

import fr.belrabex.rabbitmq.api.UserToken;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper used to persist the user tokens to a file.
 */
public class ListUserToken implements Serializable {
    public List<UserToken> list;

    public ListUserToken(List<UserToken> list) {
        this.list = list;
    }
}
