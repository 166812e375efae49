/*
 * EQ restriction on one column; the fields, equality and renaming all come from
 * AbstractRestriction.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column equals the value; a null value tests for null.
 */
public class EqRestriction extends AbstractRestriction {

    public EqRestriction() {
    }

    public EqRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.EQ;
    }

    @Override
    protected AbstractRestriction copy() {
        // A separate object with the same column and value, so renaming the copy leaves this one
        // unchanged.
        return new EqRestriction(columnName, columnValue);
    }
}
