/*
 * Holds the parameters that turn a flat table of blocks into a cross table: which columns form the
 * x dimensions, which form the y dimensions, which columns are aggregated and how, plus optional
 * secondary summaries. The fields are final, but the lists are stored exactly as passed in,
 * without copying or validation, so later changes to them show through the config. The nested
 * Builder collects the same four values and passes them to the constructor. Any setter left
 * uncalled leaves its field null.
 */
package com.lorbenex.polars.cengine.crosstree.build;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.tools.Pair;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

public class Blocks2CrossConfig implements CustomProcessorConfig {
    private final IntList xFieldsIndex;
    private final IntList yFieldsIndex;
    /**
     * Each pair holds a source column index and the aggregation applied to it, for example (3,
     * SUM). The list order defines the aggregation positions that secondary summaries refer to.
     */
    private final List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregationPairs;
    /**
     * The key is the position of an aggregation in indexAggregationPairs, not a column index. With
     * aggregations [(3,SUM),(4,SUM)], a pair (1, s) attaches s to the (4,SUM) entry. The list may
     * be null, which means no secondary summaries.
     */
    private final List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs;

    /**
     * Secondary summary described only by an aggregation kind.
     */
    public static class AggregateSecondarySummary implements SecondarySummary {
        public final AggregateSignature.Aggregation kind;

        public AggregateSecondarySummary(AggregateSignature.Aggregation kind) {
            this.kind = kind;
        }
    }

    /**
     * Secondary summary described by a row expression.
     */
    public static class FormulaSecondarySummary implements SecondarySummary {
        public final RowExpression formula;

        public FormulaSecondarySummary(RowExpression formula) {
            this.formula = formula;
        }
    }

    /**
     * Marker type without methods, implemented here by the aggregate-kind and formula variants.
     */
    public interface SecondarySummary {

    }

    public Blocks2CrossConfig(IntList xFieldsIndex,
                              IntList yFieldsIndex,
                              List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregationPairs,
                              List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs) {
        this.xFieldsIndex = xFieldsIndex;
        this.yFieldsIndex = yFieldsIndex;
        this.indexAggregationPairs = indexAggregationPairs;
        this.secondaryIndexAggregationPairs = secondaryIndexAggregationPairs;
    }

    /**
     * xFieldsIndex
     *
     * @return it.unimi.dsi.fastutil.ints.IntList
     */
    public IntList getXFieldsIndex() {
        return xFieldsIndex;
    }

    /**
     * yFieldsIndex
     *
     * @return it.unimi.dsi.fastutil.ints.IntList
     */
    public IntList getYFieldsIndex() {
        return yFieldsIndex;
    }

    /**
     * indexAggregationPairs
     *
     * @return java.util.List<com.lorbenex.polars.tools.Pair<java.lang.Integer, com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation>>
     */
    public List<Pair<Integer, AggregateSignature.Aggregation>> getIndexAggregationPairs() {
        return indexAggregationPairs;
    }

    public List<Pair<Integer, SecondarySummary>> getSecondaryIndexAggregationPairs() {
        return secondaryIndexAggregationPairs;
    }

    /**
     * newBuilder
     *
     * @return com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig.Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable builder reachable only through newBuilder, since its constructor is private. build
     * may be called repeatedly, and every config it returns shares the same list instances.
     */
    public static final class Builder {
        private IntList xFieldsIndex;
        private IntList yFieldsIndex;
        private List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregationPairs;
        private List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs;

        private Builder() {
        }

        /**
         * setXFieldsIndex
         *
         * @param xFieldsIndex
         * @return com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig.Builder
         */
        public Builder setXFieldsIndex(IntList xFieldsIndex) {
            this.xFieldsIndex = xFieldsIndex;
            return this;
        }

        /**
         * setYFieldsIndex
         *
         * @param yFieldsIndex
         * @return com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig.Builder
         */
        public Builder setYFieldsIndex(IntList yFieldsIndex) {
            this.yFieldsIndex = yFieldsIndex;
            return this;
        }

        /**
         * setIndexAggregationPairs
         *
         * @param indexAggregationPairs
         * @return com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig.Builder
         */
        public Builder setIndexAggregationPairs(List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregationPairs) {
            this.indexAggregationPairs = indexAggregationPairs;
            return this;
        }

        public Builder setSecondaryIndexAggregationPairs(List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs) {
            this.secondaryIndexAggregationPairs = secondaryIndexAggregationPairs;
            return this;
        }

        /**
         * build Blocks2CrossConfig
         *
         * @return com.lorbenex.polars.cengine.crosstree.build.Blocks2CrossConfig
         */
        public Blocks2CrossConfig build() {
            return new Blocks2CrossConfig(xFieldsIndex, yFieldsIndex, indexAggregationPairs, secondaryIndexAggregationPairs);
        }
    }
}
