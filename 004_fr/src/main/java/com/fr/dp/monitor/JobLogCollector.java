/*
 * Single-instance enum that wraps an extract log's string form in a BASIC-level TypeLogInfo tagged
 * ExtractLogInfo and hands it to the listener; a null listener drops the entry.
 */
package com.fr.dp.monitor;

import com.fr.dp.monitor.log.ExtractLogInfo;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;

public enum JobLogCollector {

    INSTANCE;

    public void commit(ExtractLogInfo extractLogInfo, LogChangeListener logChangeListener) {
        TypeLogInfo typeLogInfo = new TypeLogInfo(LogLevel.BASIC.getName(), extractLogInfo.toString(), "ExtractLogInfo");
        if (logChangeListener != null) {
            logChangeListener.log(typeLogInfo);
        }
    }

}
