/*
 * Unchecked exception for resource read or write failures; it can be built from a message, a
 * cause, or both.
 */
package com.fr.workspace.resource;

/**
 * 资源读写失败
 */
public class ResourceIOException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceIOException(String message) {
        super(message);
    }

    public ResourceIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResourceIOException(Throwable cause) {
        super(cause);
    }
}
