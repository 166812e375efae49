/*
 * Plain holder for a submitted captcha: token, captcha text, validity and origin, filled through
 * setters; the no-argument constructor leaves the strings null and validity 0.
 */
package com.fr.decision.webservice.bean.authentication;

/**
 * 登录时提交的验证码
 */
public class LoginCaptchaBean {

    private String token;
    private String captcha;
    private int validity;
    private String origin;

    public LoginCaptchaBean() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
