package com.lorbenex.polars.core.vfs;

/**
 * A pooled resource could not be opened or closed; carries the cause unchecked.
 */
public class ResourcePoolException extends RuntimeException {

    public ResourcePoolException(Throwable cause) {
        super(cause);
    }

    public ResourcePoolException(String message, Throwable cause) {
        super(message, cause);
    }
}
