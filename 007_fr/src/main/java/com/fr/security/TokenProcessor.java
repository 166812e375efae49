package com.fr.security;

import java.util.Map;

/**
 * 登录 token 的签发与解析
 */
public interface TokenProcessor {

    /**
     * @param username 用户名
     * @param claims   附带的参数
     * @param timeout  有效期(毫秒)
     * @return token
     */
    String generateToken(String username, Map<String, Object> claims, long timeout);

    /**
     * @return token 签名正确且未过期时为 true
     */
    boolean checkTokenExpired(String token);

    String getUsername(String token);

    /**
     * @return token 中的参数, 没有时为null
     */
    Object getParam(String token, String key);

    Object getParam(String token, String key, Object defaultValue);
}
