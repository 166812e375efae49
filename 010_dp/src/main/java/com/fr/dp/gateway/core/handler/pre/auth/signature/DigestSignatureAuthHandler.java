package com.fr.dp.gateway.core.handler.pre.auth.signature;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.auth.AuthHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.StringUtils;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks the request's Authorization header of the form
 * "HMAC-SHA256 Signature=xxx,Nonce=xxx,Timestamp=xxx". The timestamp (milliseconds) must lie
 * within VALID_PERIOD of the server time, the signature must be the Base64 HMAC-SHA256, keyed with
 * the app secret, of nonce, timestamp and request body joined by "\n", and a nonce is accepted only
 * once within VALID_PERIOD.
 */
public class DigestSignatureAuthHandler extends AuthHandler<DigestSignatureAuthConfigEntity> {

    static final String AUTHORIZATION_HEADER = "Authorization";

    static final String ALGORITHM_PREFIX = "HMAC-SHA256";

    private static final String HMAC_SHA256 = "HmacSHA256";

    private static final String SIGNATURE = "Signature";

    private static final String NONCE = "Nonce";

    private static final String TIMESTAMP = "Timestamp";

    /**
     * How far a request's timestamp may be from the server time; a nonce is kept twice as long.
     */
    private static final long VALID_PERIOD = 5 * 60 * 1000L;

    private static final String NONCE_KEY_PREFIX = "fdl_gateway_digest_nonce_";

    /**
     * Sets the key only when absent, with a TTL of ARGV[1] seconds; 1 when set, 0 when it was there.
     */
    private static final String NONCE_LUA_SCRIPT =
            "if redis.call('set', KEYS[1], 1, 'NX', 'EX', tonumber(ARGV[1])) then\n" +
                    "    return 1\n" +
                    "end\n" +
                    "return 0";

    /**
     * Nonces seen on this node with their expiry time (standalone mode).
     */
    private static final Map<String, Long> LOCAL_NONCES = new ConcurrentHashMap<>();

    private final DigestSignatureAuthConfigEntity configEntity;

    private final HandlerType<DigestSignatureAuthConfigEntity, DigestSignatureAuthHandler> handlerType;

    public DigestSignatureAuthHandler(DigestSignatureAuthConfigEntity configEntity,
                                      HandlerType<DigestSignatureAuthConfigEntity, DigestSignatureAuthHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        String authorization = context.getRequest().getHeader(AUTHORIZATION_HEADER);
        if (StringUtils.isEmpty(authorization)) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.MISSING_AUTHENTICATION);
            return;
        }
        Map<String, String> params = parseAuthorization(authorization.trim());
        String signature = params.get(SIGNATURE);
        String nonce = params.get(NONCE);
        String timestampText = params.get(TIMESTAMP);
        if (params.isEmpty() || StringUtils.isEmpty(signature) || StringUtils.isEmpty(nonce) || StringUtils.isEmpty(timestampText)) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.DIGEST_AUTH_FAILED);
            return;
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(timestampText);
        } catch (NumberFormatException e) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.INVALID_DIGEST_TIMESTAMP);
            return;
        }
        if (Math.abs(System.currentTimeMillis() - timestamp) > VALID_PERIOD) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.INVALID_DIGEST_TIMESTAMP);
            return;
        }
        String expected;
        try {
            expected = sign(configEntity.getSecret(), nonce + "\n" + timestampText + "\n" + context.getRequestBody());
        } catch (Exception e) {
            DPLogger.getLogger().error("Digest signature compute error", e);
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.DIGEST_AUTH_FAILED);
            return;
        }
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.SIGNATURE_NOT_MATCH);
            return;
        }
        if (!acquireNonce(nonce)) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.DUPLICATED_DIGEST_NONCE);
        }
    }

    /**
     * Reads "HMAC-SHA256 k1=v1,k2=v2" into a map; empty when the scheme is not HMAC-SHA256.
     */
    private static Map<String, String> parseAuthorization(String authorization) {
        Map<String, String> params = new HashMap<>();
        if (!authorization.startsWith(ALGORITHM_PREFIX)) {
            return params;
        }
        String rest = authorization.substring(ALGORITHM_PREFIX.length()).trim();
        for (String pair : rest.split(",")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        return params;
    }

    private static String sign(String secret, String content) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Records the nonce for twice VALID_PERIOD; false when it is already recorded. In cluster mode the
     * record is shared through the store, so every node refuses a replayed nonce.
     */
    private boolean acquireNonce(String nonce) {
        String key = NONCE_KEY_PREFIX + configEntity.getSecret() + "_" + nonce;
        if (DeployUtil.isClusterMode()) {
            final FineStore fineStore = FineStorePool.getInstance().getResource();
            try {
                Long result = (Long) fineStore.eval(NONCE_LUA_SCRIPT, 1, key, String.valueOf(2 * VALID_PERIOD / 1000));
                return result == 1;
            } catch (Exception e) {
                DPLogger.getLogger().error("Redis digest nonce check error", e);
                return false;
            } finally {
                fineStore.close();
            }
        }
        long now = System.currentTimeMillis();
        LOCAL_NONCES.values().removeIf(expireTime -> expireTime <= now);
        return LOCAL_NONCES.putIfAbsent(key, now + 2 * VALID_PERIOD) == null;
    }

    @Override
    public HandlerType<DigestSignatureAuthConfigEntity, DigestSignatureAuthHandler> getType() {
        return handlerType;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
