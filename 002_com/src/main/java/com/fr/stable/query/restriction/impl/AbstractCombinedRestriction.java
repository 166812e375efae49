/*
 * Base for and/or restrictions. It keeps an ordered list of non-null children and reports no
 * column, value or value set. Subclasses supply getType and create, and create lets
 * convertColumnNames rebuild a restriction of the same kind with converted children. Two
 * restrictions are equal when they have the same concrete class and the same children in order.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.AssistUtils;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Restriction made of child restrictions.
 */
public abstract class AbstractCombinedRestriction implements Restriction {

    /**
     * This is the live list returned by getChildRestrictions. It holds no null because the
     * constructors and addRestriction filter nulls out.
     */
    private List<Restriction> childRestrictions = new ArrayList<Restriction>();

    protected AbstractCombinedRestriction() {
    }

    /**
     * Elements are copied in, so the caller's collection can change later without effect; a null
     * collection gives no children.
     */
    protected AbstractCombinedRestriction(Collection<? extends Restriction> restrictions) {
        if (restrictions != null) {
            for (Restriction restriction : restrictions) {
                addRestriction(restriction);
            }
        }
    }

    /**
     * Adds a child; null is ignored.
     */
    public void addRestriction(Restriction restriction) {
        if (restriction != null) {
            childRestrictions.add(restriction);
        }
    }

    public void clearRestrictions() {
        childRestrictions.clear();
    }

    @Override
    public String getColumnName() {
        return null;
    }

    @Override
    public <T> T getColumnValue() {
        return null;
    }

    @Override
    public <T> Set<T> getColumnValues() {
        return Collections.emptySet();
    }

    @Override
    public List<Restriction> getChildRestrictions() {
        return childRestrictions;
    }

    @Override
    public boolean hasChildRestrictions() {
        return !childRestrictions.isEmpty();
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> columnNameMap) {
        // Each child converts itself, so nested and/or trees are copied to any depth and this
        // restriction is left unchanged.
        AbstractCombinedRestriction copy = create();
        for (Restriction child : childRestrictions) {
            copy.addRestriction(child.convertColumnNames(columnNameMap));
        }
        return copy;
    }

    /**
     * A new empty restriction of the same kind.
     */
    protected abstract AbstractCombinedRestriction create();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means an and and an or with the same children are not equal.
        return o != null && getClass() == o.getClass()
                && AssistUtils.equals(childRestrictions, ((AbstractCombinedRestriction) o).childRestrictions);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getType(), childRestrictions);
    }

    @Override
    public String toString() {
        // Example: an and of EQ(a, 1) and GT(b, 2) prints AND[EQ(a, 1), GT(b, 2)].
        return getType() + childRestrictions.toString();
    }
}
