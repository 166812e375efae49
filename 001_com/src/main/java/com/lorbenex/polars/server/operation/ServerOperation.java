/*
 * Contract for one server operation: it takes a name and raw parameter bytes and returns an
 * OperationResult.
 */
package com.lorbenex.polars.server.operation;

public interface ServerOperation {
    OperationResult execute(String operationName, byte[] parameter);
}
