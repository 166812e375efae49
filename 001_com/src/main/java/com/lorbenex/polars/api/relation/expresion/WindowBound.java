/*
 * Base type whose predicates all return false and whose getOffset returns null; a subclass
 * overrides only the methods that describe it.
 */
package com.lorbenex.polars.api.relation.expresion;

import javax.annotation.Nullable;

public abstract class WindowBound {
    public WindowBound() {
    }

    public boolean isUnbounded() {
        return false;
    }

    public boolean isPreceding() {
        return false;
    }

    public boolean isFollowing() {
        return false;
    }

    public boolean isCurrentRow() {
        return false;
    }

    @Nullable
    public RowExpression getOffset() {
        return null;
    }
}
