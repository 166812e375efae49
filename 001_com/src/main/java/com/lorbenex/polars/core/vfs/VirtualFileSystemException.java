/*
 * Unchecked exception for virtual-file-system errors; each constructor passes its arguments
 * straight to RuntimeException.
 */
package com.lorbenex.polars.core.vfs;

public class VirtualFileSystemException extends RuntimeException {

    public VirtualFileSystemException() {
    }

    public VirtualFileSystemException(String message) {
        super(message);
    }

    public VirtualFileSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public VirtualFileSystemException(Throwable cause) {
        super(cause);
    }

    /**
     * The flags control whether suppressed exceptions are recorded and the stack trace is
     * writable.
     */
    public VirtualFileSystemException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
