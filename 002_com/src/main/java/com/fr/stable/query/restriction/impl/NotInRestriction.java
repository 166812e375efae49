package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Column value is none of the values; no values match everything.
 */
public class NotInRestriction extends AbstractRestriction {

    private Set<Object> columnValues = new LinkedHashSet<Object>();

    public NotInRestriction() {
    }

    public NotInRestriction(String columnName, Collection<?> columnValues) {
        super(columnName, null);
        if (columnValues != null) {
            this.columnValues.addAll(columnValues);
        }
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NIN;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> getColumnValues() {
        return (Set<T>) columnValues;
    }

    public void setColumnValues(Collection<?> columnValues) {
        this.columnValues = new LinkedHashSet<Object>();
        if (columnValues != null) {
            this.columnValues.addAll(columnValues);
        }
    }

    @Override
    protected AbstractRestriction copy() {
        return new NotInRestriction(columnName, columnValues);
    }

    @Override
    public String toString() {
        return getType() + "(" + columnName + ", " + columnValues + ")";
    }
}
