/*
 * ENDWITH restriction on one column; the fields, equality and renaming all come from
 * AbstractRestriction.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column ends with the value.
 */
public class EndWithRestriction extends AbstractRestriction {

    public EndWithRestriction() {
    }

    public EndWithRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.ENDWITH;
    }

    @Override
    protected AbstractRestriction copy() {
        // A new object with the same column and value, which convertColumnNames needs before it
        // renames the column.
        return new EndWithRestriction(columnName, columnValue);
    }
}
