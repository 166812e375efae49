/*
 * Treats everything as expanded: every child value and every depth report true, and the same
 * instance is handed down as the child expander, so expansion never stops at any level.
 */
package com.solberix.impl.bicriteria.expander;

import com.solberix.api.bicriteria.expander.Expander;

public class AllExpander implements Expander {
    @Override
    public boolean isChildExpand(Object childValue) {
        return true;
    }

    @Override
    public Expander getChildExpander(Object childValue) {
        return this;
    }

    @Override
    public boolean isExpand(int depth) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AllExpander;
    }

    @Override
    public int hashCode() {
        return AllExpander.class.hashCode();
    }
}
