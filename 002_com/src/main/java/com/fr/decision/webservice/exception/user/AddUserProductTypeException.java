/*
 * Signals failure to add a license type to a user; it has no fields of its own, and errorCode
 * always returns the same code.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 添加用户授权类型失败
 */
public class AddUserProductTypeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public AddUserProductTypeException() {
        super();
    }

    public AddUserProductTypeException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300044";
    }
}
