/*
 * Callback notified with new typed log entries and with step extraction counters.
 */
package com.fr.dp.monitor;

import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.monitor.statistic.StepExtractCounter;

/**
 * 活动日志实时监听
 */
public interface LogChangeListener {

    void log(TypeLogInfo logInfo); //日志新增


    void statisticLog(StepExtractCounter collector);
}
