/*
 * Raised when a name contains forbidden special characters; it keeps no fields, and its errorCode
 * override returns one fixed code.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 名称中含有不允许的特殊字符
 */
public class SpecialCharProhibitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public SpecialCharProhibitException() {
        super();
    }

    public SpecialCharProhibitException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300001";
    }
}
