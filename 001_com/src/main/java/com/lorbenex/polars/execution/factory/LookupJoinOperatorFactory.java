/*
 * Builds the operator for an equi-join, taking either a one-to-N path or a general N-to-N lookup
 * path. create reads two tuning parameters from the factory context and builds both child
 * iterators. It takes the one-to-N path only when there is a single key column, its left type is
 * supported, and statistics on at least one side do not rule out distinct keys. Otherwise it picks
 * the probe side by join type and wraps the other input in an N-to-N lookup source builder. The
 * nested visitors decide whether a key type is supported and whether a column's statistics allow
 * every key to be distinct.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.BIFullJoinOperator;
import com.lorbenex.polars.block.operator.join.InnerLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.operator.join.LeftLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.block.operator.join.RightLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.one2n.TryBIFullOneToNLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.one2n.TryInnerOneToNLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.one2n.TryLeftOneToNLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.one2n.TryRightOneToNLookupJoinOperator;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.data.column.statistics.LongStatistics;
import com.lorbenex.polars.spi.data.column.statistics.LowCardStatistics;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypeVisitor;
import com.lorbenex.polars.spi.field.SimpleFieldType;

import java.util.List;
import java.util.Optional;

/**
 * Holds the planned join shape and passes it unchanged into each operator that create builds.
 */
public class LookupJoinOperatorFactory extends ConditionJoinOperatorFactory {

    /**
     * Selects the operator class in both create and createTryOneToNJoin; any value other than
     * LEFT, RIGHT, INNER or FULL makes them throw UnsupportedOperationException.
     */
    private final JoinNode.JoinType joinType;
    private final List<Field> leftFields;
    private final List<Field> rightFields;
    /**
     * Indexes into leftFields of the left key columns, paired by position with
     * rightJoinKeyChannels; the one-to-N path reads only element 0.
     */
    private final int[] leftJoinKeyChannels;
    private final int[] rightJoinKeyChannels;
    private final int[] outputChannels;
    private final Field[] outPutFields;
    /**
     * Passed only to the N-to-N operators; the one-to-N operators do not receive it.
     */
    private final boolean multiJoin;
    /**
     * Passed to every one-to-N operator, but on the N-to-N path only LeftLookupJoinOperator
     * receives it.
     */
    private final boolean allowN2N;

