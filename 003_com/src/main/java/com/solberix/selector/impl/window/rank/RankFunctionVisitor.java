package com.solberix.selector.impl.window.rank;

/**
 * Declares one visit overload per ranking function, each returning the visitor's T.
 */
public interface RankFunctionVisitor<T> {
    T visit(Rank rank);

    T visit(RowNumber rowNumber);

    T visit(DenseRank denseRank);

    T visit(PercentRank percentRank);

}
