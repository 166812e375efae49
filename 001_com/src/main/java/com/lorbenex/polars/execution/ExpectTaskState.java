/*
 * Expected task state carrying a numeric code and a done flag. valueOf(int) maps code 1 to NONE
 * and code 2 to CANCELLED, and throws for any other code; neither state counts as done.
 */
package com.lorbenex.polars.execution;

public enum ExpectTaskState {
    NONE(false, 1),
    CANCELLED(false, 2);


    private final boolean doneState;
    private final int value;

    ExpectTaskState(boolean doneState, int value) {
        this.doneState = doneState;
        this.value = value;
    }

    public static ExpectTaskState valueOf(int value) {
        switch (value) {
            case 1:
                return NONE;
            case 2:
                return CANCELLED;
            default:
                throw new UnsupportedOperationException("Error value : " + value);

        }

    }

    public boolean isDone() {
        return doneState;
    }

    public int value() {
        return value;
    }
}
