/*
 * Marker interface with no members; implementers share only the type.
 */
package com.lorbenex.polars.core.component;

public interface FunctionCore {
}
