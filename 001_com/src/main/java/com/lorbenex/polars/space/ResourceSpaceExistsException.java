/*
 * Checked exception that ResourceSpaceManager.apply throws when the space name or uuid is already
 * registered, and that ensure wraps in IllegalStateException; its constructors only pass their
 * arguments to Exception.
 */
package com.lorbenex.polars.space;

public class ResourceSpaceExistsException extends Exception {
    public ResourceSpaceExistsException() {
    }

    public ResourceSpaceExistsException(String message) {
        super(message);
    }

    public ResourceSpaceExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResourceSpaceExistsException(Throwable cause) {
        super(cause);
    }

    public ResourceSpaceExistsException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
