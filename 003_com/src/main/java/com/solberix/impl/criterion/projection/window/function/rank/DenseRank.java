/*
 * A stateless rank window function that sends visitors to their DenseRank overload; every instance
 * is interchangeable and prints as the class name.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

import com.fr.stable.AssistUtils;

public class DenseRank implements RankFunction {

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
        // With no fields, any two DenseRank objects are equal, and null yields false.
        return o instanceof DenseRank;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
