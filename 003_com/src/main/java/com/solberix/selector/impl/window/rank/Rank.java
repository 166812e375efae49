/*
 * Stateless rank marker. accept calls the RankFunctionVisitor's Rank overload, every Rank equals
 * every other, and all share one hash built from the class name.
 */
package com.solberix.selector.impl.window.rank;

import com.fr.stable.AssistUtils;

/**
 * 不连续排名
 */
public class Rank extends RankFunction {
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
        return o instanceof Rank;
    }
}
