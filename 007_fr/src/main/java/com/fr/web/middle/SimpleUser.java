/*
 * An immutable pair of user name and display name, created only through create, which stores both
 * values as given, including null.
 */
package com.fr.web.middle;

/**
 * 当前请求的登录用户: 用户名和显示名
 */
public class SimpleUser {

    private final String username;
    private final String displayName;

    private SimpleUser(String username, String displayName) {
        this.username = username;
        this.displayName = displayName;
    }

    public static SimpleUser create(String username, String displayName) {
        return new SimpleUser(username, displayName);
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }
}
