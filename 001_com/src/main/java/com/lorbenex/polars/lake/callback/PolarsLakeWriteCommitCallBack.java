package com.lorbenex.polars.lake.callback;

import com.lorbenex.polars.lake.callback.common.PolarsWriteCommitCallbackMessage;

import java.io.Closeable;

/**
 * Told of every committed lake write that passes the callback filter.
 */
public interface PolarsLakeWriteCommitCallBack extends Closeable {

    void call(PolarsWriteCommitCallbackMessage callbackMessage);

    void start();
}
