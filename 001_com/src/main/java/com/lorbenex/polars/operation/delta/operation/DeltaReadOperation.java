/*
 * Common base whose only contract is reporting which DeltaReadOpType a subclass represents.
 */
package com.lorbenex.polars.operation.delta.operation;

public abstract class DeltaReadOperation {

    public abstract DeltaReadOpType getDeltaReadOpType();
}
