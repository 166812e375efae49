/*
 * Stores an ExecuteTaskStatus as its enum constant name and reads it back with valueOf, so
 * renaming a constant makes rows saved under the old name fail to load.
 */
package com.fr.dp.devwork.instance.domain.dataobject.convert;

import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.converter.BaseConverter;

public class ExecuteTaskStatusConvert extends BaseConverter<ExecuteTaskStatus, String> {
    @Override
    public String convertToDatabaseColumn(ExecuteTaskStatus executeTaskStatus) {
        return executeTaskStatus.name();
    }

    @Override
    public ExecuteTaskStatus convertToEntityAttribute(String dbValue) {
        return ExecuteTaskStatus.valueOf(dbValue);
    }
}
