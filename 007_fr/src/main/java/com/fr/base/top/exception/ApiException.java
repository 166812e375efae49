/*
 * Checked exception that carries only a message, for failed calls to the market interface.
 */
package com.fr.base.top.exception;

/**
 * 调用市场接口失败
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }
}
