/*
 * Adds a network check to the table space reader lookups.
 */
package com.lorbenex.polars.core;

public interface TableSpaceManagerServiceBridge extends TableSpaceManagerServiceReader {

	boolean checkNetwork();

}
