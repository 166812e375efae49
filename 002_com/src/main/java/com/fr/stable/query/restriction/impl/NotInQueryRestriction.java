package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column value is not among the values the sub query selects.
 */
public class NotInQueryRestriction extends AbstractRestriction {

    public NotInQueryRestriction() {
    }

    public NotInQueryRestriction(String columnName, SubQuery<?> subQuery) {
        super(columnName, subQuery);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NINQUERY;
    }

    public SubQuery<?> getSubQuery() {
        return (SubQuery<?>) columnValue;
    }

    @Override
    protected AbstractRestriction copy() {
        return new NotInQueryRestriction(columnName, getSubQuery());
    }
}
