/*
 * Component lifecycle states; only FAILED and CLOSED report isDone, so FINISHED counts as not
 * done.
 */
package com.lorbenex.polars.core.component;

public enum ComponentState {
    CONS(false),
    INIT_SERVICE(false),
    RUNNING(false),
    FINISHED(false),
    FAILED(true),
    CLOSED(true);

    private final boolean doneState;

    ComponentState(boolean doneState) {
        this.doneState = doneState;
    }

    public boolean isDone() {
        return doneState;
    }
}
