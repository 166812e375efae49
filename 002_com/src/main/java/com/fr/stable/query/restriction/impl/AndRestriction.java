/*
 * The and combination, which QueryConditionImpl uses to gather all of its restrictions.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;

/**
 * Matches when every child matches; with no children it matches everything.
 */
public class AndRestriction extends AbstractCombinedRestriction {

    public AndRestriction() {
    }

    public AndRestriction(Collection<? extends Restriction> restrictions) {
        super(restrictions);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.AND;
    }

    @Override
    protected AbstractCombinedRestriction create() {
        // Because this returns an AndRestriction, QueryConditionImpl can cast the result of
        // convertColumnNames back to AndRestriction.
        return new AndRestriction();
    }
}
