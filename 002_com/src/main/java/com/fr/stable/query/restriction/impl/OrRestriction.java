package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Collection;

/**
 * Matches when any child matches; with no children it matches everything.
 */
public class OrRestriction extends AbstractCombinedRestriction {

    public OrRestriction() {
    }

    public OrRestriction(Collection<? extends Restriction> restrictions) {
        super(restrictions);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.OR;
    }

    @Override
    protected AbstractCombinedRestriction create() {
        return new OrRestriction();
    }
}
