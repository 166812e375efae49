/*
 * Describes an added column derived from one source field through a CustomGroupColumn, reported as
 * type CUSTOM_GROUP. It only stores the two settings, and whatever builds the column reads them
 * through the getters. Two infos are equal exactly when field name and group definition are equal,
 * and the hash uses the same pair, keeping the two consistent.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;

/**
 * A column naming the custom group each value of a field falls in.
 */
public class AddCustomGroupColumnInfo implements ColumnInfo {

    private String fieldName;
    private CustomGroupColumn customGroupColumn;

    public AddCustomGroupColumnInfo(String fieldName, CustomGroupColumn customGroupColumn) {
        this.fieldName = fieldName;
        this.customGroupColumn = customGroupColumn;
    }

    public String getFieldName() {
        return fieldName;
    }

    public CustomGroupColumn getCustomGroupColumn() {
        return customGroupColumn;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.CUSTOM_GROUP;
    }

    /**
     * Only another AddCustomGroupColumnInfo can match; other ColumnInfo types on the same field
     * are unequal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AddCustomGroupColumnInfo
                && AssistUtils.equals(fieldName, ((AddCustomGroupColumnInfo) o).fieldName)
                && AssistUtils.equals(customGroupColumn, ((AddCustomGroupColumnInfo) o).customGroupColumn);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, customGroupColumn);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
