/*
 * GT restriction on one column; the fields, equality and renaming all come from
 * AbstractRestriction.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column greater than the value.
 */
public class GtRestriction extends AbstractRestriction {

    public GtRestriction() {
    }

    public GtRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.GT;
    }

    @Override
    protected AbstractRestriction copy() {
        // A fresh instance with the same column and value, so that convertColumnNames renames only
        // the copy.
        return new GtRestriction(columnName, columnValue);
    }
}
