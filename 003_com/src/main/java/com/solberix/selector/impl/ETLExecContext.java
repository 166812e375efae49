/*
 * Execution context with a fixed exec type of 1 that also reports whether a direct-to-spider step
 * is present; the no-argument constructor leaves that flag false.
 */
package com.solberix.selector.impl;

import com.solberix.selector.api.ExecContext;

public class ETLExecContext implements ExecContext {
    private boolean hasDirectToSpiderStep = false;

    public ETLExecContext(boolean hasDirectToSpiderStep) {
        this.hasDirectToSpiderStep = hasDirectToSpiderStep;
    }

    public ETLExecContext() {

    }

    @Override
    public int getExecType() {
        return 1;
    }

    @Override
    public boolean hasDirectToSpiderStep() {
        return hasDirectToSpiderStep;
    }
}
