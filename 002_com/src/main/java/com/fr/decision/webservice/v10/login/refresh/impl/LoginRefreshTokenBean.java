/*
 * Mutable holder passed through every step of the refresh chain. The caller fills the old token,
 * the requested timeout and the socket session id through the three-argument constructor. The
 * login-status step later adds the existing client bean.
 */
package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.webservice.bean.authentication.LoginClientBean;

/**
 * 刷新 token 时在各校验器间传递的信息
 */
public class LoginRefreshTokenBean {

    private String oldJwt;
    private long tokenTimeout;
    private String socketSessionId;
    private String username;
    /**
     * Null until the login-status step finds a LoginClientBean stored under oldJwt.
     */
    private LoginClientBean alreadyExistClientBean;

    /**
     * The no-arg form leaves every field null or zero. Its oldJwt stays null, so the login-status
     * step rejects the bean unless setOldJwt is called first.
     */
    public LoginRefreshTokenBean() {
    }

    public String getOldJwt() {
        return oldJwt;
    }

    public void setOldJwt(String oldJwt) {
        this.oldJwt = oldJwt;
    }

    public long getTokenTimeout() {
        return tokenTimeout;
    }

    public void setTokenTimeout(long tokenTimeout) {
        this.tokenTimeout = tokenTimeout;
    }

    public String getSocketSessionId() {
        return socketSessionId;
    }

    public void setSocketSessionId(String socketSessionId) {
        this.socketSessionId = socketSessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public LoginClientBean getAlreadyExistClientBean() {
        return alreadyExistClientBean;
    }

    public void setAlreadyExistClientBean(LoginClientBean alreadyExistClientBean) {
        this.alreadyExistClientBean = alreadyExistClientBean;
    }

    public LoginRefreshTokenBean(String oldJwt, long tokenTimeout, String socketSessionId) {
        this.oldJwt = oldJwt;
        this.tokenTimeout = tokenTimeout;
        this.socketSessionId = socketSessionId;
    }
}
