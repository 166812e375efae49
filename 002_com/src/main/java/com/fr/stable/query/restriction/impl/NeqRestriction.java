package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column differs from the value; a null value tests for not null.
 */
public class NeqRestriction extends AbstractRestriction {

    public NeqRestriction() {
    }

    public NeqRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NEQ;
    }

    @Override
    protected AbstractRestriction copy() {
        return new NeqRestriction(columnName, columnValue);
    }
}
