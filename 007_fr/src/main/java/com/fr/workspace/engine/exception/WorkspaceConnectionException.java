/*
 * Unchecked exception for a failed remote connection, for example an INVALID heartbeat or an empty
 * remote call reply.
 */
package com.fr.workspace.engine.exception;

/**
 * 连接远程工作空间失败
 */
public class WorkspaceConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WorkspaceConnectionException(String message) {
        super(message);
    }

    public WorkspaceConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
