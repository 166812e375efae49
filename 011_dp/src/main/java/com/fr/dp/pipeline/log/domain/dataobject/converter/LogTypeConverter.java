/*
 * Stores a LogType as its integer type number and rebuilds it through LogType.getLogType; the
 * search filter matches stored values against LogType adapt numbers.
 */
package com.fr.dp.pipeline.log.domain.dataobject.converter;

import com.fr.dp.integration.core.log.type.LogType;
import com.fr.stable.db.entity.converter.BaseConverter;

public class LogTypeConverter extends BaseConverter<LogType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(LogType logType) {
        return logType.getLogTypeNum();
    }

    @Override
    public LogType convertToEntityAttribute(Integer typeNum) {
        return LogType.getLogType(typeNum);
    }
}
