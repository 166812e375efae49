/*
 * Base for window frame bounds. Every predicate defaults to false and the offset defaults to null,
 * so a subclass overrides only what describes its own bound.
 */
package com.lorbenex.polars.block.planner.plan.window;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import javax.annotation.Nullable;

public abstract class WindowBound {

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
