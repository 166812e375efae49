package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column value is among the values the sub query selects.
 */
public class InQueryRestriction extends AbstractRestriction {

    public InQueryRestriction() {
    }

    public InQueryRestriction(String columnName, SubQuery<?> subQuery) {
        super(columnName, subQuery);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.INQUERY;
    }

    public SubQuery<?> getSubQuery() {
        return (SubQuery<?>) columnValue;
    }

    @Override
    protected AbstractRestriction copy() {
        return new InQueryRestriction(columnName, getSubQuery());
    }
}
