package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column starts with the value.
 */
public class StartWithRestriction extends AbstractRestriction {

    public StartWithRestriction() {
    }

    public StartWithRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.STARTWITH;
    }

    @Override
    protected AbstractRestriction copy() {
        return new StartWithRestriction(columnName, columnValue);
    }
}
