/*
 * Static factories for window functions. Each method creates and returns a new WindowFunction
 * object, and no state is shared between calls. Aggregate forms wrap one projection together with
 * a BasicAggregateFunction constant in AggregateBasicFunction. Ranking forms take no column, or
 * only a top-N count. First and last value wrap a single column.
 */
package com.solberix.api.criterion;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FirstValue;
import com.solberix.impl.criterion.projection.window.function.fetch.LastValue;
import com.solberix.impl.criterion.projection.window.function.rank.DenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.PercentRank;
import com.solberix.impl.criterion.projection.window.function.rank.Rank;
import com.solberix.impl.criterion.projection.window.function.rank.RowNumber;
import com.solberix.impl.criterion.projection.window.function.rank.TopDenseRank;
import com.solberix.impl.criterion.projection.window.function.rank.TopRank;

/**
 * 窗口函数
 */
public class BaseWindows {
    /**
     * 综合函数
     */

    public static WindowFunction sum(Projection column) {
        // The eleven aggregate helpers differ only in the BasicAggregateFunction constant passed
        // with the column. Another aggregate would follow the same one-line form with its own
        // constant.
        return new AggregateBasicFunction(BasicAggregateFunction.SUM, column);
    }

    public static WindowFunction avg(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.AVG, column);
    }

    public static WindowFunction min(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.MIN, column);
    }

    public static WindowFunction max(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.MAX, column);
    }

    public static WindowFunction median(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.MEDIAN, column);
    }

    public static WindowFunction variance(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.VARIANCE, column);
    }

    public static WindowFunction standardDeviation(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.STANDARD_DEVIATION, column);
    }

    public static WindowFunction sumSquare(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.SUM_SQUARE, column);
    }

    public static WindowFunction count(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.COUNT, column);
    }

    public static WindowFunction distinctCount(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.DISTINCT_COUNT, column);
    }

    public static WindowFunction append(Projection column) {
        return new AggregateBasicFunction(BasicAggregateFunction.APPEND, column);
    }


    /**
     * 排名函数
     */

    public static WindowFunction rank() {
        // No projection is taken by any ranking factory, so what the rank is computed over is not
        // set here.
        return new Rank();
    }

    /**
     * 取top N排名
     *
     * @param value top n
     */
    public static WindowFunction topRank(long value) {
        // The long count goes to TopRank unchecked. topDenseRank mirrors this with TopDenseRank,
        // pairing with denseRank as topRank pairs with rank.
        return new TopRank(value);
    }

    public static WindowFunction denseRank() {
        return new DenseRank();
    }

    /**
     * 取top N排名
     *
     * @param value top n
     */
    public static WindowFunction topDenseRank(long value) {
        return new TopDenseRank(value);
    }

    public static WindowFunction rowNumber() {
        return new RowNumber();
    }

    public static WindowFunction percentRank() {
        return new PercentRank();
    }


    /**
     * 取值函数
     */
    public static WindowFunction firstValue(Projection column) {
        // firstValue and lastValue each take only the column whose value is fetched, with no
        // aggregate constant.
        return new FirstValue(column);
    }

    public static WindowFunction lastValue(Projection column) {
        return new LastValue(column);
    }

}
