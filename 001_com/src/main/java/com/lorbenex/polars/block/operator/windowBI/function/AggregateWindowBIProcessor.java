/*
 * Marker interface for aggregate window processors; it declares no methods.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

public interface AggregateWindowBIProcessor extends WindowBIProcessor {
}
