/*
 * Plain data carrier with no logic: values go in and out only through the getters and setters,
 * with no checks and no defaults, so any of them may be null.
 */
package com.fr.dp.datasource.connection;

/**
 * An Elasticsearch connection as the connection pages send and show it.
 */
public class ElasticSearchConnectionConfBean {

    private String host;

    /**
     * Held as text, not a number, so an empty or non-numeric port is kept exactly as given.
     */
    private String port;

    private String username;

    private String password;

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
}