    public LookupJoinOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, JoinNode.JoinType joinType, List<Field> leftFields, List<Field> rightFields, int[] leftJoinKeyChannels, int[] rightJoinKeyChannels, JoinClauseKind[] joinClauseKinds, int[] outputChannels, Field[] outPutFields, boolean multiJoin, boolean allowN2N) {
        super(queryNode, sources, joinClauseKinds);
        this.joinType = joinType;
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.leftJoinKeyChannels = leftJoinKeyChannels;
        this.rightJoinKeyChannels = rightJoinKeyChannels;
        this.outputChannels = outputChannels;
        this.outPutFields = outPutFields;
        this.multiJoin = multiJoin;
        this.allowN2N = allowN2N;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        // A missing "join.map.threshold" becomes -1; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        String threshold = operatorFactoryContext.getOperatorParameter().get("join.map.threshold");
        String probeFilter = operatorFactoryContext.getOperatorParameter().get("join.probe.filter");
        int mapThreshold = threshold == null ? -1 : Integer.parseInt(threshold);
        // A missing "join.probe.filter" leaves the filter on; a present value turns it on only
        // when it equals "true" ignoring case, so "yes" turns it off.
        boolean useProbeFilter = probeFilter == null ? true : Boolean.parseBoolean(probeFilter);
        // The one-to-N check reads only key channel 0, so composite keys always take the N-to-N
        // path.
        if (leftJoinKeyChannels.length == 1 && mayBeOneToNJoin()) {
            return createTryOneToNJoin(sources, mapThreshold, useProbeFilter, allowN2N);
        }
        // The same null-comparison flags go to both the operator and its lookup source builder in
        // every branch below.
        boolean[] compareNull = getCompareNull();
        switch (joinType) {
            case LEFT:
                // LEFT probes with the left input (sources[0]) and builds the lookup source from
                // the right input; this is the only N-to-N branch that passes allowN2N on.
                return new LeftLookupJoinOperator(sources[0], leftFields.toArray(new Field[0]), leftJoinKeyChannels, compareNull, useProbeFilter,
                        LookupSourceBuilderFactory.createNToNLookupSourceBuilder(sources[1], leftFields.toArray(new Field[0]), leftJoinKeyChannels, rightFields.toArray(new Field[0]), rightJoinKeyChannels, compareNull, useProbeFilter, mapThreshold),
                        outputChannels, outPutFields, multiJoin, allowN2N);
            case RIGHT:
                // RIGHT mirrors LEFT: the right input probes and the left input is built, so field
                // lists and key channels are passed in swapped order.
                return new RightLookupJoinOperator(sources[1], rightFields.toArray(new Field[0]), rightJoinKeyChannels, compareNull, useProbeFilter,
                        LookupSourceBuilderFactory.createNToNLookupSourceBuilder(sources[0], rightFields.toArray(new Field[0]), rightJoinKeyChannels, leftFields.toArray(new Field[0]), leftJoinKeyChannels, compareNull, useProbeFilter, mapThreshold),
                        outputChannels, outPutFields, multiJoin);
            case INNER:
                return new InnerLookupJoinOperator(sources[0], leftFields.toArray(new Field[0]), leftJoinKeyChannels, compareNull, useProbeFilter,
                        LookupSourceBuilderFactory.createNToNLookupSourceBuilder(sources[1], leftFields.toArray(new Field[0]), leftJoinKeyChannels, rightFields.toArray(new Field[0]), rightJoinKeyChannels, compareNull, useProbeFilter, mapThreshold),
                        outputChannels, outPutFields, multiJoin);
            case FULL:
                // FULL always gives the builder false for the probe filter, and its operator takes
                // no such flag, so "join.probe.filter" has no effect on full joins.
                return new BIFullJoinOperator(sources[0], leftFields.toArray(new Field[0]), leftJoinKeyChannels, compareNull,
                        LookupSourceBuilderFactory.createNToNLookupSourceBuilder(sources[1], leftFields.toArray(new Field[0]), leftJoinKeyChannels, rightFields.toArray(new Field[0]), rightJoinKeyChannels, compareNull, false, mapThreshold),
                        outputChannels, outPutFields, multiJoin);
            default:
                throw new UnsupportedOperationException("Unsupported JoinType: " + joinType);
        }
    }

    /**
     * Hands both inputs and the statistics of each side's single key column to a Try* operator,
     * along with the threshold and allowN2N. The statistics may be empty Optionals and are passed
     * through as they are. RIGHT puts the right input first, mirroring the N-to-N path, and FULL
     * takes no probe-filter flag.
     */
    private BlockIterator<Context> createTryOneToNJoin(BlockIterator<Context>[] sources, int mapThreshold, boolean usProbeFilter, boolean allowN2N) {
        Optional<ColumnStatistics> leftStatistic = leftFields.get(leftJoinKeyChannels[0]).getStatistics();
        Optional<ColumnStatistics> rightStatistic = rightFields.get(rightJoinKeyChannels[0]).getStatistics();
        leftFields.get(leftJoinKeyChannels[0]).getFieldType().getDataType();
        boolean[] compareNull = getCompareNull();
        switch (joinType) {
            case LEFT:
                return new TryLeftOneToNLookupJoinOperator(sources[0],
                        leftFields.toArray(new Field[0]),
                        leftJoinKeyChannels[0],
                        leftStatistic,
                        sources[1], rightFields.toArray(new Field[0]),
                        rightJoinKeyChannels[0], rightStatistic,
                        compareNull, usProbeFilter, outputChannels, outPutFields, mapThreshold, allowN2N);
            case RIGHT:
                return new TryRightOneToNLookupJoinOperator(sources[1], rightFields.toArray(new Field[0]), rightJoinKeyChannels[0], rightStatistic, sources[0], leftFields.toArray(new Field[0]),
                        leftJoinKeyChannels[0], leftStatistic, compareNull, usProbeFilter, outputChannels, outPutFields, mapThreshold, allowN2N);
            case INNER:
                return new TryInnerOneToNLookupJoinOperator(sources[0], leftFields.toArray(new Field[0]), leftJoinKeyChannels[0], leftStatistic,
                        sources[1], rightFields.toArray(new Field[0]), rightJoinKeyChannels[0], rightStatistic, compareNull, usProbeFilter, outputChannels, outPutFields, mapThreshold, allowN2N);
            case FULL:
                return new TryBIFullOneToNLookupJoinOperator(sources[0], leftFields.toArray(new Field[0]), leftJoinKeyChannels[0], leftStatistic,
                        sources[1], rightFields.toArray(new Field[0]), rightJoinKeyChannels[0], rightStatistic, compareNull, outputChannels, outPutFields, mapThreshold, allowN2N);
            default:
                throw new UnsupportedOperationException("Unsupported JoinType: " + joinType);
        }
    }

    /**
     * Returns true when the left key type is supported and at least one side may have distinct
     * keys. A side qualifies when it has no statistics or when its statistics pass
     * DistinctChecker. Only the left key type is checked for support. Example: left min 10, max
     * 19, 15 rows and 2 nulls fails, since 13 non-null values cannot fit 10 distinct slots. If the
     * right side has no statistics, the result is still true.
     */
    private boolean mayBeOneToNJoin() {
        FieldType leftType = leftFields.get(leftJoinKeyChannels[0]).getFieldType();
        FieldType rightType = rightFields.get(rightJoinKeyChannels[0]).getFieldType();
        if (!new OneToNSupportDataTypeChecker().process(leftType.getDataType())) {
            return false;
        }
        Optional<ColumnStatistics> leftStatistic = leftFields.get(leftJoinKeyChannels[0]).getStatistics();
        Optional<ColumnStatistics> rightStatistic = rightFields.get(rightJoinKeyChannels[0]).getStatistics();
        return !leftStatistic.isPresent() || new DistinctChecker(leftStatistic.get()).process(leftType)
                || !rightStatistic.isPresent()
                || new DistinctChecker(rightStatistic.get()).process(rightType);
    }

    /**
     * Accepts int, long, double, string, time, timestamp and date keys, unwrapping
     * NullableDataType and SupportErrorDataType to judge their inner type; every other type falls
     * to defaultProcess and is rejected.
     */
    static class OneToNSupportDataTypeChecker extends AbstractDataTypeVisitor<Boolean, Void> {
        @Override
        protected Boolean defaultProcess(DataType dataType) {
            return false;
        }

        @Override
        public Boolean visitInt(IntDataType intType, Void context) {
            return true;
        }

        @Override
        public Boolean visitLong(LongDataType longType, Void context) {
            return true;
        }

        @Override
        public Boolean visitDouble(DoubleDataType dataType, Void context) {
            return true;
        }

        @Override
        public Boolean visitString(StringDataType dataType, Void context) {
            return true;
        }

        @Override
        public Boolean visitTime(TimeDataType dataType, Void context) {
            return true;
        }

        @Override
        public Boolean visitTimestamp(TimestampDataType dataType, Void context) {
            return true;
        }

        @Override
        public Boolean visitDate(DateDataType dataType, Void context) {
            return true;
        }

        @Override
        public Boolean visitNullable(NullableDataType dataType, Void context) {
            return process(dataType.getInnerDataType(), context);
        }

        @Override
        public Boolean visitErrable(SupportErrorDataType dataType, Void context) {
            return process(dataType.getInnerDataType(), context);
        }

    }


    /**
     * Answers whether a column's statistics leave room for all its non-null values to be distinct.
     * For int and long, the range max - min + 1 must be at least rows minus nulls, or some value
     * must repeat. Other types default to true, because no duplicate can be proven for them.
     * Example: min 1 and max 5 give 5 slots, so 6 rows with 1 null pass and 7 rows with 1 null
     * fail.
     */
    static class DistinctChecker extends AbstractDataTypeVisitor<Boolean, Void> implements FieldTypeVisitor<Boolean, Void> {
        /**
         * Not final because visitSimple replaces a dictionary column's statistics with their inner
         * statistics before the type dispatch; the change persists, and mayBeOneToNJoin creates a
         * new instance for each check.
         */
        private ColumnStatistics statistics;

        DistinctChecker(ColumnStatistics statistics) {
            this.statistics = statistics;
        }

        @Override
        protected Boolean defaultProcess(DataType dataType) {
            return true;
        }

        @Override
        public Boolean visitInt(IntDataType intType, Void context) {
            // The cast assumes the statistics match the key's data type; statistics of another
            // class throw ClassCastException.
            IntStatistics st = (IntStatistics) statistics;
            return st.getMax() - st.getMin() + 1L >= st.getRowsCount() - st.getNullsCount();
        }

        @Override
        public Boolean visitLong(LongDataType longType, Void context) {
            LongStatistics st = (LongStatistics) statistics;
            return st.getMax() - st.getMin() + 1L >= st.getRowsCount() - st.getNullsCount();
        }

        @Override
        public Boolean visitNullable(NullableDataType dataType, Void context) {
            return process(dataType.getInnerDataType(), context);
        }

        @Override
        public Boolean visitErrable(SupportErrorDataType dataType, Void context) {
            return process(dataType.getInnerDataType(), context);
        }

        @Override
        public Boolean visitSimple(SimpleFieldType simpleFieldType, Void context) {
            // Dictionary-encoded columns carry LowCardStatistics, and the int and long checks read
            // their getInner result instead.
            if (simpleFieldType.getDataLayoutType() instanceof DictionaryDataLayoutType) {
                LowCardStatistics lowCardStatistics = (LowCardStatistics) statistics;
                statistics = lowCardStatistics.getInner();
            }
            return process(simpleFieldType.getDataType());
        }
    }
}
