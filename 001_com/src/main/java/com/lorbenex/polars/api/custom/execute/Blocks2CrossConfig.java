/*
 * Holds the settings for a cross layout: lists of x and y field indexes, measure indexes each
 * paired with an aggregate kind, and secondary summaries keyed by index. Each secondary summary is
 * either an aggregate kind or a scalar formula. The Builder replaces any unset part with an empty
 * list, so a built config never returns null from its getters. accept dispatches to
 * visitBlocks2Cross.
 */
package com.lorbenex.polars.api.custom.execute;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.AggregateKind;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntLists;

import java.util.List;
import java.util.stream.Collectors;

public class Blocks2CrossConfig implements CustomExecuteConfig {
    private final IntList xFieldsIndex;
    private final IntList yFieldsIndex;
    private final List<Pair<Integer, AggregateKind>> indexAggregationPairs;
    private final List<Pair<Integer, SecondarySummary>> secondaryIndexAggregatePairs;

    /**
     * Its only content is an aggregate kind.
     */
    public static class AggregateSecondarySummary implements SecondarySummary {
        public final AggregateKind kind;

        public AggregateSecondarySummary(AggregateKind kind) {
            this.kind = kind;
        }
    }

    /**
     * Its only content is a formula expression, built in one of two ways.
     */
    public static class FormulaSecondarySummary implements SecondarySummary {
        public final RowExpression formula;

        public FormulaSecondarySummary(RowExpression formula) {
            // Only scalar expressions are accepted; anything else fails the check, and the message
            // reports its kind.
            Preconditions.checkArgument(formula.isScalar(), "unexpected formula kind [%s], only support scalar function", formula.getKind());
            this.formula = formula;
        }

        public FormulaSecondarySummary(String formula, IntList dependantSummaryCols) {
            // Builds the formula from text, mapping each dependant column index to its decimal
            // string as both key and value. For example, [3, 1, 3] gives {"3"→"3", "1"→"1"}.
            // distinct() is required because Collectors.toMap throws on a duplicate key. This path
            // does not run the scalar check that the other constructor runs.
            this.formula = RelationBuilder.create().formula(formula, dependantSummaryCols.stream().distinct().collect(Collectors.toMap(String::valueOf, String::valueOf)));
        }
    }

    /**
     * @param xFieldsIndex       x轴字段下标
     * @param yFieldsIndex       y轴字段下标
     * @param indexAggregationPairs 度量下标 + 聚合操作
     * @param secondaryIndexAggregationPairs 二次汇总结构
     */
    public Blocks2CrossConfig(IntList xFieldsIndex, IntList yFieldsIndex,
                              List<Pair<Integer, AggregateKind>> indexAggregationPairs,
                              List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs) {
        // Arguments are stored as given, with no null defaults; only Builder.build substitutes
        // empty lists.
        this.xFieldsIndex = xFieldsIndex;
        this.yFieldsIndex = yFieldsIndex;
        this.indexAggregationPairs = indexAggregationPairs;
        this.secondaryIndexAggregatePairs = secondaryIndexAggregationPairs;
    }

    public IntList getXFieldsIndex() {
        return xFieldsIndex;
    }

    public IntList getYFieldsIndex() {
        return yFieldsIndex;
    }

    public List<Pair<Integer, AggregateKind>> getIndexAggregationPairs() {
        return indexAggregationPairs;
    }

    public List<Pair<Integer, SecondarySummary>> getSecondaryIndexAggregatePairs() {
        return secondaryIndexAggregatePairs;
    }

    /**
     * Passes this config to visitBlocks2Cross.
     */
    @Override
    public <T, C> T accept(CustomExecuteConfigVisitor<T, C> visitor, C context) {
        return visitor.visitBlocks2Cross(this, context);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private IntList xFieldsIndex;

        private IntList yFieldsIndex;

        private List<Pair<Integer, AggregateKind>> indexAggregationPairs;

        private List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs;

        private Builder() {
        }

        /**
         * 可选，未设置时视为空集合
         */
        public Builder setXFieldsIndex(IntList xFieldsIndex) {
            this.xFieldsIndex = xFieldsIndex;
            return this;
        }

        /**
         * 可选，未设置时视为空集合
         */
        public Builder setYFieldsIndex(IntList yFieldsIndex) {
            this.yFieldsIndex = yFieldsIndex;
            return this;
        }

        /**
         * 可选
         */
        public Builder setIndexAggregationPairs(List<Pair<Integer, AggregateKind>> indexAggregationPairs) {
            this.indexAggregationPairs = indexAggregationPairs;
            return this;
        }

        /**
         * 可选
         */
        public Builder setSecondaryIndexAggregationPairs(List<Pair<Integer, SecondarySummary>> secondaryIndexAggregationPairs) {
            this.secondaryIndexAggregationPairs = secondaryIndexAggregationPairs;
            return this;
        }

        /**
         * Each unset list becomes an empty immutable list, or IntLists.EMPTY_LIST for the index
         * lists. These defaults are written back into the builder's fields, so a reused builder
         * keeps them.
         */
        public Blocks2CrossConfig build() {
            if (this.indexAggregationPairs == null) {
                this.indexAggregationPairs = ImmutableList.of();
            }
            if (this.secondaryIndexAggregationPairs == null) {
                this.secondaryIndexAggregationPairs = ImmutableList.of();
            }
            if (this.xFieldsIndex == null){
                this.xFieldsIndex =IntLists.EMPTY_LIST;
            }
            if (this.yFieldsIndex == null){
                this.yFieldsIndex =IntLists.EMPTY_LIST;
            }
            return new Blocks2CrossConfig(xFieldsIndex, yFieldsIndex, indexAggregationPairs, secondaryIndexAggregationPairs);
        }
    }

    /**
     * A marker with no methods; code that reads a summary has to tell AggregateSecondarySummary
     * and FormulaSecondarySummary apart by their type.
     */
    public interface SecondarySummary {

    }
}
