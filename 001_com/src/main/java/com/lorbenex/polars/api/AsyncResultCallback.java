/*
 * A listener for an AsyncResult, told of either a failure or completion.
 */
package com.lorbenex.polars.api;

public interface AsyncResultCallback {
    void onError(Throwable e);

    void onCompleted();
}
