/*
 * Converts a DPTriggerMethod to its enum constant name for a database column and back with
 * valueOf, so a stored string that matches no constant cannot be read back.
 */
package com.fr.dp.devwork.instance.domain.dataobject.convert;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.stable.db.entity.converter.BaseConverter;

public class DPTriggerMethodConvert extends BaseConverter<DPTriggerMethod, String> {
    @Override
    public String convertToDatabaseColumn(DPTriggerMethod dpTriggerMethod) {
        return dpTriggerMethod.name();
    }

    @Override
    public DPTriggerMethod convertToEntityAttribute(String dbValue) {
        return DPTriggerMethod.valueOf(dbValue);
    }
}
