/*
 * A marker interface with no methods, so it places no contract on implementers.
 */
package com.lorbenex.polars.api.lake;

public interface Identifier {
}
