/*
 * Computes grouped aggregates with an ORDER BY on the grouping keys plus LIMIT/OFFSET, and
 * aggregates only the top limit + offset groups instead of every group. The first nextBlock call
 * drains the whole source into a BlocksArray. Meanwhile a bounded ordered map records, for each
 * kept group key, the encoded block/row positions of its rows. It then numbers the kept groups in
 * map order, skips the first offset of them, and feeds each block's retained rows to one
 * Aggregator per aggregate call through parallel tasks. Later nextBlock calls page out the
 * grouping keys and aggregate results. open must run first, because it builds the projections and
 * filter calculators that the aggregation step reads.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.project.BlockProjection;
import com.lorbenex.polars.block.operator.project.ExpressionProjection;
import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.block.operator.sort.helper.RowComparatorCompiler;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.FilterDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardFilterDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.tools.map.treemap.DataLimitSizeMultiOrderedLowCardMap;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AggregateSortLimitOperator extends Operator {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AggregateSortLimitOperator.class);
    /**
     * 分组字段
     */
    protected final int[] groupingChannels;
    /**
     * 对应的组输出字段
     */
    protected final boolean[] needDeserialize;
    /**
     * Number of groups emitted after skipping offset; the ordered map keeps limit + offset groups
     * so that the skipped ones can still be ranked.
     */
    protected final int limit;
    protected final Field[] sourceFields;
    /**
     * 源字段对应的类型
     */
    private final FieldType[] sourceTypes;
    /**
     * 分组字段是否展示
     */
    private final boolean[] groupingChannelsShow;
    /**
     * 聚合字段
     */
    private final AggregateCall[] aggregateCalls;
    private final AggregateSignature[] aggregateSignatures;
    /**
     * Compares rows by the grouping channels only, in the directions given by sortOrders; it
     * decides which groups the bounded map keeps and the order in which they are numbered.
     */
    private RowComparator rowComparator;
    /**
     * 聚合的组数
     */
    private int groupCount;
    /**
     * 是否已经分组和聚合
     */
    private boolean grouped = false;
    /**
     * nextBlock 中已经输出到第几组
     */
    private int outputCursor = 0;

    /**
     * One aggregator per aggregate call, indexed like aggregateCalls, holding results keyed by
     * output group id starting at 0 after the offset.
     */
    private Aggregator[] aggregators;
    /**
     * Per call, the compiled projection of its first operand, built in open and run against
     * filtered block columns.
     */
    private BlockProjection[] projections;
    /**
     * Per call, the filter calculator; entries stay null for calls without a filter and are then
     * never read.
     */
    private Calculator[] calculators;
    /**
     * Bounded ordered map from group key to the packed (block, row) positions of its rows; it also
     * builds the grouping key columns during output.
     */
    private DataLimitSizeMultiOrderedLowCardMap dataLimitSizeMultiOrderedMap;
    private SortOrder[] sortOrders;
    /**
     * For each source block, the output group id of every row, or -1 when the row's group was
     * dropped or skipped by offset; each entry is nulled once its block is aggregated.
     */
    int[][] groupIdLists;
    int offset;
    int[] outputChannels;
    /**
     * Index of a boolean column passed to the map with each block; -1 means no predicate.
     */
    int predicateChannel = -1;
    /**
     * Holds every source block until aggregation, because rows can only be aggregated after the
     * map has seen all of them.
     */
    BlocksArray blockList;
    
    /**
     * Validates the plan and compiles the key comparator without reading data. Every call must be
     * non-approximate and non-distinct, GROUPING_ID calls may carry no filter or period, and all
     * other calls except PERCENTILE and PERCENTILE_ARRAY must have exactly one operand.
     */
    public AggregateSortLimitOperator(BlockIterator<Context> source, Field[] sourceFields,
                                      int predicateChannel, int[] groupingChannels, boolean[] groupingChannelsShow,
                                      AggregateCall[] aggregateCalls, SortOrder[] sortOrders,
                                      int[] outputChannels, int limit, int offset) {
        super(source);
        this.sortOrders = sortOrders;
        if (predicateChannel >= 0) {
            Preconditions.checkArgument(DataTypes.isBool(sourceFields[predicateChannel].getType()));
            this.predicateChannel = predicateChannel;
        }
        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
        this.sourceTypes = Arrays.stream(sourceFields)
                .map(Field::getFieldType)
                .toArray(FieldType[]::new);
        this.groupingChannels = Objects.requireNonNull(groupingChannels, "groupingChannels is null");
        this.groupingChannelsShow = Objects.requireNonNull(groupingChannelsShow, "groupingChannelsShow is null");
        this.needDeserialize = groupingChannelsShow.clone();
        this.aggregateCalls = Objects.requireNonNull(aggregateCalls, "aggregateCalls is null");
        this.aggregateSignatures = Arrays.stream(aggregateCalls).map(AggregateCall::getSignature).toArray(AggregateSignature[]::new);
        this.outputChannels = outputChannels;
        try {
            // Reflection failures while instantiating the compiled comparator surface as an
            // unchecked exception.
            this.rowComparator = new RowComparatorCompiler(this.sourceTypes,
                    groupingChannels,
                    sortOrders).compile().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        this.limit = limit;
        this.offset = offset;
        for (AggregateCall aggregateCall : this.aggregateCalls) {
            if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID) {
                Preconditions.checkArgument(!aggregateCall.getFilter().isPresent(), "approximate need empty");
                Preconditions.checkArgument(aggregateCall.getPeriod().isNone(), "period need empty");
            } else if (aggregateCall.getSignature().getAggregation() != AggregateSignature.Aggregation.PERCENTILE &&
                    aggregateCall.getSignature().getAggregation() != AggregateSignature.Aggregation.PERCENTILE_ARRAY) {
                Preconditions.checkArgument(aggregateCall.getOperands().size() == 1, "error operands size: " + aggregateCall.getOperands().size());
            }
            Preconditions.checkArgument(!aggregateCall.getApproximate(), "approximate need false");
            Preconditions.checkArgument(!aggregateCall.getDistinct(), "distinct need false");
        }
        Preconditions.checkArgument(groupingChannelsShow.length == groupingChannels.length);
        // On close, the references to the aggregators and the map are dropped.
        closer.register(() -> {
            aggregators = null;
            dataLimitSizeMultiOrderedMap = null;
        });
    }

    /**
     * Performs the whole read-and-aggregate pass once; the state check makes a second call fail.
     */
    private void doGroupAndAggregate(Context context) throws Throwable {
        Preconditions.checkState(!grouped);
        aggregators = new Aggregator[aggregateCalls.length];
        for (int c = 0; c < aggregateCalls.length; ++c) {
            aggregators[c] = Aggregators.create(aggregateCalls[c], closer);
            // A result type that differs from the signature fails here, before any source row is
            // consumed.
            if (!aggregators[c].getResultType().equals(aggregateSignatures[c].getReturnType())) {
                throw new IllegalStateException(String.format("aggregator[%s] 与 aggregateSignature[%s] 返回类型不一致",
                        aggregators[c].getResultType(), aggregateSignatures[c].getReturnType()));
            }
        }
        ConcurrentLimitExecutor aggExecutor = new ConcurrentLimitExecutor((ExecutorService) context.getSlaveExecutor().get());
        closer.register(aggExecutor);
        blockList = new BlocksArray(sourceTypes);
        // The map capacity is limit + offset: with limit 10 and offset 5 it keeps the 15
        // best-ranked groups, so 10 remain after skipping 5.
        dataLimitSizeMultiOrderedMap = new DataLimitSizeMultiOrderedLowCardMap(blockList, rowComparator, groupingChannels,limit + offset);
         
        // 从左至右依次 group by
        int blockId = -1;
        DataColumn[] dictionary = null;
        boolean[] intRows;
        int[] rowsMin;
        int[] rowsSize;
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            blockId++;
            blockList.addBlock(block);
            context.handleMem(blockList);
            // 获得当前block的字典
            if(Objects.isNull(dictionary)){
                intRows = new boolean[groupingChannels.length] ; 
                rowsMin = new int[groupingChannels.length];
                rowsSize = new int[groupingChannels.length];
                dictionary = new DataColumn[groupingChannels.length];
                for (int i = 0; i < groupingChannels.length; i++) {
                    DataColumn dataColumn  = block.getDataColumn(groupingChannels[i]);
                    if(dataColumn instanceof LowCardinality){
                        dictionary[i] = ((LowCardinality) dataColumn).getDictionaryOrder() ; 
                    }else if(DataTypes.isInt(dataColumn.getDataType())){
                        dictionary[i] = null;
                        intRows[i] = true;
                        rowsMin[i] = (int) ((IntStatistics) sourceFields[groupingChannels[i]].getStatistics().get()).getMin();
                        rowsSize[i] = (int) ((IntStatistics) sourceFields[groupingChannels[i]].getStatistics().get()).getMax() - rowsMin[i] + 1;
                    }
                }
                dataLimitSizeMultiOrderedMap.setDictionarys(dictionary,sortOrders,intRows,rowsMin,rowsSize );
            }
            // 做分组
            // 插入dataTreeMap
            DataColumn[] dataColumns = ArrayUtils.pick(block.getDataColumns(), groupingChannels);

            // With a predicate, the map also receives the block's boolean column along with the
            // key columns.
            if (predicateChannel > -1) {
                DataColumn predicate = block.getDataColumn(predicateChannel);
                dataLimitSizeMultiOrderedMap.addBlock(dataColumns, blockId,  block.getRowSize(), predicate);
            } else {
                dataLimitSizeMultiOrderedMap.addBlock(dataColumns, blockId,  block.getRowSize());
            }

            // Memory is re-accounted after each block, since the map grows with the stored
            // positions.
            context.handleMem(dataLimitSizeMultiOrderedMap);
        }
        // Every row starts at -1, so rows not referenced by a kept, non-skipped group never reach
        // an aggregator.
        groupIdLists = new int[blockList.getBlockCount()][];
        for(int i = 0;i < blockList.getBlockCount();i++){
            groupIdLists[i] = new int[blockList.getRowCountOfBlock(i)];
            Arrays.fill(groupIdLists[i], -1);
        }
        AtomicInteger id = new AtomicInteger(-1);
        // Walks the map in comparator order. With offset 2, the first two groups are skipped and
        // the third gets group id 0. Each stored int packs a block id and a row id, which
        // IntIntPair decodes.
        dataLimitSizeMultiOrderedMap.forEach((key , integers) -> 
        {
            if(id.incrementAndGet() < offset){
                return;
            }
            int blockId1;
            int rowId;
            for(int i = 0;i < integers.size(); i++){
                blockId1 = IntIntPair.decodeFirst(integers.get(i));
                rowId = IntIntPair.decodeSecond(integers.get(i));
                groupIdLists[blockId1][rowId] = id.get() - offset;
            }            
        });

        int[] groupIds;
        for (int i = 0; i < blockList.getBlockCount(); i++) {
            Block block = blockList.getBlock(i);
            int rowSize =  block.getRowSize() ;
            groupIds = groupIdLists[i];
            // Breaking here leaves the remaining blocks unaggregated.
            if (context.shouldStop()) {
                break;
            }
            int[] finalGroupIds = groupIds;
            // Capacity is sized by every map entry, offset groups included, which covers all
            // output group ids.
            int finalGroupCount = dataLimitSizeMultiOrderedMap.size();
            // filterIds lists the retained row indices, and convertFilterIds maps each original
            // row to its position among them. For example, group ids [-1, 0, -1, 1] give filterIds
            // [1, 3] and convertFilterIds [0, 0, 0, 1]. Rows 0 and 2 point at position 0, but they
            // carry group -1, so aggregation skips them.
            int[] filterIds = new int[rowSize];
            int[] convertFilterIds = new int[rowSize];
            int k = 0;
            for (int j = 0; j < rowSize; ++j) {
                if (finalGroupIds[j] >= 0) {
                    convertFilterIds[j] = k;
                    filterIds[k++] = j;
                }
            }
            int[] finalFilterIds = Arrays.copyOf(filterIds, k);
            for (int col = 0; col < aggregateCalls.length; ++col) {
                int finalCol = col;
                // One task per aggregate call for this block. Each task writes only its own
                // aggregator, and await below completes them all before the next block.
                aggExecutor.submit(() -> {
                    // The operand is evaluated only over retained rows, then rewrapped with
                    // convertFilterIds so the column is again indexed by original row, matching
                    // rowSize and finalGroupIds.
                    DataColumn dc = projections[finalCol].process(Arrays.stream(block.getDataColumns())
                            .map(origin -> {
                                if (FieldTypes.isLowCard(origin.getFieldType())) {
                                    return new LowCardFilterDataColumn(origin, finalFilterIds);
                                }
                                return new FilterDataColumn(origin, finalFilterIds);
                            }).toArray(DataColumn[]::new), finalFilterIds.length, null);;
                    if (FieldTypes.isLowCard(dc.getFieldType())) {
                        dc = new LowCardFilterDataColumn(dc, convertFilterIds);
                    } else {
                        dc = new FilterDataColumn(dc, convertFilterIds);
                    }
                    Aggregator aggregator = aggregators[finalCol];
                    aggregator.ensureCapacity(finalGroupCount);
                    // The filter is evaluated over the full block; rows where it is null or false
                    // get -1, and the others keep their group id.
                    if (aggregateCalls[finalCol].getFilter().isPresent()) {
                        // 过滤表达式的结果与 dc 一致，进行一次过滤操作
                        int[] filterGroupIds = new int[rowSize];
                        DataColumn eval = calculators[finalCol].eval(block.getDataColumns(), rowSize);
                        for (int j = 0; j < eval.rowSize(); j++) {
                            filterGroupIds[j] = !eval.isNull(j) && eval.getBoolean(j) ? finalGroupIds[j] : -1;
                        }
                        aggregator.execute(dc, rowSize, filterGroupIds);
                    } else {
                        aggregator.execute(dc, rowSize, finalGroupIds);
                    }
                    context.handleMem(aggregator);
                });
            }
            // Waits for every task of this block, after which the block's group id array can be
            // dropped.
            aggExecutor.await();
            // 释放内存
            groupIdLists[i] = null;
        }
        // The map size includes the offset groups; nextBlock subtracts offset when paging.
        groupCount = dataLimitSizeMultiOrderedMap.size();
    }

    /**
     * Gives back tracked memory and drops the blocks, aggregators and map. It is called when
     * output is exhausted or the context stops.
     */
    private void releaseMemory(Context context) {
        if (aggregators != null) {
            for (Aggregator aggregator : aggregators) {
                context.releaseMem(aggregator);
            }
        }
        context.releaseMem(dataLimitSizeMultiOrderedMap);
        context.releaseMem(blockList);
        blockList = null;
        aggregators = null;
        dataLimitSizeMultiOrderedMap = null;

    }

    @Override
    public void open(Context context) {
        // Builds, for each call, the optional filter calculator and the projection of operand 0.
        // doGroupAndAggregate uses both, so this must precede the first nextBlock.
        source.open(context);
        calculators = new Calculator[aggregateCalls.length];
        projections = new BlockProjection[aggregateCalls.length];
        for (int i = 0; i < aggregateCalls.length; i++) {
            if (aggregateCalls[i].getFilter().isPresent()) {
                calculators[i] = Calculators.create(aggregateCalls[i].getFilter().get(), null);
            }
            RowExpression expr = aggregateCalls[i].getOperands().get(0);
            projections[i] = new ExpressionProjection(FormulaUtils.compile(expr, null));
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            releaseMemory(context);
            return false;
        }
        if (!grouped) {
            try {
                doGroupAndAggregate(context);
            } catch (Throwable e) {
                throw PolarsThrowableUtils.wrapAsRunTime(e);
            }
            grouped = true;
            outputCursor = 0;
        }
        // Output ends once the cursor covers every group after the offset: with groupCount 12 and
        // offset 2, it stops when outputCursor reaches 10.
        if (outputCursor + offset >= groupCount) {
            releaseMemory(context);
            return false;
        }

        // Page size is the smaller of Constants.BLOCK_ROW_SIZE and the groups still left after the
        // offset.
        int outputRowSize = Math.min(Constants.BLOCK_ROW_SIZE, groupCount - offset - outputCursor);
        // Aggregator group ids already exclude the offset, so the window starts at outputCursor
        // itself.
        int startGroupId = outputCursor;
        int endGroupId = outputCursor + outputRowSize;
        // Key columns come from the map, which is given the page size and the offset to skip.
        DataColumnBuilder[] groupedColumns = dataLimitSizeMultiOrderedMap.map2DataColumns(ArrayUtils.pick(Field[]::new, sourceFields, groupingChannels),
                groupingChannels, outputRowSize, offset);
        DataColumn[] aggregatedColumns = new DataColumn[aggregateCalls.length];

        for (int c = 0; c < aggregatedColumns.length; ++c) {
            if (aggregatedColumns[c] == null) {
                aggregatedColumns[c] = aggregators[c].getOutput(startGroupId, endGroupId);
            }
        }
        DataColumn[] groupedShowColumns;

        // Only grouping keys flagged in groupingChannelsShow are kept. The block is then these
        // keys followed by the aggregates, reordered by outputChannels.
        groupedShowColumns = IntStream.range(0, groupedColumns.length)
                .filter(i -> groupingChannelsShow[i])
                .mapToObj(i -> groupedColumns[i].build())
                .toArray(DataColumn[]::new);
        
            // currentBlock is a supplier over columns that are already built.
            currentBlock =() -> Optional.of(new SimpleBlock(outputRowSize,
                    ArrayUtils.pick(ArrayUtils.concat(groupedShowColumns, aggregatedColumns),
                            outputChannels)));

        // Advances past this page, so the next call starts at the following group id.
        outputCursor += outputRowSize;
        return true;
    }
}
