/*
 * Raised when a password change is refused because the user is already logged in; it adds no state
 * to the base exception, and errorCode always reports the same fixed code.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户已登录, 不能修改密码
 */
public class UserLoginAlreadyAndCanNotChangePasswordException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserLoginAlreadyAndCanNotChangePasswordException() {
        super();
    }

    public UserLoginAlreadyAndCanNotChangePasswordException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300027";
    }
}
