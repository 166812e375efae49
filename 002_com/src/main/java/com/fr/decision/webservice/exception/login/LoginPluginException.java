/*
 * Wraps a failure from a login plugin, keeping both the message and the underlying cause.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录插件出错
 */
public class LoginPluginException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginPluginException(String message, Throwable cause) {
        super(message);
        // The base constructor takes only a message, so the cause is attached here; getCause then
        // returns it.
        initCause(cause);
    }

    @Override
    public String errorCode() {
        return "21300035";
    }
}
