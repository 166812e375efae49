/*
 * Base for restrictions that test one column against one value. It stores the two fields, reports
 * no children and an empty value set, and leaves getType and copy to subclasses.
 * convertColumnNames relies on copy to make a separate object before renaming the column on it.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.AssistUtils;
import com.fr.stable.query.restriction.Restriction;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Restriction on one column with one value.
 */
public abstract class AbstractRestriction implements Restriction {

    protected String columnName;

    protected Object columnValue;

    protected AbstractRestriction() {
    }

    protected AbstractRestriction(String columnName, Object columnValue) {
        this.columnName = columnName;
        this.columnValue = columnValue;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getColumnValue() {
        // The cast is unchecked: the caller's type is not checked here, so a wrong type fails with
        // ClassCastException where the result is used.
        return (T) columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }

    @Override
    public <T> Set<T> getColumnValues() {
        return Collections.emptySet();
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChildRestrictions() {
        return false;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        // copy must return a new object, because the rename below writes to it; returning this
        // would rename the original.
        AbstractRestriction copy = copy();
        // Example: the map {name=userName} turns EQ(name, x) into EQ(userName, x); a column not in
        // the map keeps its name, and the value is kept either way.
        if (columnNameMap != null && columnNameMap.containsKey(columnName)) {
            copy.columnName = columnNameMap.get(columnName);
        }
        return copy;
    }

    /**
     * A new restriction of the same kind and content.
     */
    protected abstract AbstractRestriction copy();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractRestriction that = (AbstractRestriction) o;
        // getColumnValues is compared as well, so a subclass that overrides it is also compared on
        // its value set.
        return AssistUtils.equals(columnName, that.columnName)
                && AssistUtils.equals(columnValue, that.columnValue)
                && AssistUtils.equals(getColumnValues(), that.getColumnValues());
    }

    @Override
    public int hashCode() {
        // Mixes in getType, in line with the class check in equals.
        return AssistUtils.hashCode(getType(), columnName, columnValue, getColumnValues());
    }

    @Override
    public String toString() {
        // Example: EQ(age, 18).
        return getType() + "(" + columnName + ", " + columnValue + ")";
    }
}
