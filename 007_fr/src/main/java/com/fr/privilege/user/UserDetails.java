/*
 * Immutable holder of a user's name, stored password and roles, as read from user configuration.
 * The roles array is stored and returned as given, without copying, and may be null.
 */
package com.fr.privilege.user;

import com.fr.privilege.Authority;

import java.io.Serializable;

/**
 * 从用户配置中读出的用户: 用户名、密码和角色
 */
public class UserDetails implements User, Serializable {

    private static final long serialVersionUID = 1L;

    private final String username;
    private final String password;
    private final Authority[] authorities;

    public UserDetails(String username, String password, Authority[] authorities) {
        this.username = username;
        this.password = password;
        this.authorities = authorities;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public Authority[] getAuthorities() {
        return authorities;
    }
}
