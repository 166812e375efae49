/*
 * Issues and checks HS256 tokens signed by the platform itself. createJWT writes the claims as
 * JSON, joins the fixed Base64URL header and body with a dot, and appends the HMAC-SHA256
 * signature of that text. parseJWT recomputes the signature over the first two parts and compares
 * it with the third. Only after that does it decode the claims and check the expiry. The signing
 * key comes from SecurityConfig when one is configured, and from a random per-process key
 * otherwise; tokens signed with that random key cannot be verified by another process or after a
 * restart.
 */
package com.fr.security;

import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台自己签发和校验的 JWT (HS256)
 */
public class JwtUtils {

    /**
     * 默认有效期 10 分钟, 用于验证码、临时修改密码等短时凭证
     */
    public static final long DEFAULT_TIMEOUT = 10 * 60 * 1000L;

    private static final String SUBJECT = "sub";
    private static final String ISSUED_AT = "iat";
    private static final String EXPIRATION = "exp";
    private static final String DESCRIPTION = "description";

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder DECODER = Base64.getUrlDecoder();
    /**
     * The header JSON is encoded once and put at the front of every token this class creates.
     */
    private static final String HEADER = ENCODER.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    /**
     * 未配置签名密钥时, 本进程内使用的随机密钥
     */
    private static final byte[] PROCESS_KEY = new byte[32];

    static {
        // Filled once when the class loads, so the key differs between processes and between runs.
        new SecureRandom().nextBytes(PROCESS_KEY);
    }

    private JwtUtils() {
    }

    /**
     * token 的声明
     */
    public static class Claims extends HashMap<String, Object> {

        private static final long serialVersionUID = 1L;

        public String getSubject() {
            Object subject = get(SUBJECT);
            return subject == null ? null : subject.toString();
        }

        /**
         * @return 过期时间(毫秒), 没有时为-1
         */
        public long getExpiration() {
            Object exp = get(EXPIRATION);
            // The exp claim holds seconds and is returned as milliseconds, so exp 600 gives
            // 600000. A missing or non-numeric exp gives -1, which parseJWT treats as never
            // expiring.
            return exp instanceof Number ? ((Number) exp).longValue() * 1000L : -1L;
        }
    }

    public static String createDefaultJWT(String subject) {
        // A ten-minute token with only the sub, iat and exp claims.
        return createJWT(subject, new HashMap<>(), DEFAULT_TIMEOUT);
    }

    public static String createDefaultJWT(String subject, String description, long timeout) {
        Map<String, Object> claims = new HashMap<>();
        claims.put(DESCRIPTION, description);
        return createJWT(subject, claims, timeout);
    }

    /**
     * @param subject 主体, 一般为用户名
     * @param claims  其他声明
     * @param timeout 有效期(毫秒), 不大于0表示不过期
     * @return 签名后的 token
     */
    public static String createJWT(String subject, Map<String, Object> claims, long timeout) {
        // The caller's claims are copied first and sub, iat and exp are put afterwards, so any
        // caller values under those keys are overwritten. The caller's map is not changed.
        Map<String, Object> payload = new LinkedHashMap<>();
        if (claims != null) {
            payload.putAll(claims);
        }
        long now = System.currentTimeMillis();
        payload.put(SUBJECT, subject);
        // Stored in whole seconds; for example, now = 1000999 ms gives iat 1000.
        payload.put(ISSUED_AT, now / 1000L);
        // With a timeout of zero or less, no exp claim is written and the token never expires.
        if (timeout > 0) {
            payload.put(EXPIRATION, (now + timeout) / 1000L);
        }
        try {
            String body = ENCODER.encodeToString(MAPPER.writeValueAsBytes(payload));
            String content = HEADER + "." + body;
            return content + "." + ENCODER.encodeToString(sign(content));
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 校验签名和有效期并解析声明
     *
     * @param jwt token
     * @return 声明
     * @throws IllegalArgumentException 格式错误、签名不符或已过期
     */
    public static Claims parseJWT(String jwt) {
        if (jwt == null) {
            throw new IllegalArgumentException("Token is empty");
        }
        // String.split drops trailing empty strings, so "a.b." yields two parts and is rejected as
        // malformed.
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Token is malformed");
        }
        // The signature is checked before the payload is decoded, so JSON from a token with a
        // wrong signature is never parsed.
        byte[] expected = sign(parts[0] + "." + parts[1]);
        byte[] actual;
        try {
            actual = DECODER.decode(parts[2]);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Token is malformed", e);
        }
        // Arrays of different lengths do not match, so a shortened signature is rejected here.
        if (!MessageDigest.isEqual(expected, actual)) {
            throw new IllegalArgumentException("Token signature does not match");
        }
        Claims claims;
        try {
            // Claims is a HashMap, so Jackson fills it directly with every JSON field; iat and exp
            // come back as Integer or Long.
            claims = MAPPER.readValue(DECODER.decode(parts[1]), Claims.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("Token is malformed", e);
        }
        long expiration = claims.getExpiration();
        // Compares against the current time in milliseconds, which is why getExpiration converts
        // from seconds.
        if (expiration > 0 && expiration < System.currentTimeMillis()) {
            throw new IllegalArgumentException("Token expired");
        }
        return claims;
    }

    /**
     * A new Mac is created on each call, and the key is fetched again each time. If the configured
     * key changes, tokens signed earlier no longer match.
     */
    private static byte[] sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(), "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static byte[] key() {
        String configured = null;
        try {
            // Throwable is caught so that signing still works while the configuration is not yet
            // available.
            configured = SecurityConfig.getInstance().getPrivateSHA256TokenKey();
        } catch (Throwable ignore) {
            // 配置未就绪时使用进程内密钥
        }
        // A null or empty configured key falls back to the per-process key.
        if (configured == null || configured.isEmpty()) {
            return PROCESS_KEY;
        }
        return configured.getBytes(StandardCharsets.UTF_8);
    }
}
