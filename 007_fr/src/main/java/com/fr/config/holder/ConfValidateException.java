/*
 * Unchecked exception that always carries both a message and its cause.
 */
package com.fr.config.holder;

/**
 * 通知刷新配置失败
 */
public class ConfValidateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConfValidateException(String message, Throwable cause) {
        super(message, cause);
    }
}
