/*
 * Plain data carrier with no logic: each value moves only through its getter and setter, with no
 * checks and no defaults.
 */
package com.fr.dp.datasource.connection;

/**
 * A public dataset connection as the connection pages send and show it.
 */
public class PublicDatasetConnectionBean {

    private String host;

    private String port;

    private String username;

    private String password;

    private String url;

    /**
     * A boxed Long, so null can mean "not set" and stays distinct from every number, 0 included;
     * the other values are plain strings, the port among them.
     */
    private Long maxWait;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(Long maxWait) {
        this.maxWait = maxWait;
    }
}
