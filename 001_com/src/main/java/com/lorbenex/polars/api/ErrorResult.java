/*
 * Failed result holding an optional message and an optional cause. ok always returns false, and
 * null values passed to the constructor come back from the getters as empty Optionals.
 */
package com.lorbenex.polars.api;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorResult extends ResultBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorResult.class);

    private final String message;
    private final Throwable error;


    public ErrorResult(String desc, String message, Throwable error) {
        super(desc);
        this.message = message;
        this.error = error;
    }

    public Optional<String> getErrorMessage() {
        return Optional.ofNullable(message);
    }

    public Optional<Throwable> getErrorStack() {
        return Optional.ofNullable(error);
    }


    @Override
    public boolean ok() {
        return false;
    }
}
