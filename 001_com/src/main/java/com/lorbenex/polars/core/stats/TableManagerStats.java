/*
 * Core-side name for the table manager's JMX stats interface; adds no members.
 */
package com.lorbenex.polars.core.stats;

import com.lorbenex.polars.jmx.TableManagerStatsMXBean;

public interface TableManagerStats extends TableManagerStatsMXBean {}
