/*
 * Declares a marker interface with no methods.
 */
package com.lorbenex.polars.lake.expand;

public interface DamManager {
}
