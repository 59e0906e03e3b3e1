/*
 * Puts SQL and journal operations behind a user check and forwards them over RabbitMQ RPC. Every
 * handler asks Authorized.getUser for a user and answers 403 without one. The exec, select and
 * selectInList handlers also need a six-digit time-based code in the body's "token" field.
 * verifToken checks it against codes from verify_code, and a mismatch gets 401. An accepted
 * request sends the user, the code as "jeton" and the request data to the consumer. The get and
 * journal handlers skip the code check and reply through getStatusResponse.
 */
package fr.belrabex.apigateway.auth.handler;

import fr.belrabex.apigateway.ResponseUtil;
import fr.belrabex.apigateway.rabbitmq.RabbitmqUtil;
import fr.belrabex.apigateway.security.Authorized;
import fr.belrabex.rabbitmq.api.constant.AuthorizationRouting;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.lang3.StringUtils;

public class ReqAuthHandler {
    /**
     * Created lazily by getInstance and then shared.
     */
    private static ReqAuthHandler instance;


    /**
     * Sends the body's "request" text for execution once both the user and the code pass.
     */
    public Handler<RoutingContext> exec(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                String token = String.valueOf(r.getBodyAsJson().getString("token"));
                if(token != null && verifToken(token, vertx)){
                    JsonObject object = new JsonObject();
                    object.put("user", user);
                    object.put("jeton", token);
                    // String.valueOf turns a missing field into the text "null", so the consumer
                    // always receives a string here.
                    object.put("request", String.valueOf(r.getBodyAsJson().getString("request")));
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AuthorizationRouting.AUTHORIZATION_SQL_EXEC(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
                }else{
                    ResponseUtil.getResponse(r.response(), 401).end();
                }
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Same checks as exec, routed to the select key.
     */
    public Handler<RoutingContext> select(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                String token = String.valueOf(r.getBodyAsJson().getString("token"));
                if(token != null && verifToken(token, vertx)){
                    JsonObject object = new JsonObject();
                    object.put("user", user);
                    object.put("jeton", token);
                    object.put("request", String.valueOf(r.getBodyAsJson().getString("request")));
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AuthorizationRouting.AUTHORIZATION_SQL_SELECT(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
                }else{
                    ResponseUtil.getResponse(r.response(), 401).end();
                }
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Same checks, but forwards "numberOfRequest" as a string instead of "request".
     */
    public Handler<RoutingContext> selectInList(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                String token = String.valueOf(r.getBodyAsJson().getString("token"));
                if(token != null && verifToken(token, vertx)){
                    JsonObject object = new JsonObject();
                    object.put("user", user);
                    object.put("jeton", token);
                    object.put("numberOfRequest", String.valueOf(r.getBodyAsJson().getString("numberOfRequest")));
                    RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AuthorizationRouting.AUTHORIZATION_SQL_SELECT_LIST(), object.encode(), (routingKey, body) -> ResponseUtil.getResponse(r.response()).end(body));
                }else{
                    ResponseUtil.getResponse(r.response(), 401).end();
                }
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }

        };
    }

    /**
     * Needs only a user; the payload is just {"user": ...}, with no code check.
     */
    public Handler<RoutingContext> get(Vertx vertx) {
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = new JsonObject();
                object.put("user", user);
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AuthorizationRouting.AUTHORIZATION_SQL_GET(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            }else{
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }



    // Accepts a time-based code from up to two 30-second steps before or after now
    private boolean verifToken(String code, Vertx vertx) {
        Base32 base32 = new Base32();
        byte[] decodedKey = ("TOTP_SECRET_PLACEHOLDER").getBytes();

        long timeMsec = System.currentTimeMillis();
        // Counts 30-second steps since the epoch, e.g. 90,000 ms is 90 s, which is step 3.
        long timeNo = (timeMsec / 1000L) / 30L;

        int window_size = 2;

        // With a window of 2, the loop tries steps timeNo-2 through timeNo+2, five codes in all;
        // at step 3 the codes of steps 1 to 5 are accepted.
        for (int i = -window_size; i <= window_size; ++i) {
            long hash;
            try {
                hash = verify_code(decodedKey, timeNo + i);
            } catch (Exception e) {
                // Any failure to compute the HMAC is printed and rethrown unchecked with only its
                // message, which aborts the request handler.
                e.printStackTrace();

                throw new RuntimeException(e.getMessage());
            }

            // Codes below 100000 are zero-padded, e.g. 1234 becomes "001234", so the client must
            // send all six digits.
            String hashStr = StringUtils.leftPad(String.valueOf(hash), 6, '0');
            if (code.equals(hashStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards the request body unchanged as the payload; the user is checked but not added to it.
     */
    public Handler<RoutingContext> getLogs(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AuthorizationRouting.AUTHORIZATION_JOURNAL_GET(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }


    /**
     * Same as getLogs, routed to the journal add key.
     */
    public Handler<RoutingContext> addLog(Vertx vertx){
        return r -> {
            String user = Authorized.getUser(r.request().headers());
            if(user != null){
                JsonObject object = r.getBodyAsJson();
                RabbitmqUtil.sendRPC(r.request().absoluteURI(), user, r.request().headers(), AuthorizationRouting.AUTHORIZATION_JOURNAL_ADD(), object.encode(), (routingKey, body) -> ResponseUtil.getStatusResponse(r.response(), body));
            } else {
                ResponseUtil.getResponse(r.response(), 403).end();
            }
        };
    }

    // HMAC-SHA1 one-time code truncated to six digits for the given time step
    private static int verify_code(byte[] key, long timeNo) throws NoSuchAlgorithmException, InvalidKeyException {

        byte[] data = new byte[8];
        long value = timeNo;
        // Writes timeNo into eight bytes big-endian, lowest byte last, e.g. step 3 becomes 00 00
        // 00 00 00 00 00 03.
        for (int i = 8; i-- > 0; value >>>= 8) {
            data[i] = (byte) value;
        }

        SecretKeySpec signKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        byte[] hash = mac.doFinal(data);

        // SHA-1 output is 20 bytes; the low four bits of the last byte pick an offset from 0 to
        // 15, so reading four bytes from it stays within index 18.
        int offset = hash[20 - 1] & 0xF;

        long truncatedHash = 0;
        // Joins the four bytes at the offset into one big-endian number.
        for (int i = 0; i < 4; ++i) {
            truncatedHash <<= 8;
            truncatedHash |= (hash[offset + i] & 0xFF);
        }

        // Clearing the top bit keeps the value non-negative, so the modulo then yields its last
        // six decimal digits, 0 to 999999.
        truncatedHash &= 0x7FFFFFFF;
        truncatedHash %= 1000000;

        return (int) truncatedHash;
    }


    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static ReqAuthHandler getInstance() {
        if( instance == null )
        {
            instance = new ReqAuthHandler();
        }

        return instance;
    }

}
