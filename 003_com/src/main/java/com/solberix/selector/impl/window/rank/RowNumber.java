/*
 * Stateless row-number marker. accept calls the RankFunctionVisitor's RowNumber overload, all
 * instances are equal, and all hash alike from the class name.
 */
package com.solberix.selector.impl.window.rank;

import com.fr.stable.AssistUtils;

/**
 * 添加自增标签
 */
public class RowNumber extends RankFunction {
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
}
