/*
 * A field-less rank window function that dispatches to the visitor's Rank overload; instances are
 * interchangeable and print their class name.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

import com.fr.stable.AssistUtils;

public class Rank implements RankFunction {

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
        // Any Rank matches any other, since there is no state to tell them apart; null gives
        // false.
        return o instanceof Rank;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
