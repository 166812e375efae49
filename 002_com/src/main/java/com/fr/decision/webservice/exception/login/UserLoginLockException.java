/*
 * Signals a locked login; the lock duration arrives as a string and doubles as the message, and
 * errorCode returns a fixed code.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户登录已锁定
 */
public class UserLoginLockException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the no-arg constructor is used; it is stored as text and never parsed as a number.
     */
    private String lockMinutes;

    public UserLoginLockException() {
        super();
    }

    public UserLoginLockException(String lockMinutes) {
        super(lockMinutes);
        this.lockMinutes = lockMinutes;
    }

    public String getLockMinutes() {
        return lockMinutes;
    }

    @Override
    public String errorCode() {
        return "21300024";
    }
}
