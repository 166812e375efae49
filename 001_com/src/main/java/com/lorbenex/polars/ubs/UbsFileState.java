/*
 * Enumerates file states, each with a fixed integer code returned by value(): CREATED is 1 and
 * AURORA is 6.
 */
package com.lorbenex.polars.ubs;

public enum UbsFileState {
    CREATED(1),

    AURORA(6),

    ;
    private int value;

    UbsFileState(int value) {
        this.value = value;
    }

    public static UbsFileState valueOf(int state) {
        switch (state) {

        default:
            throw new UnsupportedOperationException("" + state);
        }
    }

    public int value() {
        return value;
    }
}
