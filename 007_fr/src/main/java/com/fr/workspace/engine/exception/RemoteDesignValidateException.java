/*
 * Unchecked exception that keeps the server's error code next to its message, so callers can tell
 * rejections apart by code.
 */
package com.fr.workspace.engine.exception;

/**
 * 连接远程工作空间时服务器拒绝: 带服务器给出的错误码和错误信息
 */
public class RemoteDesignValidateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public RemoteDesignValidateException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
