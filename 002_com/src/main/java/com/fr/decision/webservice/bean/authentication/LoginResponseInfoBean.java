/*
 * Result of a successful login: access token, optional redirect, username and validity.
 */
package com.fr.decision.webservice.bean.authentication;

/**
 * 登录成功的返回: token、跳转地址、用户名和有效期类型
 */
public class LoginResponseInfoBean {

    private String accessToken;
    private OriginUrlResponseBean url;
    private String username;
    private int validity;

    public LoginResponseInfoBean() {
    }

    /**
     * Delegates with url null, so the response carries no origin to return to.
     */
    public LoginResponseInfoBean(String accessToken, String username, int validity) {
        this(accessToken, null, username, validity);
    }

    /**
     * All four values are stored as given, with no checks.
     */
    public LoginResponseInfoBean(String accessToken, OriginUrlResponseBean url, String username, int validity) {
        this.accessToken = accessToken;
        this.url = url;
        this.username = username;
        this.validity = validity;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public OriginUrlResponseBean getUrl() {
        return url;
    }

    public void setUrl(OriginUrlResponseBean url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
