/*
 * Login request body as bound from the client. It only holds values: nothing here checks, decrypts
 * or verifies the password, sign or slider token. The no-argument constructor leaves the strings
 * null, both flags false and validity 0.
 */
package com.fr.decision.webservice.bean.authentication;

/**
 * 登录请求
 */
public class LoginRequestInfoBean {

    private String username;
    private String password;
    /**
     * Only records the client's flag for the password text; any decryption happens elsewhere.
     */
    private boolean encrypted;
    private boolean supportCustomEncrypt;
    /**
     * An int sent by the client; it is echoed back in LoginResponseInfoBean's validity.
     */
    private int validity;
    private String sliderToken;
    private String origin;
    private String sign;
    /**
     * Null when the client sends no tenant.
     */
    private String tenantId;
    /**
     * deviceName and macAddress have the same names as the fields LoginClientBean fills through
     * setters.
     */
    private String deviceName;
    private String macAddress;

    public LoginRequestInfoBean() {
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

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public String getSliderToken() {
        return sliderToken;
    }

    public void setSliderToken(String sliderToken) {
        this.sliderToken = sliderToken;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
