package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

/**
 * Column contains the value as text.
 */
public class LikeRestriction extends AbstractRestriction {

    public LikeRestriction() {
    }

    public LikeRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.LIKE;
    }

    @Override
    protected AbstractRestriction copy() {
        return new LikeRestriction(columnName, columnValue);
    }
}
