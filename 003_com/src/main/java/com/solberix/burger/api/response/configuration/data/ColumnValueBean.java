/*
 * Holds a raw column value with a display string and a row count, as a Bean with equality, hashing
 * and copying over all three fields.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

public class ColumnValueBean implements Bean {
    /**
     * Jackson always writes value, even when it is null, so a null cell still appears as a key in
     * the JSON output.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private Object value;
    private String showValue;
    /**
     * A boxed Integer, so an absent row count can be null rather than zero.
     */
    private Integer rowCount;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ColumnValueBean
                && AssistUtils.equals(this.value, ((ColumnValueBean) o).value)
                && AssistUtils.equals(this.showValue, ((ColumnValueBean) o).showValue)
                && AssistUtils.equals(this.rowCount, ((ColumnValueBean) o).rowCount));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.value, this.showValue, this.rowCount);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ColumnValueBean clone() {
        // A shallow copy: the value object is shared with the original, while showValue and
        // rowCount are immutable String and Integer references.
        ColumnValueBean clone = new ColumnValueBean();
        clone.setValue(this.value);
        clone.setShowValue(this.showValue);
        clone.setRowCount(this.rowCount);
        return clone;
    }
}
