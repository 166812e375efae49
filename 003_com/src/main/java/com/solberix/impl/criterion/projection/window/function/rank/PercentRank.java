/*
 * A rank window function with no state that routes a visitor to its PercentRank overload; all
 * instances count as one value.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

import com.fr.stable.AssistUtils;

public class PercentRank implements RankFunction {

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
        // Equality depends only on the type, because there is nothing else to compare; null gives
        // false.
        return o instanceof PercentRank;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
