/*
 * A visitor with one overload for each rank function class here; each class's accept calls its own
 * overload.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

public interface RankFunctionVisitor<T> {

    T visit(Rank rank);

    T visit(RowNumber rowNumber);

    T visit(DenseRank denseRank);

    T visit(PercentRank percentRank);

    T visit(TopRank topRank);

    T visit(TopDenseRank topDenseRank);

}
