/*
 * Holds what a custom operation returns: a success flag and a byte payload.
 */
package com.lorbenex.polars.module;

public class CustomOperationResult {

    final boolean ok;
    final byte[] data;

    public CustomOperationResult(boolean ok, byte[] data) {
        this.ok = ok;
        this.data = data;
    }

    /**
     * 结果是否正常返回
     *
     * @return true是，false否
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * Returns the stored array itself, so the caller and this result share it.
     */
    public byte[] result() {
        return data;
    }
}
