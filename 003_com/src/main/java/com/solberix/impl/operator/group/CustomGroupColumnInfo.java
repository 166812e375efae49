/*
 * Holds one group field's custom grouping as three values: the CustomGroupColumn, the original
 * field name and the display name. It is Serializable, so instances can go through Java
 * serialization as long as the CustomGroupColumn they hold can too. Equality and hashing use all
 * three values.
 */
package com.solberix.impl.operator.group;

import com.solberix.api.criterion.group.CustomGroupColumn;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * The custom grouping of one group field: the groups, the source field and the name the grouped
 * field is shown under.
 */
public class CustomGroupColumnInfo implements Serializable {

    private CustomGroupColumn customGroupColumn;
    /**
     * Has no getter here, yet it still takes part in equals and hashCode, so two infos differing
     * only in the source field name are unequal.
     */
    private String fieldOriginName;
    private String fieldShowName;

    public CustomGroupColumnInfo(CustomGroupColumn customGroupColumn, String fieldOriginName, String fieldShowName) {
        this.customGroupColumn = customGroupColumn;
        this.fieldOriginName = fieldOriginName;
        this.fieldShowName = fieldShowName;
    }

    public CustomGroupColumn getCustomGroupColumn() {
        return customGroupColumn;
    }

    public String getFieldShowName() {
        return fieldShowName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomGroupColumnInfo
                && AssistUtils.equals(customGroupColumn, ((CustomGroupColumnInfo) o).customGroupColumn)
                && AssistUtils.equals(fieldOriginName, ((CustomGroupColumnInfo) o).fieldOriginName)
                && AssistUtils.equals(fieldShowName, ((CustomGroupColumnInfo) o).fieldShowName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(customGroupColumn, fieldOriginName, fieldShowName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
