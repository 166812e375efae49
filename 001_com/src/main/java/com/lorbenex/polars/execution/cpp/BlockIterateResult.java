/*
 * Holds a finished flag and a byte array, both set once at construction; the array is handed back
 * by reference from getData.
 */
package com.lorbenex.polars.execution.cpp;

public class BlockIterateResult {
    private final boolean finished;
    private final byte[] data;

    public BlockIterateResult(boolean finished, byte[] data) {
        this.finished = finished;
        this.data = data;
    }

    public boolean isFinished() {
        return finished;
    }

    public byte[] getData() {
        return data;
    }
}
