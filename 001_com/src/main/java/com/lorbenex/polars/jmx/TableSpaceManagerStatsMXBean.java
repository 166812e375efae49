/*
 * An empty management interface that declares no attributes or operations.
 */
package com.lorbenex.polars.jmx;

public interface TableSpaceManagerStatsMXBean {
}
