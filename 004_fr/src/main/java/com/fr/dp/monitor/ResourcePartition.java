/*
 * Five named resource partitions, one of them reserved for the system.
 */
package com.fr.dp.monitor;

public enum ResourcePartition {
    DP_DATA_DEVELOP,
    DP_DATA_PIPELINE,
    DP_DATA_SERVICE,
    DP_DATA_STREAM,
    SYSTEM_RESERVED,
    ;
}
