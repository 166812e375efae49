/*
 * Holds a name and an array of SettingField entries and reports the FIELD_SETTING ETL type. The
 * varargs constructor stores the array it is given, and getSettingFields returns that same array.
 * A change made to it through either path therefore changes this operator and its equality.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.fieldsetting.SettingField;

import java.util.Arrays;

/**
 * Keeps the used fields, in the given order, under their aliases.
 */
public class ETLFieldSettingOperator implements ETLOperator {

    private String name;
    private SettingField[] settingFields;

    public ETLFieldSettingOperator(String name, SettingField... settingFields) {
        this.name = name;
        this.settingFields = settingFields;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.FIELD_SETTING;
    }

    public SettingField[] getSettingFields() {
        return settingFields;
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays.equals compares entry by entry, so two operators built from separate arrays with
        // equal entries are equal.
        return obj instanceof ETLFieldSettingOperator
                && AssistUtils.equals(this.name, ((ETLFieldSettingOperator) obj).name)
                && Arrays.equals(this.settingFields, ((ETLFieldSettingOperator) obj).settingFields);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode matches the entry-by-entry equality above.
        return AssistUtils.hashCode(new Object[]{this.name, Arrays.hashCode(this.settingFields)});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
