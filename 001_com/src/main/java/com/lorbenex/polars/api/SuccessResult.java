/*
 * Result that always reports ok and returns its value directly. Unlike SuccessOptionalResult, that
 * value may be a bare null.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuccessResult<T> extends ResultBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(SuccessResult.class);
    protected final T obj;

    public SuccessResult(String desc, T obj) {
        super(desc);
        this.obj = obj;
    }

    public T getObj() {
        return this.obj;
    }

    public boolean ok() {
        return true;
    }
}
