/*
 * Callbacks a running stream task uses to reach its host: ids, error reporting with retry and
 * failure flags, checkpoint and period updates, logging, statistics, dirty data, a settable close
 * function and a delayed restart.
 */
package com.fr.dp.etl.runtime.dp.env;

import com.fr.dp.etl.common.coordinator.StreamDirtyDataHandler;
import com.fr.dp.etl.common.statistics.StreamCounter;
import com.fr.dp.monitor.log.message.LogLevel;

import java.util.Map;
import java.util.function.BiConsumer;

public interface StreamTaskRuntimeContext {
    String getWorkId();

    String getRecordId();

    /**
     * DPStreamJobContainer passes both flags as true only once its retry threshold is reached.
     */
    void onTaskRunningError(String errorMsg, boolean needRetry, boolean showFailed);

    void updateCheckPoint(String readMode, String operatorId, Map<String, Object> savePoint);

    void updateCheckPointPeriod(String readMode, String operatorId, String period);

    void logForStreamTask(String msg, LogLevel level);

    void logForStreamTaskPrepare(String msg);

    void updateStatisticInfo(StreamCounter counter);

    void setCloseFunction(BiConsumer<String, Exception> function);

    BiConsumer<String, Exception> getCloseFunction();

    void collectorDirtyData(StreamDirtyDataHandler.StreamDirtyData dirtyData);

    void retryStart(int delayMinute);
}
