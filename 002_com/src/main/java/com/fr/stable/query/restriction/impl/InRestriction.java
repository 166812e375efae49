package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Column value is one of the values; no values match nothing.
 */
public class InRestriction extends AbstractRestriction {

    private Set<Object> columnValues = new LinkedHashSet<Object>();

    public InRestriction() {
    }

    public InRestriction(String columnName, Collection<?> columnValues) {
        super(columnName, null);
        if (columnValues != null) {
            this.columnValues.addAll(columnValues);
        }
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.IN;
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
        return new InRestriction(columnName, columnValues);
    }

    @Override
    public String toString() {
        return getType() + "(" + columnName + ", " + columnValues + ")";
    }
}
