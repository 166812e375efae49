/*
 * Marker type for task results; it declares no methods.
 */
package com.lorbenex.polars.execution;

public interface Result {
}
