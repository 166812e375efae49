package com.solberix.impl.bicriteria.expander;

import com.solberix.api.bicriteria.expander.Expander;

/**
 * Expands nothing: no node at any depth is opened. The same instance is handed to every child.
 */
public class EmptyExpander implements Expander {
    @Override
    public boolean isChildExpand(Object childValue) {
        return false;
    }

    @Override
    public Expander getChildExpander(Object childValue) {
        return this;
    }

    @Override
    public boolean isExpand(int depth) {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by type only, since the class holds no state.
        return obj instanceof EmptyExpander;
    }

    @Override
    public int hashCode() {
        return EmptyExpander.class.hashCode();
    }
}
