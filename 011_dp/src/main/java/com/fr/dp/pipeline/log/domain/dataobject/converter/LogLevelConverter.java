/*
 * Stores a LogLevel as its integer level and rebuilds it through LogLevel.getLogLevel, using the
 * same number the service compares against the task's work log level.
 */
package com.fr.dp.pipeline.log.domain.dataobject.converter;

import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.stable.db.entity.converter.BaseConverter;

public class LogLevelConverter extends BaseConverter<LogLevel, Integer> {
    @Override
    public Integer convertToDatabaseColumn(LogLevel logLevel) {
        return logLevel.getLevel();
    }

    @Override
    public LogLevel convertToEntityAttribute(Integer level) {
        return LogLevel.getLogLevel(level);
    }
}
