/*
 * A closeable channel that sends one operation and returns its Result.
 */
package com.lorbenex.polars.api;

import java.io.Closeable;

public interface OperationChannel extends Closeable {
    Result sendOperation(Operation operation);
}
