/*
 * Unchecked wrapper whose message comes from the wrapped cause's string form.
 */
package com.fr.workspace.engine.exception;

/**
 * 远程设计出现未知错误
 */
public class RemoteDesignUnknownException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RemoteDesignUnknownException(Throwable cause) {
        super(cause);
    }
}
