/*
 * Third-party login input: username, password and the external token, filled by setters; each
 * stays null until set.
 */
package com.fr.decision.webservice.bean.authentication;

/**
 * 第三方认证登录请求
 */
public class ThirdAuthInfoBean {

    private String username;
    private String password;
    /**
     * Carries the token issued by the external system.
     */
    private String thirdToken;

    public ThirdAuthInfoBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }
}
