package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column less than or equal to the value.
 */
public class LteRestriction extends AbstractRestriction {

    public LteRestriction() {
    }

    public LteRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.LTE;
    }

    @Override
    protected AbstractRestriction copy() {
        return new LteRestriction(columnName, columnValue);
    }
}
