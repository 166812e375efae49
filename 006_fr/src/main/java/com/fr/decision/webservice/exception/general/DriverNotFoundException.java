/*
 * Runtime exception for a driver that cannot be found. Both constructors defer to the parent, and
 * errorCode returns one fixed code string.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 驱动不存在
 */
public class DriverNotFoundException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public DriverNotFoundException() {
        super();
    }

    public DriverNotFoundException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300006";
    }
}
