/*
 * Holds the new value together with a captcha and a captcha token as plain strings, each null
 * until its setter runs; the bean itself validates none of them.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 修改手机号或邮箱: 新值及验证码
 */
public class AccountChangeBean {

    private String newAttribute;
    private String captcha;
    private String captchaToken;

    public AccountChangeBean() {
    }

    public String getNewAttribute() {
        return newAttribute;
    }

    public void setNewAttribute(String newAttribute) {
        this.newAttribute = newAttribute;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
