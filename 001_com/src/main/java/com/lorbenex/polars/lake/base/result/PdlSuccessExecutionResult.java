/*
 * Success-only implementation of PdlExecutionResult. isOk always returns true and exception always
 * returns empty. result returns whatever object was passed in, null included.
 */
package com.lorbenex.polars.lake.base.result;

import java.util.Optional;

public class PdlSuccessExecutionResult implements PdlExecutionResult {
    private final Object resultInfo;

    public PdlSuccessExecutionResult(Object resultInfo) {
        this.resultInfo = resultInfo;
    }

    @Override
    public boolean isOk() {
        return true;
    }

    @Override
    public Object result() {
        return resultInfo;
    }

    @Override
    public Optional<Throwable> exception() {
        return Optional.empty();
    }
}
