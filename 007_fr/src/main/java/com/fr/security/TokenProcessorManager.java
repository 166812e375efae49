/*
 * Holds the token processor the platform currently uses. Callers get it through
 * getCurrentProcessor. The default implementation delegates to JwtUtils, and setCurrentProcessor
 * can replace it.
 */
package com.fr.security;

import java.util.Map;

/**
 * 当前使用的 token 处理器, 默认为平台自签的 JWT
 */
public class TokenProcessorManager {

    private static final TokenProcessor DEFAULT = new TokenProcessor() {
        @Override
        public String generateToken(String username, Map<String, Object> claims, long timeout) {
            return JwtUtils.createJWT(username, claims, timeout);
        }

        @Override
        public boolean checkTokenExpired(String token) {
            // Returns true only when the token parses with a valid signature and has not expired.
            // Null, malformed, forged or expired tokens all return false.
            try {
                JwtUtils.parseJWT(token);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        @Override
        public String getUsername(String token) {
            // Unlike checkTokenExpired, an invalid token here throws IllegalArgumentException.
            return JwtUtils.parseJWT(token).getSubject();
        }

        @Override
        public Object getParam(String token, String key) {
            return JwtUtils.parseJWT(token).get(key);
        }

        @Override
        public Object getParam(String token, String key, Object defaultValue) {
            // A missing key and a key stored with a null value both give defaultValue.
            Object value = getParam(token, key);
            return value == null ? defaultValue : value;
        }
    };

    /**
     * Volatile, so a replacement processor is seen by all threads on their next call.
     */
    private static volatile TokenProcessor current = DEFAULT;

    private TokenProcessorManager() {
    }

    public static TokenProcessor getCurrentProcessor() {
        return current;
    }

    public static void setCurrentProcessor(TokenProcessor processor) {
        // Passing null restores the JwtUtils-based default.
        current = processor == null ? DEFAULT : processor;
    }
}
