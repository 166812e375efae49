/*
 * Stateless dense-rank marker. accept with a RankFunctionVisitor calls its DenseRank overload,
 * every DenseRank equals every other, and all share one class-name hash.
 */
package com.solberix.selector.impl.window.rank;

import com.fr.stable.AssistUtils;

/**
 * 连续排名
 */
public class DenseRank extends RankFunction {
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
        return o instanceof DenseRank;
    }
}
