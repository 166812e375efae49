/*
 * Base for join factories where each key comparison carries a clause kind. It turns those kinds
 * into per-key null-matching flags for subclasses.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;

import java.util.stream.IntStream;

/**
 * 有条件的join
 */
public abstract class ConditionJoinOperatorFactory extends JoinOperatorFactory {

    protected final JoinClauseKind[] joinClauseKinds;

    public ConditionJoinOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, JoinClauseKind[] conditionTypes) {
        super(queryNode, sources);
        this.joinClauseKinds = conditionTypes;
    }

    /**
     * Builds a fresh flag array index-aligned with joinClauseKinds: EQUAL gives false and
     * IS_NOT_DISTINCT_FROM gives true. For example, {EQUAL, IS_NOT_DISTINCT_FROM} yields {false,
     * true}. Any other kind throws UnsupportedOperationException, and an empty array yields an
     * empty result.
     */
    protected final boolean[] getCompareNull() {
        boolean[] compareNull = new boolean[joinClauseKinds.length];
        IntStream.range(0, joinClauseKinds.length).forEach(
                i -> {
                    switch (joinClauseKinds[i]) {
                        case EQUAL:
                            compareNull[i] = false;
                            break;
                        case IS_NOT_DISTINCT_FROM:
                            compareNull[i] = true;
                            break;
                        default:
                            throw new UnsupportedOperationException("unsupportedValue");
                    }
                }
        );
        return compareNull;
    }
}
