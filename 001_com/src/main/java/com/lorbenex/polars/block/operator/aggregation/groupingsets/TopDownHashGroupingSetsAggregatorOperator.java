/*
 * Computes GROUPING SETS aggregation in two phases over a tree of grouping sets built by open,
 * where each set with a parent is derived from that parent. The first nextBlock call hashes every
 * input block only into the root sets. It then walks the tree breadth first, regrouping each child
 * from its parent's groups and merging the parent's partial aggregates into it. Later calls stream
 * the groups set after set into fixed-size blocks of shown grouping keys followed by aggregate
 * values, with nulls for keys outside the current set and for aggregates filtered out of it. Each
 * set's grouper, aggregators and closer are released as soon as its rows are emitted, or all at
 * once when the context asks to stop; open must run before nextBlock because grouping reads the
 * arrays it builds.
 */
package com.lorbenex.polars.block.operator.aggregation.groupingsets;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.block.operator.aggregation.gen.EmptyAggregator;
import com.lorbenex.polars.block.operator.aggregation.grouper.CommonIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.IDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.SubCommonIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.SubEmptyIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.SubIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.SubLowCardIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.groupingsets.rule.TopDown;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.Graph;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Output rows carry the shown grouping key columns, in shownGroupingKey order, followed by one
 * column per aggregate call; rows of the sets are emitted in set id order.
 */
public class TopDownHashGroupingSetsAggregatorOperator extends Operator {
    private final Field[] sourceFields;
    /**
     * Source column indexes emitted as output key columns, in this order; each must lie within the
     * source field range.
     */
    private final int[] shownGroupingKey;
    /**
     * Each grouping set as source column indexes, sorted ascending by the constructor; a set's
     * position in this list is its set id in every per-set array.
     */
    private final List<int[]> groupingSets;
    private final int groupLimit;
    private final AggregateCall[] aggregateCalls;
    /**
     * Per aggregate call, the source column it consumes, or -1 when the call takes no input column
     * and receives null instead.
     */
    private final int[] aggregateSource;
    /**
     * Per aggregate call, the set ids whose results are emitted, or null for all sets; other sets
     * output nulls for that call.
     */
    private final int[][] aggregateFilter;
    /**
     * Indexed by source column; true when the column is in shownGroupingKey, so groupers decode it
     * and the output reserves a column for it.
     */
    private final boolean[] groupingKeyShow;
    /**
     * Indexed by source column; the dictionary size of a low-cardinality column whose size is
     * known, otherwise -1.
     */
    private final int[] sourceDictionarySize;
    private final FieldType[] sourceFieldTypes;
    private final FieldType[] aggregateReturnTypes;
    /**
     * Per set id, the id of the set it is derived from, or a negative value for a root set grouped
     * straight from input; filled by open.
     */
    int[] parent;

    /**
     * Set after the first nextBlock call has run grouping, so grouping runs only once.
     */
    private boolean grouped = false;
    /**
     * Per set id; a slot becomes null once that set has been emitted and released.
     */
    private IDGrouper[] groupers;
    /**
     * Per set id number of distinct groups, fixed once grouping finishes and used to bound output.
     */
    private int[] groupCount;
    /**
     * Per set id closer owning resources of that set's grouper and aggregators, closed when the
     * set is released.
     */
    private Closer[] groupCloser;
    /**
     * Indexed [set id][call index]; a null entry means the call computes nothing for that set.
     */
    private Aggregator[][] allAggregators;
    /**
     * Filter evaluators, present only for root sets of calls that have a filter expression.
     */
    private Calculator[][] allCalculators;

    /**
     * Output position: the set being emitted and the next group id to emit within it.
     */
    private int grouperCursor;
    private int groupIdCursor;
    /**
     * Columns of the set at grouperCursor, used to write nulls into shown keys that set does not
     * group by.
     */
    private BitSet currentGroupingSet;
    /**
     * Per call, the set ids allowed to show its result, derived from aggregateFilter.
     */
    private BitSet[] aggregateFilters;

