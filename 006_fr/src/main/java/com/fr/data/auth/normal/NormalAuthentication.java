/*
 * Username-and-password authentication: it reports NORMAL as its type and leaves the credentials
 * to Authentication.
 */
package com.fr.data.auth.normal;

import com.fr.data.auth.Authentication;
import com.fr.data.auth.AuthenticationType;

/**
 * 用户名密码认证
 */
public class NormalAuthentication extends Authentication {

    private static final long serialVersionUID = 7618232436124066214L;

    public NormalAuthentication() {
    }

    public NormalAuthentication(String username, String password) {
        super(username, password);
    }

    @Override
    public AuthenticationType type() {
        return AuthenticationType.NORMAL;
    }

    @Override
    public String toString() {
        // Only the user name goes into the text; the password is left out.
        return "[NormalAuthentication][User:" + getUsername() + "]";
    }
}
