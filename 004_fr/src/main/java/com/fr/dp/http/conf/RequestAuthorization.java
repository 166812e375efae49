/*
 * Plain settings holder that can be built empty and filled by setters, or all at once by the full
 * constructor; the four fields are stored side by side and nothing checks that the credentials fit
 * the chosen method.
 */
package com.fr.dp.http.conf;

/**
 * How an HTTP request authenticates: not at all, with basic user name and password, or with a
 * bearer token.
 */
public class RequestAuthorization {

    public enum AuthMethod {
        NONE,
        BASIC,
        TOKEN
    }

    /**
     * Null until set when built with the no-argument constructor, since no default is given.
     */
    private AuthMethod authMethod;

    private String username;

    private String password;

    private String token;

    public RequestAuthorization() {
    }

    public RequestAuthorization(AuthMethod authMethod, String username, String password, String token) {
        this.authMethod = authMethod;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    public AuthMethod getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(AuthMethod authMethod) {
        this.authMethod = authMethod;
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
