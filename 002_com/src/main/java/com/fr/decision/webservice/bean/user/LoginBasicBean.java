/*
 * Holds a cross-domain login request body: username, password, an int validity, a callback name
 * and an encrypted flag.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 跨域登录的请求体
 */
public class LoginBasicBean {

    private String username;
    private String password;
    /**
     * Left at 0 when the request does not supply it.
     */
    private int validity;
    /**
     * Defaults to the literal "callback" so a request that omits it still has a name; setting null
     * replaces the default.
     */
    private String callback = "callback";
    private boolean encrypted;

    public LoginBasicBean() {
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

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
