/*
 * Pairs a receiver string with a captcha string; the two-argument constructor sets both at once,
 * while the no-argument form leaves both null for the setters to fill.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 验证码及其接收方(手机号或邮箱)
 */
public class ReceiverAndCaptchaBean {

    private String receiver;
    private String captcha;

    public ReceiverAndCaptchaBean() {
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public ReceiverAndCaptchaBean(String receiver, String captcha) {
        this.receiver = receiver;
        this.captcha = captcha;
    }
}
