/*
 * Lets a source operator log messages and record checkpoint data or checkpoint periods, each keyed
 * by read mode and operator id. Every call is forwarded unchanged to the source coordinator
 * context given at construction.
 */
package com.fr.dp.etl.common.operators.context;

import com.fr.dp.etl.runtime.dp.source.coordinator.SourceCoordinatorContext;
import com.fr.dp.monitor.log.message.LogLevel;

import java.util.Map;

public class SourceOperatorContext {

    private final SourceCoordinatorContext context;

    public SourceOperatorContext(SourceCoordinatorContext context) {
        this.context = context;
    }

    public void log(String message, LogLevel logLevel) {
        context.log(message, logLevel);
    }

    public void logPrepare(String message) {
        context.logPrepare(message);
    }

    public void updateCheckPoint(String readMode, String operatorId, Map<String, Object> savePoint) {
        context.updateCheckPoint(readMode, operatorId, savePoint);
    }

    public void updateCheckpointPeriod(String readMode, String operatorId, String period) {
        context.updateCheckpointPeriod(readMode, operatorId, period);
    }
}
