/*
 * Unchecked exception raised by Reflect on failed lookup, access or invocation, carrying a
 * message, a cause or both.
 */
package com.fr.invoke;

/**
 * 反射操作失败
 */
public class ReflectException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
