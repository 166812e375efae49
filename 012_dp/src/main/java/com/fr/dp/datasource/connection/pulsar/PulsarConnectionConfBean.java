/*
 * Carries a Pulsar connection between the connection pages and the program: the web service and
 * broker addresses, the encoding, an authentication type and the credential fields. The fields are
 * plain, unchecked values that start as null.
 */
package com.fr.dp.datasource.connection.pulsar;

import com.fr.dp.datasource.connection.pulsar.auth.PulsarAuthType;

/**
 * A Pulsar connection as the connection pages send and show it.
 */
public class PulsarConnectionConfBean {

    private String webServiceUrl;

    private String brokerUrl;

    private String encoding;

    private PulsarAuthType authType;

    /**
     * username and password match by name the fields of PulsarBasicAuthentication, which keeps its
     * password encrypted.
     */
    private String username;

    private String password;

    private String token;

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public PulsarAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(PulsarAuthType authType) {
        this.authType = authType;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
