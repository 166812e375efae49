package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column less than the value.
 */
public class LtRestriction extends AbstractRestriction {

    public LtRestriction() {
    }

    public LtRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.LT;
    }

    @Override
    protected AbstractRestriction copy() {
        return new LtRestriction(columnName, columnValue);
    }
}
