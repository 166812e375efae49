/*
 * Lifecycle states of a writer: initial, running, committed, rolled back.
 */
package com.lorbenex.polars.lake.base;

public enum WriterState {
    INIT,
    RUNNING,
    COMMIT,
    ROLL_BACK
}
