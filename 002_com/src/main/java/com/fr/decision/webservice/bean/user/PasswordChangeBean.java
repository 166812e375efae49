/*
 * Carries one password change: the username, old and new passwords, a captcha token and two flags,
 * encrypted and supportCustomEncrypt, that both default to false.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 修改密码的请求
 */
public class PasswordChangeBean {

    private String username;
    private String oldPassword;
    private String newPassword;
    /**
     * The two flags are independent booleans; nothing here stops supportCustomEncrypt from being
     * true while encrypted is false, so readers must handle each combination.
     */
    private boolean encrypted;
    private boolean supportCustomEncrypt;
    /**
     * Stays null when the request carries no captcha token; the bean does not require one.
     */
    private String captchaToken;

    public PasswordChangeBean() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isSupportCustomEncrypt() {
        return supportCustomEncrypt;
    }

    public void setSupportCustomEncrypt(boolean supportCustomEncrypt) {
        this.supportCustomEncrypt = supportCustomEncrypt;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}
