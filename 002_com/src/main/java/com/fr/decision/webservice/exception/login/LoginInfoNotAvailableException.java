/*
 * Reports unusable login information, optionally carrying a LogExceptionContent that says how the
 * failure should be logged; only the two-argument constructor sets it.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.intelligence.LogExceptionContent;

/**
 * 登录信息不可用
 */
public class LoginInfoNotAvailableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    private LogExceptionContent content;

    public LoginInfoNotAvailableException() {
        super();
    }

    public LoginInfoNotAvailableException(String message) {
        super(message);
    }

    /**
     * Stores the given content by reference alongside the message; passing null here gives the
     * same result as the shorter constructors.
     */
    public LoginInfoNotAvailableException(String message, LogExceptionContent content) {
        super(message);
        this.content = content;
    }

    /**
     * @return 日志中如何记录本异常, 没有指定时为null
     */
    public LogExceptionContent getContent() {
        return content;
    }

    @Override
    public String errorCode() {
        return "21300019";
    }
}
