/*
 * An operation is a signature together with its parameters as raw bytes.
 */
package com.lorbenex.polars.api;

public interface Operation {
    OperationSignature getSignature();
    byte[] operationParameter();
}