    /**
     * Every argument is checked before it is stored, so an out-of-range column index, or more
     * grouping sets than the configured limit, fails here rather than during grouping.
     */
    public TopDownHashGroupingSetsAggregatorOperator(BlockIterator<Context> source, Field[] sourceFields, int[] shownGroupingKey, List<int[]> groupingSets, AggregateCall[] aggregateCalls, int[] aggregateSource, int[][] aggregateFilter, int groupLimit) {
        super(source);
        this.sourceFields = Preconditions.checkNotNull(sourceFields);
        Arrays.stream(shownGroupingKey).forEach(col -> Preconditions.checkArgument(col >= 0 && col < sourceFields.length));
        this.shownGroupingKey = shownGroupingKey;
        Preconditions.checkArgument(groupingSets.size() <= Constants.AGGREGATE_GROUPING_SET_LIMIT, "too many grouping sets!(limit to " + Constants.AGGREGATE_GROUPING_SET_LIMIT + " elements)");
        this.groupingSets = groupingSets.stream()
                .map(groupingSet -> {
                    Preconditions.checkArgument(Arrays.stream(groupingSet).allMatch(col -> col >= 0 && col < sourceFields.length), "col of grouping set out of range");
                    // Returns a copy with columns in ascending order, e.g. {4, 1} becomes {1, 4};
                    // the caller's arrays are left unchanged.
                    return Arrays.stream(groupingSet).sorted().toArray();
                })
                .collect(Collectors.toList());
        // A negative limit means no limit: -1 becomes Integer.MAX_VALUE.
        this.groupLimit = groupLimit >= 0 ? groupLimit : Integer.MAX_VALUE;
        for (AggregateCall aggregateCall : aggregateCalls) {
            // Only plain aggregates are accepted: no period, no order keys, no distinct and no
            // approximate mode.
            Preconditions.checkArgument(aggregateCall.getPeriod().isNone(), "grouping sets not support period");
            Preconditions.checkArgument(aggregateCall.getOrderKeys().isEmpty(), "order keys need empty");
            Preconditions.checkArgument(!aggregateCall.getDistinct(), "distinct need false");
            Preconditions.checkArgument(!aggregateCall.getApproximate(), "approximate need false");
            // GROUPING_ID needs the columns it reports on as operands, while the grouping row
            // number takes none.
            if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID) {
                Preconditions.checkArgument(aggregateCall.getOperands().size() > 0, "error operands size: " + aggregateCall.getOperands().size());
            } else if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
                Preconditions.checkArgument(aggregateCall.getOperands().size() == 0, "error operands size: " + aggregateCall.getOperands().size());
            }
        }
        this.aggregateCalls = aggregateCalls;
        Preconditions.checkArgument(aggregateSource.length == aggregateCalls.length, "aggregate source and aggregate call are not same length");
        for (int col : aggregateSource) {
            // -1 is allowed and means the call has no input column.
            Preconditions.checkArgument(col >= -1 && col < sourceFields.length, "col of aggregate source out of range");
        }
        this.aggregateSource = aggregateSource;
        Preconditions.checkArgument(aggregateFilter.length == aggregateCalls.length);
        this.aggregateFilter = aggregateFilter;

        this.sourceFieldTypes = Arrays.stream(this.sourceFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.groupingKeyShow = new boolean[sourceFields.length];
        for (int col : shownGroupingKey) {
            groupingKeyShow[col] = true;
        }
        // Every way of not finding a size maps to -1: a type that is not low-cardinality, a
        // missing dictionary handle, or an unknown size.
        this.sourceDictionarySize = Arrays.stream(sourceFields).mapToInt(field -> {
            DictionaryHandle dictionaryHandle = FieldTypes.isLowCard(field.getFieldType()) ? field.getDictionaryHandle().orElse(null) : null;
            {
                if (dictionaryHandle == null) {
                    return -1;
                }
            }
            Optional<Integer> dictionarySize = dictionaryHandle.getDictionarySize();
            return dictionarySize.orElse(-1);
        }).toArray();
        // Return type per call, used for placeholder aggregators and output column builders.
        this.aggregateReturnTypes = Arrays.stream(aggregateCalls).map(call -> call.getSignature().getReturnType()).toArray(FieldType[]::new);
    }

    /**
     * Builds the grouper for a root set, which groups raw input columns. LowCardIDGrouper is used
     * only when every key column is low-cardinality and its support check accepts their dictionary
     * sizes, otherwise CommonIDGrouper; in both, only keys in groupingKeyShow are flagged for
     * decoding into output.
     */
    private IDGrouper createIDGrouper(int setId) {
        int[] groupingSet = groupingSets.get(setId);
        FieldType[] groupingTypes = ArrayUtils.pick(sourceFieldTypes, groupingSet);
        boolean[] needDeserialize = new boolean[groupingSet.length];
        IntStream.range(0, groupingSet.length).forEach(i -> needDeserialize[i] = groupingKeyShow[groupingSet[i]]);
        int[] dictionarySize = Arrays.stream(groupingSet).map(col -> sourceDictionarySize[col]).toArray();
        if (Arrays.stream(groupingTypes).allMatch(FieldTypes::isLowCard) && LowCardIDGrouper.support(dictionarySize)) {
            return new LowCardIDGrouper(dictionarySize, needDeserialize, groupLimit);
        } else {
            return new CommonIDGrouper(groupingTypes, needDeserialize, groupLimit);
        }
    }

    /**
     * Builds the grouper for a child set, which regroups the parent's groups rather than input
     * rows, so its type follows the parent grouper's type and it receives both column lists to map
     * parent keys to its own. An empty set has no keys and gets SubEmptyIDGrouper; a parent
     * grouper of any other type fails with IllegalStateException. The parent grouper must already
     * exist, which the breadth-first order in doGroupAndAggregate ensures.
     */
    private SubIDGrouper<? extends IDGrouper> createSubIDGrouper(int setId, int parentId) {
        int[] groupingSet = groupingSets.get(setId);
        boolean[] needDeserialize = new boolean[groupingSet.length];
        IntStream.range(0, groupingSet.length).forEach(i -> needDeserialize[i] = groupingKeyShow[groupingSet[i]]);
        if (groupingSet.length > 0) {
            if (groupers[parentId] instanceof CommonIDGrouper) {
                return new SubCommonIDGrouper(sourceFieldTypes, groupingSets.get(parentId), groupingSets.get(setId), needDeserialize, groupLimit);
            } else if (groupers[parentId] instanceof LowCardIDGrouper) {
                return new SubLowCardIDGrouper(sourceDictionarySize, groupingSets.get(parentId), groupingSets.get(setId), needDeserialize, groupLimit);
            } else {
                throw new IllegalStateException("can not copy from" + groupers[parentId].getClass().getSimpleName());
            }
        } else {
            return new SubEmptyIDGrouper(groupLimit);
        }
    }

    /**
     * Runs all grouping and aggregation once, before any output. Phase one reads the whole input
     * and feeds each block only to root sets; phase two fills child sets from their parents, so
     * input is scanned once however many sets there are. If the context asks to stop, every set is
     * released and the method returns early.
     */
    private void doGroupAndAggregate(Context context) {
        Preconditions.checkState(!grouped);
        // Roots are the sets whose parent entry is negative.
        int[] roots = IntStream.range(0, parent.length).filter(u -> parent[u] < 0).toArray();
        for (int root : roots) {
            groupers[root] = createIDGrouper(root);
            groupCloser[root].register(groupers[root]);
            // Memory use is reported to the context after each step that can grow a grouper or
            // aggregator.
            context.handleMem(groupers[root]);
        }
        // Aggregations for one root run in parallel on the context's slave executor, which must be
        // present or a NullPointerException is thrown.
        ConcurrentLimitExecutor aggExecutor = new ConcurrentLimitExecutor(context.getSlaveExecutor().orElseThrow(NullPointerException::new));
        closer.register(aggExecutor);
        // One group id buffer is reused for all roots and blocks, grown only when a block has more
        // rows than it holds.
        int[] groupIds = null;
        while (source.nextBlock(context)) {
            if (context.shouldStop()) {
                releaseMemory(context);
                return;
            }
            Block block = source.getCurrentBlock(context).get().orElseThrow(NullPointerException::new);
            DataColumn[] allDataColumns = block.getDataColumns();
            int rowSize = block.getRowSize();
            for (int root : roots) {
                DataColumn[] dataColumns = ArrayUtils.pick(allDataColumns, groupingSets.get(root));
                if (groupIds == null || groupIds.length < rowSize) {
                    groupIds = new int[rowSize];
                }
                // Fills groupIds[r] with the group of row r in this root set, adding new groups as
                // needed.
                groupers[root].addColumns(groupIds, dataColumns, rowSize);
                context.handleMem(groupers[root]);
                // Group count after this block, so each aggregator can grow its state to cover new
                // groups before executing.
                int rowGroupCount = groupers[root].getGroupCount();

                for (int j = 0; j < aggregateCalls.length; j++) {
                    Aggregator aggregator = allAggregators[root][j];
                    Calculator calculator = allCalculators[root][j];
                    if (aggregator != null) {
                        DataColumn toBeAggregate = aggregateSource[j] < 0 ? null : block.getDataColumn(aggregateSource[j]);
                        int[] finalGroupIds = groupIds;
                        aggExecutor.submit(() -> {
                            aggregator.ensureCapacity(rowGroupCount);
                            context.handleMem(aggregator);
                            if (calculator != null) {
                                // Each filtered task builds its own id array, because the shared
                                // groupIds is read by other tasks at the same time.
                                int[] filterGroupIds = new int[rowSize];
                                DataColumn eval = calculator.eval(allDataColumns, rowSize);
                                for (int r = 0; r < eval.rowSize(); r++) {
                                    // Rows whose filter is false or null get group id -1 instead
                                    // of their group; e.g. ids [3, 5, 3] with filter [true, null,
                                    // false] become [3, -1, -1].
                                    filterGroupIds[r] = (!eval.isNull(r) && eval.getBoolean(r)) ? finalGroupIds[r] : -1;
                                }
                                aggregator.execute(toBeAggregate, rowSize, filterGroupIds);
                            } else {
                                aggregator.execute(toBeAggregate, rowSize, finalGroupIds);
                            }
                            context.handleMem(aggregator);
                        });
                    }
                }
                // Waiting here is required: the next root or block overwrites groupIds, which
                // submitted tasks still read.
                aggExecutor.await();
            }
        }
        for (int root : roots) {
            groupCount[root] = groupers[root].getGroupCount();
        }

        // Breadth-first order from the roots visits each parent before its children, so a child's
        // parent grouper and aggregators are complete when it is reached.
        Graph.IntGraphTraveller traveller = new Graph.IntTrees(parent).bfs(roots);
        for (int setId = traveller.next(); setId >= 0; setId = traveller.next()) {
            if (context.shouldStop()) {
                releaseMemory(context);
                return;
            }

            int parentId = parent[setId];
            if (parentId == -1) {
                continue;
            }
            // The child's input rows are the parent's groups, one row per parent group id.
            int rowSize = groupers[parentId].getGroupCount();
            if (groupIds == null || groupIds.length < rowSize) {
                groupIds = new int[rowSize];
            }
            SubIDGrouper grouper = createSubIDGrouper(setId, parentId);
            groupCloser[setId].register(grouper);
            context.handleMem(grouper);
            // Maps each parent group id to the child's group id in groupIds; e.g. parent groups
            // (a,x), (a,y), (b,x) copied into a set keyed only on the first column give two child
            // groups, with the first two parent groups sharing one id.
            grouper.copyRows(groupIds, groupers[parentId], rowSize);
            context.handleMem(grouper);
            groupers[setId] = grouper;
            groupCount[setId] = grouper.getGroupCount();

            for (int j = 0; j < aggregateCalls.length; j++) {
                Aggregator aggregator = allAggregators[setId][j];
                if (aggregator != null) {
                    // EmptyAggregator is the placeholder open puts in non-root sets; it is dropped
                    // and replaced by the parent's aggregator merged along the groupIds mapping
                    // into the child's group count.
                    if (aggregator instanceof EmptyAggregator) {
                        context.releaseMem(allAggregators[setId][j]);
                        allAggregators[setId][j] = null;
                        int finalSetId = setId;
                        int finalJ = j;
                        int[] finalSubGroupIds = groupIds;
                        int finalGroupCount = groupCount[setId];
                        aggExecutor.submit(() -> {
                            allAggregators[finalSetId][finalJ] = allAggregators[parentId][finalJ].merge(rowSize, finalSubGroupIds, finalGroupCount);
                            context.handleMem(allAggregators[finalSetId][finalJ]);
                        });
                    } else {
                        // grouping id / row number aggregators are built per set and need no merge
                        aggExecutor.submit(() -> Preconditions.checkArgument(aggregator instanceof SimpleGroupingIdAggregator || aggregator instanceof SimpleGroupingRowNumberAggregator));
                    }
                }
            }
            // Merges read groupIds, which the next set overwrites, so they must finish first.
            aggExecutor.await();
        }

    }

    /**
     * Builds the set tree and all per-set aggregators before grouping starts. Only root sets get
     * real aggregators; other sets get EmptyAggregator placeholders that doGroupAndAggregate
     * replaces by merging, except grouping id and row number calls, which every set computes
     * itself.
     */
    @Override
    public void open(Context context) {
        this.parent = TopDown.simpleStrategy(groupingSets);
        source.open(context);
        this.groupers = new IDGrouper[groupingSets.size()];
        this.groupCount = new int[groupingSets.size()];
        // Each set has its own closer and the operator's closer closes any left open;
        // releaseMemory nulls the array so they are not closed twice.
        this.groupCloser = IntStream.range(0, groupingSets.size()).mapToObj(i -> Closer.create()).toArray(Closer[]::new);
        closer.register(() -> {
            if (groupCloser != null) {
                for (Closer closer : groupCloser) {
                    if (closer != null) {
                        closer.close();
                    }
                }
                groupCloser = null;
            }
        });

        this.allAggregators = IntStream.range(0, groupingSets.size()).mapToObj(i -> new Aggregator[aggregateCalls.length]).toArray(Aggregator[][]::new);
        this.allCalculators = IntStream.range(0, groupingSets.size()).mapToObj(i -> new Calculator[aggregateCalls.length]).toArray(Calculator[][]::new);
        for (int j = 0; j < aggregateCalls.length; j++) {
            AggregateCall aggregateCall = aggregateCalls[j];
            if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID) {
                // 每个grouping set直接计算其grouping id
                int[] groupingIdArg = aggregateCall.getOperands().stream().mapToInt(expr -> ((InputReferenceExpression) expr).getField()).toArray();
                for (int i = 0; i < groupingSets.size(); i++) {
                    // The grouping id is constant within a set, so it is computed once from the
                    // call's column operands and this set's columns; each operand must be a plain
                    // input reference.
                    allAggregators[i][j] = new SimpleGroupingIdAggregator(GroupingSetsHelper.calculateGroupingId(groupingIdArg, groupingSets.get(i)));
                    context.handleMem(allAggregators[i][j]);
                }
            } else if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ROW_NUMBER) {
                for (int i = 0; i < groupingSets.size(); i++) {
                    allAggregators[i][j] = new SimpleGroupingRowNumberAggregator();
                    context.handleMem(allAggregators[i][j]);
                }
            } else {
                // Filters are evaluated only on input rows, which only root sets see; children
                // receive already filtered results through merging.
                if (aggregateCall.getFilter().isPresent()) {
                    for (int i = 0; i < groupingSets.size(); i++) {
                        if (parent[i] < 0) {
                            allCalculators[i][j] = Calculators.create(aggregateCall.getFilter().get(), null);
                        }
                    }
                }
                //创建aggregators
                if (aggregateFilter[j] == null) {
                    for (int i = 0; i < groupingSets.size(); i++) {
                        allAggregators[i][j] = parent[i] < 0 ? Aggregators.create(aggregateCall, groupCloser[i]) : new EmptyAggregator(aggregateReturnTypes[j]);
                        context.handleMem(allAggregators[i][j]);
                    }
                } else {
                    // Edges point from each set to its parent, so the search from the listed sets
                    // reaches them and all their ancestors, which need aggregators because a
                    // child's values are merged from its parent. E.g. listing only a grandchild
                    // also gives its parent and root an aggregator, whose results aggregateFilters
                    // then hides.
                    Graph.IntGraphTraveller traveller = new Graph.IntDirectedGraph(groupingSets.size(), Arrays.stream(parent).mapToObj(p -> p >= 0 ? IntArrayList.wrap(new int[]{p}) : new IntArrayList()).toArray(IntList[]::new)).bfs(aggregateFilter[j]);
                    for (int setId = traveller.next(); setId >= 0; setId = traveller.next()) {
                        allAggregators[setId][j] = parent[setId] < 0 ? Aggregators.create(aggregateCall, groupCloser[setId]) : new EmptyAggregator(aggregateReturnTypes[j]);
                        context.handleMem(allAggregators[setId][j]);
                    }
                }
            }
        }
    }

    /**
     * The first call performs all grouping; each call then emits up to BLOCK_ROW_SIZE rows, which
     * may span the end of one set and the start of the next. Returns false once every set has been
     * emitted or the context asks to stop, releasing any remaining memory.
     */
    @Override
    public boolean nextBlock(Context context) {
        if (!grouped) {
            doGroupAndAggregate(context);
            grouped = true;
            grouperCursor = 0;
            groupIdCursor = 0;
            // setup currentGroupingSet and aggregateFilters
            currentGroupingSet = new BitSet();
            // Output begins with set 0.
            for (int col : groupingSets.get(0)) {
                currentGroupingSet.set(col);
            }

            BitSet allGroupingSets = new BitSet();
            for (int setId = 0; setId < groupingSets.size(); setId++) {
                allGroupingSets.set(setId);
            }
            aggregateFilters = new BitSet[aggregateCalls.length];
            for (int i = 0; i < aggregateCalls.length; i++) {
                if (aggregateFilter[i] == null) {
                    // A call without a filter shows its result in every set; these calls share one
                    // BitSet, which is only read.
                    aggregateFilters[i] = allGroupingSets;
                } else {
                    aggregateFilters[i] = new BitSet();
                    for (int setId : aggregateFilter[i]) {
                        aggregateFilters[i].set(setId);
                    }
                }
            }
        }


        if (context.shouldStop() || grouperCursor >= groupingSets.size()) {
            releaseMemory(context);
            return false;
        }

        // 读取Block并输出
        int rowSizeNeeded = Constants.BLOCK_ROW_SIZE;
        DataColumnBuilder[] sourceDataColumnBuilders = new DataColumnBuilder[sourceFields.length];
        for (int i = 0; i < sourceFields.length; i++) {
            if (groupingKeyShow[i]) {
                Field field = sourceFields[i];
                // Shown key columns are made nullable because rows of sets that do not group by a
                // column carry null there.
                if (!field.getFieldType().getDataType().isNullable()) {
                    field = field.replaceFieldType(FieldTypes.createNullable(sourceFieldTypes[i]));
                }
                sourceDataColumnBuilders[i] = DataColumnCreator.createFast(field, rowSizeNeeded);
            }
        }
        DataColumnBuilder[] aggregateDataColumnBuilders = Arrays.stream(aggregateReturnTypes).map(type -> DataColumnCreatorFactory.getInstance(type).create()).toArray(DataColumnBuilder[]::new);

        while (rowSizeNeeded > 0 && grouperCursor < groupingSets.size()) {
            // Takes as many groups as remain in the set, capped by the space left; e.g. with 1024
            // rows needed and 300 groups left, 300 rows come from this set and 724 are left for
            // the next. A set with no groups yields 0 rows and is passed over.
            int rowSizeGotten = Math.min(rowSizeNeeded, groupCount[grouperCursor] - groupIdCursor);
            // Builders of key columns the output does not show are null here; the grouper was
            // built with matching needDeserialize flags for those positions.
            DataColumnBuilder[] groupingDataColumnBuilders = ArrayUtils.pick(DataColumnBuilder[]::new, sourceDataColumnBuilders, groupingSets.get(grouperCursor));
            // 分组列结果
            for (int groupId = groupIdCursor; groupId < groupIdCursor + rowSizeGotten; groupId++) {
                groupers[grouperCursor].readColumnData(groupId, groupingDataColumnBuilders);
            }
            // 非分组列，补null列
            for (int col : shownGroupingKey) {
                if (!currentGroupingSet.get(col)) {
                    for (int i = 0; i < rowSizeGotten; i++) {
                        sourceDataColumnBuilders[col].writeNull();
                    }
                }
            }
            // 聚合列结果
            Aggregator[] aggregators = allAggregators[grouperCursor];
            for (int j = 0; j < aggregators.length; j++) {
                // A call outputs values only if it has an aggregator for this set and the set is
                // listed for it, so ancestor sets computed only to feed children output nulls.
                if (aggregators[j] != null && aggregateFilters[j].get(grouperCursor)) {
                    aggregators[j].getOutput(groupIdCursor, groupIdCursor + rowSizeGotten, aggregateReturnTypes[j], aggregateDataColumnBuilders[j]);
                } else {
                    for (int i = 0; i < rowSizeGotten; i++) {
                        aggregateDataColumnBuilders[j].writeNull();
                    }
                }
            }

            groupIdCursor += rowSizeGotten;
            rowSizeNeeded -= rowSizeGotten;
            if (groupIdCursor >= groupCount[grouperCursor]) {
                // A finished set is released at once, freeing its memory before later sets are
                // emitted.
                releaseGroupingSet(context, grouperCursor++);
                if (grouperCursor < groupingSets.size()) {
                    currentGroupingSet.clear();
                    for (int col : groupingSets.get(grouperCursor)) {
                        currentGroupingSet.set(col);
                    }
                }
                groupIdCursor = 0;
            }
        }

        // The row count is what was filled; columns are the shown keys in shownGroupingKey order
        // followed by one per call.
        Block block = new SimpleBlock(Constants.BLOCK_ROW_SIZE - rowSizeNeeded,
                Arrays.stream(ArrayUtils.concat(DataColumnBuilder[]::new, new DataColumnBuilder[][]{
                        ArrayUtils.pick(DataColumnBuilder[]::new, sourceDataColumnBuilders, shownGroupingKey),
                        aggregateDataColumnBuilders
                }))
                        .map(DataColumnBuilder::build)
                        .toArray(DataColumn[]::new));
        currentBlock = () -> Optional.of(block);
        return true;
    }

    /**
     * Releases one set's grouper, aggregators and closer; the null checks let it run again for a
     * set already released, or after releaseMemory, without effect. An IOException from the closer
     * is rethrown as a runtime exception.
     */
    private void releaseGroupingSet(Context context, int setId) {
        if (groupers != null && groupers[setId] != null) {
            context.releaseMem(groupers[setId]);
            groupers[setId].releaseMemory();
            groupers[setId] = null;
        }
        if (allAggregators != null && allAggregators[setId] != null) {
            for (int i = 0; i < aggregateCalls.length; i++) {
                if (allAggregators[setId][i] != null) {
                    context.releaseMem(allAggregators[setId][i]);
                    allAggregators[setId][i] = null;
                }
            }
            allAggregators[setId] = null;
        }
        if (groupCloser != null && groupCloser[setId] != null) {
            try {
                groupCloser[setId].close();
            } catch (IOException e) {
                throw PolarsThrowableUtils.wrapAsRunTime("groupCloser error", e);
            }
            groupCloser[setId] = null;
        }
    }

    /**
     * Releases every set, including ones already emitted, then drops the per-set arrays; the null
     * groupCloser also makes the close hook registered in open do nothing.
     */
    private void releaseMemory(Context context) {
        for (int i = 0; i < groupingSets.size(); i++) {
            releaseGroupingSet(context, i);
        }
        groupers = null;
        allAggregators = null;
        groupCloser = null;
    }
}
