/*
 * An empty interface; it declares no methods.
 */
package com.lorbenex.polars.model;

public interface ScanLimits {

}
