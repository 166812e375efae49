/*
 * Kinds of delta-read operation, one returned by each subclass.
 */
package com.lorbenex.polars.operation.delta.operation;

public enum DeltaReadOpType {
    INSERT, DELETE, UPDATE, INSERT_COL, DELETE_COL
}
