/*
 * Core-side name for the table-space manager's JMX stats interface; adds no members.
 */
package com.lorbenex.polars.core.stats;

import com.lorbenex.polars.jmx.TableSpaceManagerStatsMXBean;

public interface TableSpaceManagerStats extends TableSpaceManagerStatsMXBean {}
