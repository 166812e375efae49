package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column greater than or equal to the value.
 */
public class GteRestriction extends AbstractRestriction {

    public GteRestriction() {
    }

    public GteRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.GTE;
    }

    @Override
    protected AbstractRestriction copy() {
        return new GteRestriction(columnName, columnValue);
    }
}
