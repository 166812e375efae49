/*
 * Outcome callback with a no-argument success and a failure that carries an error message.
 */
package com.lorbenex.polars.api.lake;

public interface StreamCallback {
    void success();

    void failed(String errorMsg);
}
