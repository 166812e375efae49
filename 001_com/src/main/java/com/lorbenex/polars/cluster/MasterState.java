/*
 * Master states; isDone is true only for OFFLINE and FATAL, and false for ONLINE and ERROR.
 */
package com.lorbenex.polars.cluster;

public enum MasterState {

    ONLINE(false),

    ERROR(false),

    OFFLINE(true),

    FATAL(true);

    private final boolean doneState;

    MasterState(boolean doneState) {
        this.doneState = doneState;
    }

    public boolean isDone() {
        return doneState;
    }
}
