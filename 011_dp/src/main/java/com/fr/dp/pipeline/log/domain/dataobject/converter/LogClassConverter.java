/*
 * Stores a LogClass as its integer class number and rebuilds it through LogClass.getLogClass. A
 * round trip is only exact when that lookup maps each number back to its class.
 */
package com.fr.dp.pipeline.log.domain.dataobject.converter;

import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.stable.db.entity.converter.BaseConverter;

public class LogClassConverter extends BaseConverter<LogClass, Integer> {
    @Override
    public Integer convertToDatabaseColumn(LogClass logClass) {
        return logClass.getClassNum();
    }

    @Override
    public LogClass convertToEntityAttribute(Integer num) {
        return LogClass.getLogClass(num);
    }
}
