/*
 * Shared base type for aggregate-style window processors; it adds no members.
 */
package com.lorbenex.polars.block.operator.windowBI.function;

public abstract class AbstractAggregateWindowBIProcessor implements WindowBIProcessor {
}
