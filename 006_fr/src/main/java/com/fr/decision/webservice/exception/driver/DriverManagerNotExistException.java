/*
 * Runtime exception for a driver manager that does not exist. Both constructors defer to the
 * parent, and errorCode always returns one fixed code string.
 */
package com.fr.decision.webservice.exception.driver;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 驱动管理不存在
 */
public class DriverManagerNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public DriverManagerNotExistException() {
        super();
    }

    public DriverManagerNotExistException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300009";
    }
}
