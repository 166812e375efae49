/*
 * A Result for a cancelled task. It carries an optional message and an optional cause, and ok
 * always returns false, so callers treat it as unsuccessful.
 */
package com.lorbenex.polars.api;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CancelResult extends ResultBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(CancelResult.class);

    private final String message;
    private final Throwable throwable;

    public CancelResult(String desc, String message, Throwable throwable) {
        super(desc);
        this.message = message;
        this.throwable = throwable;
    }

    /**
     * Both getters wrap fields that may be null in Optional.
     */
    public Optional<String> getCancelledMessage() {
        return Optional.ofNullable(message);
    }

    public Optional<Throwable> getAccessoryException() {
        return Optional.ofNullable(throwable);
    }

    @Override
    public boolean ok() {
        return false;
    }
}
