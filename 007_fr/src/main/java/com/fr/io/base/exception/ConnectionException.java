/*
 * Resource IO exception for failures to reach a remote repository, built with a message and
 * optionally a cause.
 */
package com.fr.io.base.exception;

import com.fr.workspace.resource.ResourceIOException;

/**
 * 与远程资源仓库的连接失败
 */
public class ConnectionException extends ResourceIOException {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
