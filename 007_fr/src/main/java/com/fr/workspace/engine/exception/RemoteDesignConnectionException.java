/*
 * Unchecked exception for connection failures; note that the constructor takes the cause first and
 * the message second.
 */
package com.fr.workspace.engine.exception;

/**
 * 远程设计连接出错
 */
public class RemoteDesignConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RemoteDesignConnectionException(Throwable cause, String message) {
        super(message, cause);
    }
}
