/*
 * Publishes version size, buffer memory in use and table size as JMX attributes.
 */
package com.lorbenex.polars.jmx;

import javax.management.MXBean;

@MXBean
public interface TableManagerStatsMXBean {

    int getVersionSize();

    long getBuffersUsedMemory();

    long getTableSize();

}
