/*
 * Classifies window projections by their frame bounds and, through nested visitors, by the
 * concrete window function. The frame checks tell whether a frame spans the whole partition or
 * runs from the partition start to the current row. The function checks sort rank functions into
 * overlapping families. Each predicate stands alone and holds no state. Adding a visit method to
 * WindowFunctionVisitor or RankFunctionVisitor means each of the three anonymous visitors here
 * must implement it.
 */
package com.solberix.adapt.parser.impl.converter.select.helper;

import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.window.frame.CurrentRowFrameSection;
import com.solberix.impl.criterion.projection.window.frame.Frame;
import com.solberix.impl.criterion.projection.window.frame.FrameDirection;
import com.solberix.impl.criterion.projection.window.frame.UnboundedFrameSection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.rank.DenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.PercentRank;
import com.solberix.impl.criterion.projection.window.function.rank.Rank;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunctionVisitor;
import com.solberix.impl.criterion.projection.window.function.rank.RowNumber;
import com.solberix.impl.criterion.projection.window.function.rank.TopDenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.TopRank;
import com.solberix.utils.CollectionUtils;

public class WindowFunctionHelper {

    /**
     * A null frame counts as default; otherwise the frame must start at unbounded preceding and
     * end at unbounded following, so it covers the whole partition.
     */
    public static boolean isDefaultFrame(Frame frame) {
        if(frame == null) {
            return true;
        }
        boolean startWithUnboundedProceding = isFrameStartWithUnboundedProceding(frame);
        boolean endWithUnboundedFollowing = isFrameEndWithUnboundedFollowing(frame);
        return startWithUnboundedProceding && endWithUnboundedFollowing;
    }

    /**
     * The frame must be non-null, since start() is called on it. A start that is unbounded but
     * FOLLOWING does not pass.
     */
    public static boolean isFrameStartWithUnboundedProceding(Frame frame) {
        return frame.start() instanceof UnboundedFrameSection
                && ((UnboundedFrameSection) frame.start()).getDirection() == FrameDirection.PRECEDING;
    }

    /**
     * Mirror of the start check: the end must be unbounded and FOLLOWING.
     */
    public static boolean isFrameEndWithUnboundedFollowing(Frame frame) {
        return frame.end() instanceof UnboundedFrameSection
                && ((UnboundedFrameSection) frame.end()).getDirection() == FrameDirection.FOLLOWING;
    }

    /**
     * Only the end bound is checked here; the start bound can be anything.
     */
    public static boolean isFrameEndWithCurrent(Frame frame) {
        return frame.end() instanceof CurrentRowFrameSection;
    }

    /**
     * Only an AggregateBasicFunction whose function is SUM passes. Other aggregates, rank
     * functions and fetch functions return false.
     */
    public static boolean isSumOrCumulateFunction(WindowFunction function) {
        return function instanceof AggregateBasicFunction
                && ((AggregateBasicFunction) function).getFunction() == BasicAggregateFunction.SUM;
    }

    /**
     * Passes only for a running total: the frame starts at unbounded preceding, ends at the
     * current row, and the function is SUM. Unlike isDefaultFrame, a null frame gives false here,
     * so a projection without a frame is never cumulative.
     */
    public static boolean isCumulativeFunction(WindowProjection windowProjection) {
        WindowFunction function = windowProjection.getFunction();
        Frame frame = windowProjection.getFrame();
        if(frame == null) {
            return false;
        }
        boolean unboundedProcedingStart = isFrameStartWithUnboundedProceding(frame);
        boolean currentRowEnd = isFrameEndWithCurrent(frame);
        boolean isSum = isSumOrCumulateFunction(function);
        return unboundedProcedingStart && currentRowEnd && isSum;
    }

    /**
     * True for Rank, TopRank and TopDenseRank. RowNumber, DenseRank, PercentRank, aggregates and
     * fetch functions give false.
     */
    public static boolean isNormalRank(WindowProjection windowProjection) {
        WindowFunction function = windowProjection.getFunction();
        // The outer visitor rejects aggregates and fetch functions, so only rank functions reach
        // the inner visitor, which decides by rank kind.
        return function.accept(new WindowFunctionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggregateBasicFunction function) {
                return false;
            }

            @Override
            public Boolean visit(RankFunction function) {
                return function.accept(new RankFunctionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(Rank function) {
                        return true;
                    }

                    @Override
                    public Boolean visit(RowNumber function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(DenseRank function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(PercentRank function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(TopRank function) {
                        return true;
                    }

                    @Override
                    public Boolean visit(TopDenseRank function) {
                        return true;
                    }
                });
            }

            @Override
            public Boolean visit(FetchValueFunction function) {
                return false;
            }
        });
    }

    /**
     * True for RowNumber, DenseRank and PercentRank, and for Rank only when the order-by count is
     * not exactly one. A Rank with one order key is therefore only normal, while a Rank with zero
     * or several keys is both normal and special. TopRank and TopDenseRank are never special.
     */
    public static boolean isSpecialRank(WindowProjection windowProjection) {
        WindowFunction function = windowProjection.getFunction();
        return function.accept(new WindowFunctionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggregateBasicFunction function) {
                return false;
            }

            @Override
            public Boolean visit(RankFunction function) {
                return function.accept(new RankFunctionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(Rank function) {
                        return CollectionUtils.length(windowProjection.getOrderBy()) != 1;
                    }

                    @Override
                    public Boolean visit(RowNumber function) {
                        return true;
                    }

                    @Override
                    public Boolean visit(DenseRank function) {
                        return true;
                    }

                    @Override
                    public Boolean visit(PercentRank function) {
                        return true;
                    }

                    @Override
                    public Boolean visit(TopRank function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(TopDenseRank function) {
                        return false;
                    }
                });
            }

            @Override
            public Boolean visit(FetchValueFunction function) {
                return false;
            }
        });
    }

    /**
     * True only for PercentRank; every other function gives false. PercentRank also passes
     * isSpecialRank, so callers that test both must pick an order.
     */
    public static boolean isPercentRank(WindowProjection windowProjection) {
        WindowFunction function = windowProjection.getFunction();
        return function.accept(new WindowFunctionVisitor<Boolean>() {
            @Override
            public Boolean visit(AggregateBasicFunction function) {
                return false;
            }

            @Override
            public Boolean visit(RankFunction function) {
                return function.accept(new RankFunctionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(Rank function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(RowNumber function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(DenseRank function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(PercentRank function) {
                        return true;
                    }

                    @Override
                    public Boolean visit(TopRank function) {
                        return false;
                    }

                    @Override
                    public Boolean visit(TopDenseRank function) {
                        return false;
                    }
                });
            }

            @Override
            public Boolean visit(FetchValueFunction function) {
                return false;
            }
        });
    }
}
