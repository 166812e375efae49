/*
 * Takes stream log lines with a level, plus separate prepare messages.
 */
package com.fr.dp.etl.common.coordinator;

import com.fr.dp.monitor.log.message.LogLevel;

public interface StreamLogProvider {

    void log(String log, LogLevel level);

    void logPrepare(String prepare);
}
