/*
 * Maps the numeric login validity (-1 or -2) to a token lifetime in milliseconds and a cookie max
 * age in seconds. valueOf falls back to not remembered for any other number.
 */
package com.fr.decision.webservice.v10.login.validity;

import com.fr.decision.webservice.utils.DecisionServiceConstants;

/**
 * 登录有效期类型: 是否记住登录
 */
public enum LoginValidityType {

    /**
     * 不记住登录: token 按登录超时失效, cookie 随浏览器关闭失效
     */
    UNREMEMBERED_PASSWORD(-1, DecisionServiceConstants.LOGIN_TIMEOUT, DecisionServiceConstants.DEFAULT_COOKIE_LIFE),

    /**
     * 记住登录: token 与 cookie 在记住期限内有效
     */
    REMEMBERED_PASSWORD(-2, DecisionServiceConstants.REMEMBER_PASSWORD_LIFE,
            (int) (DecisionServiceConstants.REMEMBER_PASSWORD_LIFE / DecisionServiceConstants.MILLISECOND));

    private final int validity;
    private final long tokenTimeOut;
    /**
     * REMEMBERED_PASSWORD derives this from the remember lifetime divided by MILLISECOND,
     * truncated to int.
     */
    private final int tokenMaxAge;

    LoginValidityType(int validity, long tokenTimeOut, int tokenMaxAge) {
        this.validity = validity;
        this.tokenTimeOut = tokenTimeOut;
        this.tokenMaxAge = tokenMaxAge;
    }

    public int getValidity() {
        return validity;
    }

    /**
     * @return token 有效时长(毫秒)
     */
    public long tokenTimeOut() {
        return tokenTimeOut;
    }

    /**
     * @return cookie 的 maxAge(秒), -1 表示随浏览器关闭失效
     */
    public int tokenMaxAge() {
        return tokenMaxAge;
    }

    /**
     * @return 对应的类型, 未知值为不记住登录
     */
    public static LoginValidityType valueOf(int validity) {
        // Linear scan over both constants. For example, 0 or 5 match nothing and give
        // UNREMEMBERED_PASSWORD, so a request never fails on an unknown validity.
        for (LoginValidityType type : values()) {
            if (type.validity == validity) {
                return type;
            }
        }
        return UNREMEMBERED_PASSWORD;
    }
}
