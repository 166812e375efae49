/*
 * Callback that accepts append block results and is Closeable so it can release what it holds.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.lake.base.result.PdlAppendBlockResult;

import java.io.Closeable;

public interface AppendResultProcessor extends Closeable {
    void reportResult(PdlAppendBlockResult pdlAppendBlockResult);
}
