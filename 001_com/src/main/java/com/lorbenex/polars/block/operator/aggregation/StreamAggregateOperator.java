/*
 * Computes grouped aggregates over input in which rows with equal grouping keys arrive next to
 * each other, so each row is compared only with the row before it. Each run of equal keys gets the
 * next group id, and the aggregators keep one accumulator per group id. A group is emitted once a
 * later row closes it. Groups closed inside a block are emitted together after that block is
 * aggregated. A group closed by a block's first row is emitted alone before that block is
 * processed. The last open group is emitted after the source ends, and open must run before
 * nextBlock.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.project.BlockProjection;
import com.lorbenex.polars.block.operator.project.ExpressionProjection;
import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

import org.jetbrains.annotations.Nullable;

public class StreamAggregateOperator extends Operator {
    // 分组列
    protected final int[] groupingChannels;

    // 分组列是否输出
    private final boolean[] groupingChannelsShow;
    /**
     * Field types of every source column, indexed by channel; here they are used only to generate
     * the row comparator.
     */
    private final FieldType[] sourceTypes;

    /**
     * One slot per aggregate call, built in open; a slot stays null when its call has no filter.
     */
    private Calculator[] calculators;

    /**
     * Indexed like aggregateCalls; each aggregator holds accumulators addressed by group id, and
     * the array is set to null once all output has been produced.
     */
    private Aggregator[] aggregators;

    private final AggregateCall[] aggregateCalls;
    /**
     * Signatures declared by the planner; open checks each built aggregator's result type against
     * these return types.
     */
    private final AggregateSignature[] aggregateSignatures;

    /**
     * Id of the group the most recent row belongs to; it grows by one at every key change, so ids
     * are dense and follow input order.
     */
    protected int groupId = 0;

    // 最后一行
    private Block leftBlock;
    /**
     * Row index within leftBlock of the last processed row; together they form the reference row
     * for the next key comparison.
     */
    private int leftRow;
    /**
     * Block whose processing was cut short to emit the group its first row closed; the next
     * nextBlock call processes it again from row 0.
     */
    private Block needDealBlock = null;


    /**
     * A nonzero result from compareTo means the two rows fall in different groups.
     */
    private RowComparator rowComparator;
    // 最后一行是否需要返回
    private boolean lastLineNeedReturnFlag = true;
    // 当前输出位置
    private int outputCursor;
    // 最后一组是否已输出
    private boolean lastGroupFlag = false;


    /**
     * Channel of a boolean column that decides per row whether the row is aggregated, or negative
     * when there is none.
     */
    private final int predicateChannel;
    protected final int limit;
    /**
     * Compiled from each call's first operand; turns a block into the column that call's
     * aggregator consumes.
     */
    private BlockProjection[] projections;

    public StreamAggregateOperator(@Nullable BlockIterator<Context> source,
                                   Field[] sourceFields,
                                   int predicateChannel,
                                   int[] groupingChannels,
                                   boolean[] groupingChannelsShow,

                                   AggregateCall[] aggregateCalls,
                                   int limit) {
        super(source);
        this.predicateChannel = predicateChannel;
        // A predicate column must have a boolean type, else checkArgument rejects the arguments.
        if (predicateChannel >= 0) {
            Preconditions.checkArgument(DataTypes.isBool(sourceFields[predicateChannel].getType()));
        }
        this.groupingChannelsShow = Objects.requireNonNull(groupingChannelsShow, "groupingChannelsShow is null");
        this.sourceTypes = Arrays.stream(sourceFields)
                .map(Field::getFieldType)
                .toArray(FieldType[]::new);
        this.groupingChannels = Objects.requireNonNull(groupingChannels, "groupingChannels is null");
        this.aggregateCalls = Objects.requireNonNull(aggregateCalls, "aggregateCalls is null");
        this.aggregateSignatures = Arrays.stream(aggregateCalls).map(AggregateCall::getSignature).toArray(AggregateSignature[]::new);
        // Any negative limit becomes Integer.MAX_VALUE.
        this.limit = limit >= 0 ? limit : Integer.MAX_VALUE;


        try {
            // The comparator class is generated for these channels and types and instantiated by
            // reflection; reflective failures are rethrown unchecked.
            rowComparator = (RowComparator) new RowStreamComparatorCompiler(groupingChannels, sourceTypes).compile().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void open(Context context) {
        super.open(context);

        calculators = new Calculator[aggregateCalls.length];
        for (int i = 0; i < aggregateCalls.length; i++) {
            // Only filtered calls get a calculator, which evaluates the filter into a boolean
            // column per block.
            if (aggregateCalls[i].getFilter().isPresent()) {
                calculators[i] = Calculators.create(aggregateCalls[i].getFilter().get(), null);
            }
        }
        aggregators = new Aggregator[aggregateCalls.length];
        this.projections = new BlockProjection[aggregateCalls.length];
        for (int i = 0, len = aggregateCalls.length; i < len; i++) {
            AggregateSignature old = aggregateSignatures[i];
            // Only the first operand feeds the aggregator; when it is a plain column reference,
            // its exact field type replaces the one derived from the expression type.
            RowExpression arg = aggregateCalls[i].getOperands().get(0);
            FieldType type = FieldTypes.createSimplicity(arg.getType());
            if(arg instanceof InputReferenceExpression) {
                type = ((InputReferenceExpression) arg).getFieldType();
            }
            // Rebuilds the signature with the operand's type; for filtered calls both the input
            // and the return type are made nullable.
            AggregateSignature temp = new AggregateSignature(
                    old.getAggregation(),
                    aggregateCalls[i].getFilter().isPresent() ? FieldTypes.createNullable(type) : type,
                    aggregateCalls[i].getFilter().isPresent() ? FieldTypes.createNullable(old.getReturnType()) : old.getReturnType());
            aggregators[i] = Aggregators.create(aggregateCalls[i].signature(temp), closer);
            // ArrayAggAggregator also receives the operator's context, which other aggregators are
            // not given.
            if(aggregators[i] instanceof ArrayAggAggregator) {
                ArrayAggAggregator aggAggregator = (ArrayAggAggregator) aggregators[i];
                aggAggregator.setContext(context);
            }
            // The built aggregator must produce exactly the planner's declared return type;
            // otherwise open fails with IllegalStateException.
            if (!aggregators[i].getResultType().equals(aggregateSignatures[i].getReturnType())) {
                throw new IllegalStateException(String.format("aggregator[%s] 与 aggregateSignature[%s] 返回类型不一致", aggregators[i].getResultType(), aggregateSignatures[i].getReturnType()));
            }
            projections[i] = new ExpressionProjection(FormulaUtils.compile(arg, null));
        }
    }



    @Override
    public boolean nextBlock(Context context) {
        // A block parked by dealBlock is resumed before new input is pulled; its earlier group was
        // already emitted, so it restarts with no reference row.
        if (needDealBlock != null) {
            boolean b = dealBlock(needDealBlock, context);
            if (b) {
                return true;
            }
        }
        // Pulls blocks until one of them completes at least one group; blocks that only extend the
        // open group yield nothing and the loop continues.
        while (source.nextBlock(context)) {
            boolean b = dealBlock(source.getCurrentBlock(context).get().get(), context);
            if (b) {
                return true;
            }
        }
        // After the source ends, the group still open when the last block finished has not been
        // emitted; its keys come from its last row and its aggregate is read at outputCursor, and
        // lastGroupFlag makes this happen once.
        if (!lastGroupFlag && leftBlock != null) {
            DataColumn[] dataColumns = new DataColumn[groupingChannels.length];
            for (int i = 0; i < dataColumns.length; i++) {
                dataColumns[i] =  leftBlock.getDataColumn(groupingChannels[i]).filter(new int[]{leftRow});
            }

            DataColumn[] aggregatedColumns = new DataColumn[aggregateCalls.length];
            for (int i = 0; i < aggregatedColumns.length; i++) {
                aggregatedColumns[i] = aggregators[i].getOutput(outputCursor, 1 + outputCursor);
            }
            outputCursor++;
            // The output block has one row: the shown grouping columns first, then one column per
            // aggregate call.
            DataColumn[] groupedShowColumns = IntStream.range(0, groupingChannels.length).filter(i -> groupingChannelsShow[i]).mapToObj(i -> dataColumns[i]).toArray(DataColumn[]::new);
            currentBlock = () -> Optional.of(new SimpleBlock(1, ArrayUtils.concat(groupedShowColumns, aggregatedColumns)));
            lastGroupFlag = true;
            return true;
        } else {
            // release
            for (Aggregator aggregator : aggregators) {
                // Reached on empty input or on the call after the last group was emitted; each
                // aggregator's memory is handed back to the context, and ArrayAggAggregator is
                // also released itself.
                context.releaseMem(aggregator);
                if (aggregator instanceof ArrayAggAggregator) {
                    ((ArrayAggAggregator) aggregator).release();
                }
            }
            aggregators = null;
            return false;
        }
    }

    /**
     * Assigns group ids to a block's rows, feeds the rows to every aggregator and, when groups
     * closed, sets currentBlock and returns true. Example: the previous block ended with key A and
     * this block is A,A,B,B,C; the rows get ids g,g,g+1,g+1,g+2, groups g and g+1 are emitted as
     * two rows keyed from rows 1 and 3, and group g+2 stays open. If the first row were B instead,
     * group g would be emitted alone and the block parked in needDealBlock without aggregating any
     * row.
     */
    private boolean dealBlock(Block tempBlock, Context context) {
        ArrayList<Integer> groupIds = new ArrayList<>();
        List<Integer> groupRows = new ArrayList<>();
        for (int row = 0; row < tempBlock.getRowSize(); row++) {

            // No comparison happens without a reference row, which is the case for the stream's
            // first row and for a resumed block's first row.
            if (leftBlock != null
                    && rowComparator
                    .compareTo(leftBlock, leftRow, tempBlock, row) != 0) {
                // True only for row 0 of a block entered fresh: the reference row then lies in an
                // earlier block, so the group it closes cannot be emitted through groupRows, which
                // index this block.
                if (lastLineNeedReturnFlag) {
                    DataColumn[] dataColumns = new DataColumn[groupingChannels.length];
                    for (int i = 0; i < dataColumns.length; i++) {
                        dataColumns[i] =  leftBlock.getDataColumn(groupingChannels[i]).filter(new int[]{leftRow});
                    }

                    DataColumn[] aggregatedColumns = new DataColumn[aggregateCalls.length];
                    for (int i = 0; i < aggregatedColumns.length; i++) {
                        aggregatedColumns[i] = aggregators[i].getOutput(outputCursor, 1 + outputCursor);
                    }
                    outputCursor ++;
                    DataColumn[] groupedShowColumns = IntStream.range(0, groupingChannels.length).filter(i -> groupingChannelsShow[i]).mapToObj(i -> dataColumns[i]).toArray(DataColumn[]::new);
                    currentBlock = () -> Optional.of(new SimpleBlock(1, ArrayUtils.concat(groupedShowColumns, aggregatedColumns)));
                    // 处理下一个block
                    needDealBlock = tempBlock;
                    // Clearing the reference row keeps the resumed pass from comparing row 0 again
                    // and incrementing groupId a second time.
                    leftBlock = null;
                    lastLineNeedReturnFlag = false;
                    groupId++;
                    return true;
                } else {
                    groupId++;
                    // The previous row is the last row of the closed group and lies in this block,
                    // so the group's key values can be read from it afterwards.
                    groupRows.add(leftRow);
                }
            }
            // 当前行所在的组还未结束,先不返回
            lastLineNeedReturnFlag = false;
            leftBlock = tempBlock;
            leftRow = row;
            // groupIds gets exactly one entry per row, in row order.
            groupIds.add(groupId);
        }

        int[] finalGroupIds = groupIds.stream().mapToInt(Integer::valueOf).toArray();
        if (predicateChannel >= 0) {
            // Rows whose predicate is null or false get group -1, which aggregators skip.
            DataColumn predicate = tempBlock.getDataColumn(predicateChannel);
            for (int j = 0; j < finalGroupIds.length; j++) {
                if (predicate.isNull(j) || !predicate.getBoolean(j)) {
                    finalGroupIds[j] = -1;
                }
            }
        }
        for (int i = 0; i < aggregateCalls.length; i++) {
            int finalI = i;
            // Projects the whole block to this call's operand column, one value per row.
            DataColumn dc = projections[finalI].process(tempBlock.getDataColumns(), tempBlock.getRowSize(), null);
            Aggregator aggregator = aggregators[finalI];
            // Capacity must cover ids 0 through groupId, the highest id assigned so far.
            aggregator.ensureCapacity(groupId + 1);
            int rowSize = tempBlock.getRowSize();
            int[] filterGroupIds = new int[rowSize];
            // Rows failing the call's filter get -1 for this call only; rows already set to -1 by
            // the predicate stay -1, because any kept id is copied from finalGroupIds.
            if (aggregateCalls[finalI].getFilter().isPresent()) {
                DataColumn eval = calculators[finalI].eval(tempBlock.getDataColumns(), rowSize);
                for (int j = 0; j < eval.rowSize(); j++) {
                    filterGroupIds[j] = eval.getBoolean(j) ? finalGroupIds[j] : -1;
                }
                aggregator.execute(dc, rowSize, filterGroupIds);
            } else {
                aggregator.execute(dc, rowSize, finalGroupIds);
            }
            // Lets the context account for the aggregator's memory after each block.
            context.handleMem(aggregator);
        }

        // Groups closed inside this block are emitted as one block with a row per group; their ids
        // run consecutively from outputCursor in the same order as groupRows.
        if (groupRows.size() != 0) {
            DataColumn[] dataColumns = new DataColumn[groupingChannels.length];
            int[] groupRowInt = groupRows.stream().mapToInt(Integer::valueOf).toArray();
            for (int i = 0; i < dataColumns.length; i++) {
                dataColumns[i] =  tempBlock.getDataColumn(groupingChannels[i]).filter(groupRowInt);
            }

            DataColumn[] aggregatedColumns = new DataColumn[aggregateCalls.length];
            for (int i = 0; i < aggregatedColumns.length; i++) {
                aggregatedColumns[i] = aggregators[i].getOutput(outputCursor, groupRowInt.length + outputCursor);
            }
            outputCursor += groupRowInt.length;
            DataColumn[] groupedShowColumns = IntStream.range(0, groupingChannels.length).filter(i -> groupingChannelsShow[i]).mapToObj(i -> dataColumns[i]).toArray(DataColumn[]::new);
            currentBlock = () -> Optional.of(new SimpleBlock(groupRowInt.length, ArrayUtils.concat(groupedShowColumns, aggregatedColumns)));
            // Reset so that the first row of the next block is again treated as crossing a block
            // boundary.
            lastLineNeedReturnFlag = true;
            needDealBlock = null;
            return true;
        } else {
            lastLineNeedReturnFlag = true;
            needDealBlock = null;
            return false;
        }
    }
}
