/*
 * Stateless percent-rank marker. accept calls the RankFunctionVisitor's PercentRank overload, any
 * two instances are equal, and all share the hash of the class name.
 */
package com.solberix.selector.impl.window.rank;

import com.fr.stable.AssistUtils;

/**
 * 占比排名
 */
public class PercentRank extends RankFunction {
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
        return o instanceof PercentRank;
    }
}
