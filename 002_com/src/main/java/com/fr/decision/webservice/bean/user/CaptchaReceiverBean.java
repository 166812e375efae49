/*
 * Bundles the six strings a captcha request may carry: a username, a type, a receiver and three
 * separate tokens. All are null until set and none is validated here, so the bean alone does not
 * say which of them a given request must supply.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 发送或校验验证码的请求
 */
public class CaptchaReceiverBean {

    private String username;
    private String type;
    private String receiver;
    /**
     * token, captchaSendToken and sliderToken are independent fields; setting one leaves the
     * others untouched.
     */
    private String token;
    private String captchaSendToken;
    private String sliderToken;

    public CaptchaReceiverBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCaptchaSendToken() {
        return captchaSendToken;
    }

    public void setCaptchaSendToken(String captchaSendToken) {
        this.captchaSendToken = captchaSendToken;
    }

    public String getSliderToken() {
        return sliderToken;
    }

    public void setSliderToken(String sliderToken) {
        this.sliderToken = sliderToken;
    }
}
