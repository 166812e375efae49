package com.solberix.impl.criterion.projection.window.function.rank;

import com.fr.stable.AssistUtils;

/**
 * Has no fields, so equality depends only on the type and the hash comes from the simple class
 * name.
 */
public class RowNumber implements RankFunction {

    @Override
    public <T> T accept(RankFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RowNumber;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
