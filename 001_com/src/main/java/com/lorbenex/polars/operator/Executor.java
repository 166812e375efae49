/*
 * Marker interface with no methods declared for implementers.
 */
package com.lorbenex.polars.operator;

public interface Executor {
}
