/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.fr.workspace.engine.exception;

/**
 * 远程调用的目标对象不存在
 */
public class WorkspaceNotHitException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WorkspaceNotHitException(String message) {
        super(message);
    }
}
