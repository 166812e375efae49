package com.lorbenex.polars.server.operation;

/**
 * What a server operation gives back: whether it succeeded, and its output (the error text when it
 * failed).
 */
public class OperationResult {

    private final boolean ok;
    private final byte[] data;

    private OperationResult(boolean ok, byte[] data) {
        this.ok = ok;
        this.data = data;
    }

    public static OperationResult create(boolean ok, byte[] data) {
        return new OperationResult(ok, data);
    }

    public boolean isOk() {
        return ok;
    }

    public byte[] getData() {
        return data;
    }
}
