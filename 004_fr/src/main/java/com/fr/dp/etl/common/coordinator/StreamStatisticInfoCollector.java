/*
 * Accepts StreamCounters; CountingOutput hands it the same counter at several points.
 */
package com.fr.dp.etl.common.coordinator;

import com.fr.dp.etl.common.statistics.StreamCounter;

/**
 * 统计信息收集器
 *
 * @see StreamCounter
 */
public interface StreamStatisticInfoCollector {

    void collect(StreamCounter streamCounter);
}
