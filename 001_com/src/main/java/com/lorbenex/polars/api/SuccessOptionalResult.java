/*
 * Result that always reports success and holds a value that may be null.
 */
package com.lorbenex.polars.api;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuccessOptionalResult<T> extends ResultBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(SuccessOptionalResult.class);
    protected final T obj;

    public SuccessOptionalResult(String desc, T obj) {
        super(desc);
        this.obj = obj;
    }

    /**
     * Wraps the value on each call, so a null value yields Optional.empty instead of null.
     */
    public Optional<T> getObj() {
        return Optional.ofNullable(this.obj);
    }

    public boolean ok() {
        return true;
    }
}
