/*
 * Unchecked exception type for leaked trusted resources. It adds nothing beyond
 * IllegalStateException, and each constructor passes its message and cause straight to the
 * superclass.
 */
package com.lorbenex.polars.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An {@link IllegalStateException} signalling a leaked trusted resource.
 */
public class TrustResourceLeakException extends IllegalStateException {
    private static final Logger LOGGER = LoggerFactory.getLogger(TrustResourceLeakException.class);

    public TrustResourceLeakException() {
    }

    public TrustResourceLeakException(String s) {
        super(s);
    }

    public TrustResourceLeakException(String message, Throwable cause) {
        super(message, cause);
    }

    public TrustResourceLeakException(Throwable cause) {
        super(cause);
    }
}
