/*
 * Pairs a field name with an int part code; both are set through setters, and equals, hashCode and
 * clone use exactly these two.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.time;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * Takes a part of a time field: the field and the part's code.
 */
public class GetFieldTimeValueItem implements Bean {
    private String fieldName;
    /**
     * Stays 0 until setTimeGroup is called; no range is checked here.
     */
    private int timeGroup;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getTimeGroup() {
        return timeGroup;
    }

    public void setTimeGroup(int timeGroup) {
        this.timeGroup = timeGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetFieldTimeValueItem)) {
            return false;
        }
        GetFieldTimeValueItem that = (GetFieldTimeValueItem) o;
        // The int is boxed for AssistUtils.equals, and the field name is compared first.
        return AssistUtils.equals(fieldName, that.fieldName)
                && AssistUtils.equals(timeGroup, that.timeGroup);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, timeGroup);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public GetFieldTimeValueItem clone() {
        // The copy is made without super.clone; the string is shared and the int copied by value.
        GetFieldTimeValueItem clone = new GetFieldTimeValueItem();
        clone.fieldName = fieldName;
        clone.timeGroup = timeGroup;
        return clone;
    }
}
