/*
 * Carries the token to replace and a timeout held as a long; an unset timeout reads as 0 and an
 * unset token as null.
 */
package com.fr.decision.webservice.bean.config;

/**
 * 刷新 token 的请求
 */
public class RefreshTokenBean {

    private String oldToken;
    private long tokenTimeOut;

    public RefreshTokenBean() {
    }

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public long getTokenTimeOut() {
        return tokenTimeOut;
    }

    public void setTokenTimeOut(long tokenTimeOut) {
        this.tokenTimeOut = tokenTimeOut;
    }
}
