/*
 * Plain data carrier with no logic: every value goes in and out only through its getter and
 * setter, and nothing is checked, trimmed or defaulted.
 */
package com.fr.dp.datasource.connection;

/**
 * An FTP connection as the connection pages send and show it.
 */
public class FTPConnectionBean {

    private String type;

    private String hostname;

    /**
     * A primitive int, so a bean whose port was never set reports 0 rather than null; the
     * Elasticsearch and public dataset beans keep their port as a string instead.
     */
    private int port;

    private String username;

    private String password;

    /**
     * Stored as free text; nothing here checks it against a fixed set of values, and the same
     * holds for type and encoding.
     */
    private String mode;

    private String encoding;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
