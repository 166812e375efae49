/*
 * Plain data carrier with no logic: the seven string values pass in and out only through their
 * getters and setters, unchecked and without defaults, so any of them may be null.
 */
package com.fr.dp.datasource.connection;

/**
 * A SAP ERP (RFC) connection as the connection pages send and show it.
 */
public class SapErpConnectionBean {

    private String hostname;

    /**
     * Kept as text, so a value with leading zeros keeps them; the same holds for the client
     * number.
     */
    private String systemNumber;

    private String langCode;

    private String clientNumber;

    private String username;

    private String password;

    /**
     * Held like the other values as an opaque string; nothing here parses or checks it.
     */
    private String route;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getClientNumber() {
        return clientNumber;
    }

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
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

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }
}
