/*
 * Groups the rows of a source by its grouping columns and folds each aggregate call's first
 * operand into one running result per group. Output is then streamed in blocks of shown grouping
 * values plus aggregate results. open must run first: it creates the grouper, the filter
 * calculators and the operand projections. The first nextBlock call consumes the whole source
 * through doGroupAndAggregate, and later calls page through group ids from outputCursor. Period
 * calls (year-over-year, month-over-month and the like) shift the date grouping value, look up the
 * group holding that shifted key, and read its result as the previous value.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.grouper.CommonIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.IDGrouper;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.block.operator.project.BlockProjection;
import com.lorbenex.polars.block.operator.project.ExpressionProjection;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AggregateOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AggregateOperator.class);

    /**
     * Indexes into the source columns; position i here is grouping column i everywhere else,
     * including needDeserialize, groupingChannelsShow and dateChannel.
     */
    protected final int[] groupingChannels;

    /**
     * Per grouping column, whether the grouper keeps values it can read back. It starts as a copy
     * of the show flags and is forced all true when any period call exists, because period lookups
     * rebuild full keys.
     */
    protected final boolean[] needDeserialize;

    /**
     * 聚合数量限制
     */
    protected final int limit;

    /**
     * 成为hashmap的分组个数阈值
     */
    protected final int mapThreshold;

    protected final Field[] sourceFields;
    private final FieldType[] sourceTypes;

    private final boolean[] groupingChannelsShow;

    private final int dateChannel;

    private final AggregateCall[] aggregateCalls;
    private final AggregateSignature[] aggregateSignatures;
    private final AggregatePeriod[] aggregatePeriods;
    private final int predicateChannel;
    private final boolean containsPeriod;
    // 同比
    private final IntArrayList yoyChannels = new IntArrayList(0);
    // 月环比
    private final IntArrayList momChannels = new IntArrayList(0);
    // 日环比
    private final IntArrayList dodChannels = new IntArrayList(0);
    // 季环比
    private final IntArrayList qoqChannels = new IntArrayList(0);
    // 周环比
    private final IntArrayList wowChannels = new IntArrayList(0);
    // 去年同一周
    private final IntArrayList lastYearSameWeekChannels = new IntArrayList(0);
    private final IntArrayList lastYearSameWeekW1 = new IntArrayList(0);
    // 一周第一天是周几
    private final DayOfWeek dayOfWeek;

    /**
     * Created once in open and shared by the grouping phase and the output phase; releaseMemory
     * sets it to null.
     */
    private IDGrouper grouper;

    /**
     * Only valid once grouped is true; output walks group ids 0 to groupCount - 1.
     */
    private int groupCount;

    private boolean grouped = false;
    /**
     * Next group id to emit; emptyInputAndOnlyAggregator sets it to 1 so the following call ends.
     */
    private int outputCursor = 0;

    /**
     * One per aggregate call, in the same order, indexed by group id.
     */
    private Aggregator[] aggregators;

    private BlockProjection[] projections;
    private Calculator[] calculators;

    public AggregateOperator(
            // 数据源
            BlockIterator<Context> source,
            // 输入列
            Field[] sourceFields,
            // 过滤条件列的序号
            int predicateChannel,
            // 分组字段列序号
            int[] groupingChannels,
            // 是否展示的字段
            boolean[] groupingChannelsShow,
            // 分析项
            AggregateCall[] aggregateCalls,
            // 限制
            int limit,
            // 分组key字段大小大于阈值的时候，  GroupByHash -> HashMap
            int mapThreshold) {
        super(source);

        this.predicateChannel = predicateChannel;
        if (predicateChannel >= 0) {
            Preconditions.checkArgument(DataTypes.isBool(sourceFields[predicateChannel].getType()));
        }

        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
        sourceTypes = Arrays.stream(sourceFields)
                .map(Field::getFieldType)
                .toArray(FieldType[]::new);
        // 分组序号
        this.groupingChannels = Objects.requireNonNull(groupingChannels, "groupingChannels is null");
        // 分组序号是否展示
        this.groupingChannelsShow = Objects.requireNonNull(groupingChannelsShow, "groupingChannelsShow is null");
        // 决定是否反序列化
        needDeserialize = groupingChannelsShow.clone();
        // 聚合信息
        this.aggregateCalls = Objects.requireNonNull(aggregateCalls, "aggregateCalls is null");
        // 聚合签名
        aggregateSignatures = Arrays.stream(aggregateCalls)
                .map(AggregateCall::getSignature)
                .toArray(AggregateSignature[]::new);
        // 周期类型，主要是看是不是同比和环比
        aggregatePeriods = Arrays.stream(aggregateCalls)
                .map(AggregateCall::getPeriod)
                .toArray(AggregatePeriod[]::new);
        // A negative limit means no limit.
        this.limit = limit >= 0 ? limit : Integer.MAX_VALUE;
        this.mapThreshold = mapThreshold >= 0 ? mapThreshold : mapThreshold;
        dayOfWeek = FormulaProperties.FIRST_DAY_OF_WEEK;

        // GROUPING_ID calls may carry neither a filter nor a period, and no call may be
        // approximate or distinct.
        for (AggregateCall aggregateCall : this.aggregateCalls) {
            if (aggregateCall.getSignature().getAggregation() == AggregateSignature.Aggregation.GROUPING_ID) {
                Preconditions.checkArgument(!aggregateCall.getFilter().isPresent(), "filter need empty");
                Preconditions.checkArgument(aggregateCall.getPeriod().isNone(), "period need empty");
            }
            Preconditions.checkArgument(!aggregateCall.getApproximate(), "approximate need false");
            Preconditions.checkArgument(!aggregateCall.getDistinct(), "distinct need false");
        }

        Preconditions.checkArgument(groupingChannelsShow.length == groupingChannels.length);
        FieldType[] groupingTypes = ArrayUtils.pick(sourceTypes, groupingChannels);
        boolean tempBool = false;
        // 按周期类型记录对应的聚合列序号
        for (int c = 0; c < aggregatePeriods.length; c += 1) {
            if (aggregatePeriods[c] != AggregatePeriod.NONE) {
                tempBool = true;
            }
            switch (aggregatePeriods[c]) {
                // 同比
                case YOY_RATE:
                case YOY_VALUE: {
                    yoyChannels.add(c);
                    break;
                }
                // 季度环比
                case QOQ_RATE:
                case QOQ_VALUE: {
                    qoqChannels.add(c);
                    break;
                }
                // 月度环比
                case MOM_RATE:
                case MOM_VALUE: {
                    momChannels.add(c);
                    break;
                }
                // 周环比
                case WOW_RATE:
                case WOW_VALUE: {
                    wowChannels.add(c);
                    break;
                }
                // 日环比
                case DOD_RATE:
                case DOD_VALUE: {
                    dodChannels.add(c);
                    break;
                }
                // 上年同期周
                case LAST_YEAR_SAME_WEEK_RATE:
                case LAST_YEAR_SAME_WEEK_VALUE: {
                    lastYearSameWeekChannels.add(c);
                    break;
                }
                // 上年同期周w1
                case LAST_YEAR_SAME_WEEK_W1_RATE:
                case LAST_YEAR_SAME_WEEK_W1_VALUE: {
                    lastYearSameWeekW1.add(c);
                    break;
                }
                case NONE:
                    break;
                default:
                    throw new UnsupportedOperationException("未知的类型 " + aggregatePeriods[c]);
            }
        }
        containsPeriod = tempBool;
        if (containsPeriod) {
            // 存在环比时，取分组字段中的第一个日期字段
            int temp = -1;
            //只要是使用了环比参数，那么无论是什么，都需要返回原始值
            Arrays.fill(needDeserialize, true);
            // Picks the first date-time grouping column, so a period call compares dates on that
            // column only.
            for (int i = 0; i < groupingTypes.length; i++) {
                if (DataTypes.isDateTime(groupingTypes[i].getDataType())) {
                    temp = i;
                    break;
                }
            }
            dateChannel = temp;
        } else {
            dateChannel = -1;
        }
        // Releases memory on close without a context, so memory accounting is skipped on that
        // path.
        closer.register(() -> releaseMemory(null));
    }

    protected IDGrouper createIDGrouper() {
        FieldType[] groupingTypes = ArrayUtils.pick(sourceTypes, groupingChannels);
        return new CommonIDGrouper(groupingTypes, needDeserialize, limit).withMapThreshold(mapThreshold);
    }

    private void doGroupAndAggregate(Context context) throws Throwable {
        // Grouping consumes the source, so it may run only once.
        Preconditions.checkState(!grouped);
        //聚合结果容器，每一个channel一列
        aggregators = new Aggregator[aggregateCalls.length];
        for (int c = 0; c < aggregateCalls.length; c += 1) {
            //这里会将aggregateCalls信息转换
            aggregators[c] = Aggregators.create(aggregateCalls[c], closer);
            // The aggregator's result type must match the planned return type, or the output block
            // would not match the planned schema.
            if (!aggregators[c].getResultType().equals(aggregateSignatures[c].getReturnType())) {
                throw new IllegalStateException(String.format(
                        "aggregator[%s] 与 aggregateSignature[%s] 返回类型不一致",
                        aggregators[c].getResultType(),
                        aggregateSignatures[c].getReturnType())
                );
            }
            if (aggregators[c] instanceof ArrayAggAggregator) {
                ArrayAggAggregator aggAggregator =
                        (ArrayAggAggregator) aggregators[c];
                aggAggregator.setContext(context);
            }
        }
        ConcurrentLimitExecutor aggExecutor = new ConcurrentLimitExecutor(context.getSlaveExecutor().get());
        closer.register(aggExecutor);

        // 每行所属分组的序号，容量不足时才重新分配
        int[] groupIds = null;
        // 逐个读取source中的block，分组后写入聚合器
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            int rowSize = block.getRowSize();
            DataColumn[] groupingColumns = ArrayUtils.pick(block.getDataColumns(), groupingChannels);
            // The id array is reused across blocks and only grows, so entries past rowSize may
            // hold stale ids from an earlier, larger block.
            if (groupIds == null || groupIds.length < rowSize) {
                groupIds = new int[rowSize];
            }
            if (predicateChannel >= 0) {
                // The predicate column is passed to the grouper along with the grouping columns;
                // what it does with rows depends on the grouper.
                grouper.addColumns(groupIds, groupingColumns, rowSize, block.getDataColumn(predicateChannel));
            } else {
                grouper.addColumns(groupIds, groupingColumns, rowSize);
            }
            // A stop request breaks before this block is aggregated, leaving it grouped but not
            // aggregated.
            if (context.shouldStop()) {
                break;
            }
            context.handleMem(grouper);

            int[] finalGroupIds = groupIds;
            // The group count is read after this block is grouped, so ensureCapacity below covers
            // every id the block can hold.
            int finalGroupCount = grouper.getGroupCount();
            // Each aggregate call runs as its own task on the slave executor; the tasks share
            // groupIds and the block read-only, and each one writes only its own aggregator.
            for (int col = 0; col < aggregateCalls.length; col += 1) {
                int finalCol = col;
                // 真正的聚合。对聚合参数进行投影，拿投影后的作为数据计算
                aggExecutor.submit(() -> {
                    DataColumn dc = projections[finalCol].process(block.getDataColumns(), rowSize, null);
                    Aggregator aggregator = aggregators[finalCol];
                    //每次都给足够的空间。
                    aggregator.ensureCapacity(finalGroupCount);
                    if (aggregateCalls[finalCol].getFilter().isPresent()) {
                        // 不满足过滤条件的行，分组序号统一设置为-1
                        int[] filterGroupIds = new int[rowSize];
                        DataColumn eval = calculators[finalCol].eval(block.getDataColumns(), rowSize);
                        for (int i = 0; i < eval.rowSize(); i++) {
                            filterGroupIds[i] = !eval.isNull(i) && !eval.isError(i) && eval.getBoolean(i) ? finalGroupIds[i] : -1;
                        }
                        aggregator.execute(dc, rowSize, filterGroupIds);
                    } else {
                        //aggregate执行
                        aggregator.execute(dc, rowSize, finalGroupIds);
                    }
                    context.handleMem(aggregator);
                });
            }
            // All tasks must finish before the next block, because the loop overwrites groupIds
            // and the block.
            aggExecutor.await();
        }
        groupCount = grouper.getGroupCount();
    }

    /**
     * Safe to call more than once, since both fields are nulled after release. A null context, as
     * on the closer path, skips memory accounting.
     */
    private void releaseMemory(@Nullable Context context) {
        if (aggregators != null) {
            for (int i = 0; i < aggregators.length; i++) {
                Aggregator aggregator = aggregators[i];
                if (context != null) {
                    context.releaseMem(aggregator);
                }
                if (aggregator instanceof ArrayAggAggregator) {
                    ((ArrayAggAggregator) aggregator).release();
                }
                aggregators[i] = null;
            }
            aggregators = null;
        }
        if (grouper != null) {
            if (context != null) {
                context.releaseMem(grouper);
            }
            grouper.releaseMemory();
            grouper = null;
        }
    }

    @Override
    public void open(Context context) {
        source.open(context);
        // Reopening keeps an existing grouper rather than creating a new one.
        if (grouper == null) {
            grouper = createIDGrouper();
            context.handleMem(grouper);
        }
        calculators = new Calculator[aggregateCalls.length];
        projections = new BlockProjection[aggregateCalls.length];
        // Only filtered calls get a calculator. The projection always compiles operand 0, so every
        // call needs at least one operand.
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
        //doGroupAndAggregate没有被执行过，就得去执行doGroupAndAggregate，并将outputCursor置0
        if (!grouped) {
            try {
                doGroupAndAggregate(context);
            } catch (Throwable e) {
                throw PolarsThrowableUtils.wrapAsRunTime(e);
            }
            grouped = true;
            outputCursor = 0;
        }
        // groupCount是分组数目。没有分组字段且分组数为0，说明输入为空
        if (groupCount == 0 && groupingChannels.length == 0 && outputCursor == 0) {
            // 没有分组的 with only aggregator  groupCount是分组序号数目，为0，且groupChannal也为0
            emptyInputAndOnlyAggregator();
            return true;
        }
        // 聚合完成不再循环
        if (outputCursor >= groupCount) {
            releaseMemory(context);
            return false;
        }

        // 一次输出不超过 BLOCK_ROW_SIZE 行
        int outputRowSize = Math.min(Constants.BLOCK_ROW_SIZE, groupCount - outputCursor);
        // 保存分组列
        DataColumnBuilder[] groupedColumns = new DataColumnBuilder[groupingChannels.length];
        int startGroupId = outputCursor;
        int endGroupId = outputCursor + outputRowSize;
        //给分组列申请空间
        for (int i = 0; i < groupedColumns.length; i++) {
            // Columns the grouper does not read back stay null; shown columns are always among the
            // ones filled, since show implies needDeserialize.
            if (needDeserialize[i]) {
                groupedColumns[i] = DataColumnCreator.createFast(sourceFields[groupingChannels[i]].clearIndexTypeIfNotNone(), outputRowSize);
            }
        }
        // 读出各分组对应的分组列取值
        for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
            grouper.readColumnData(groupId, groupedColumns);
        }

        DataColumn[] aggregatedColumns = new DataColumn[aggregateCalls.length];

        // Handles one period type. For each output row, it swaps the date in that row's key for
        // the converted date, finds that key's group id, and reads the aggregate there as the
        // previous-period value.
        BiFunction<IntArrayList, DateConverter, Void> processPeriod = (channels, func) -> {
            if (channels.isEmpty()) {
                return null;
            }
            // 单独针对日期字段处理
            DataColumnBuilder[] groupedColumnsCloned = groupedColumns.clone();
            DataColumn dateColumn = groupedColumnsCloned[dateChannel];
            //新建同样长度的日期列，方便存放生成后新的日期列
            DataColumnBuilder builder = DataColumnCreator.create(dateColumn.getDataType(), outputRowSize);
            groupedColumnsCloned[dateChannel] = builder;

            int[] newGroupIds = new int[outputRowSize];
            for (int row = 0; row < outputRowSize; row++) {
                // Builder row r belongs to group startGroupId + r, so newGroupIds lines up with
                // the current output rows.
                long period = func.apply(dateColumn.getLong(row));
                builder.writeLong(period);
                // A converter result of -1 means no comparable date exists, and that row gets
                // group id -1.
                if (period != -1) {
                    newGroupIds[row] = grouper.getGroupId4ColumnData(groupedColumnsCloned, row);
                } else {
                    //跳过无法计算对比日期的分组
                    newGroupIds[row] = -1;
                }
            }
            // Memory held by the grouper is reported again after these key lookups.
            context.handleMem(grouper);
            for (int channel : channels) {
                // Rate calls combine the previous group's value with the current one; value calls
                // output only the previous group's value.
                if (aggregatePeriods[channel].isRate()) {
                    DataColumn previous = aggregators[channel].getNullableOutput(newGroupIds);
                    DataColumn current = aggregators[channel].getOutput(startGroupId, endGroupId);
                    //比率计算
                    aggregatedColumns[channel] = RateCalculatorFactory.calculate(previous, current, outputRowSize);
                } else {
                    aggregatedColumns[channel] = aggregators[channel].getNullableOutput(newGroupIds);
                }
            }
            return null;
        };

        // Same day one year back; for example 2024-02-29 becomes 2023-02-29, which exceeds
        // February's 28 days, so it yields -1.
        processPeriod.apply(yoyChannels, date -> {
            long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
            int year = DateCodeFunctionHelper.decodeYear(encoded);
            int month = DateCodeFunctionHelper.decodeMonth(encoded);
            int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
            year -= 1;
            if (day > DateFunctionHelper.getDaysOfMonth(year, month)) {
                // 表达式无法计算的时候为空
                return -1L;
            }
            return DateFunctionHelper.date(year, month, day);
        });

        // Same day one month back, with January wrapping to December of the prior year; 2024-03-31
        // maps to February, which has no 31st, so it yields -1.
        processPeriod.apply(momChannels, date -> {
            long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
            int year = DateCodeFunctionHelper.decodeYear(encoded);
            int month = DateCodeFunctionHelper.decodeMonth(encoded);
            int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
            if (month == 1) {
                year -= 1;
                month = 12;
            } else {
                month -= 1;
            }
            if (day > DateFunctionHelper.getDaysOfMonth(year, month)) {
                // 表达式无法计算的时候为空
                return -1L;
            }
            return DateFunctionHelper.date(year, month, day);
        });
        processPeriod.apply(qoqChannels, date -> {
            long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
            int year = DateCodeFunctionHelper.decodeYear(encoded);
            int month = DateCodeFunctionHelper.decodeMonth(encoded);
            int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
            // Three months back, wrapping the year: month 2 becomes -1, then 11, and the year
            // drops by one.
            month -= 3;
            if (month <= 0) {
                month += 12;
                year -= 1;
            }
            if (day > DateFunctionHelper.getDaysOfMonth(year, month)) {
                // 表达式无法计算的时候为空
                return -1L;
            }
            return DateFunctionHelper.date(year, month, day);
        });
        // Dates here are epoch milliseconds, so one week is subtracted as 604,800,000 ms.
        processPeriod.apply(wowChannels, date -> date - 7 * 24 * 3600 * 1000L);
        processPeriod.apply(dodChannels, date -> date - 24 * 3600 * 1000L);
        // The encoded week packs year * 100 + week, so 202453 is week 53 of 2024. If the previous
        // year has fewer weeks than that, there is no match and the result is -1.
        processPeriod.apply(lastYearSameWeekChannels, date -> {
            int encoded = WeekFunctionHelper.getEncodedISOWEEK(date, this.dayOfWeek);
            int year = encoded / 100;
            int week = encoded % 100;
            if (week > WeekFunctionHelper.getISOWeekCountOfYear(year - 1, this.dayOfWeek)) {
                return -1L;
            }
            // Keeps the same weekday within the same week number of the previous year.
            return WeekFunctionHelper.dateISOWeek(year - 1, week, DateFunctionHelper.getDayOfWeek(date), this.dayOfWeek);
        });
        processPeriod.apply(lastYearSameWeekW1, date -> {
            int year = DateFunctionHelper.getYear(date);
            int week = WeekFunctionHelper.getWeekOfYear(date, this.dayOfWeek);
            long lastYearSameWeek = WeekFunctionHelper.dateWeek(year - 1, week, DateFunctionHelper.getDayOfWeek(date), this.dayOfWeek);
            // Uses plain week-of-year numbering. If the computed date still lands in the current
            // year, it is not a prior-year date, so the result is -1.
            if (DateFunctionHelper.getYear(lastYearSameWeek) == year) {
                return -1L;
            }
            return lastYearSameWeek;
        });

        // Calls not filled by a period pass output their own results for this range of groups.
        for (int c = 0; c < aggregatedColumns.length; c += 1) {
            if (aggregatedColumns[c] == null) {
                aggregatedColumns[c] = aggregators[c].getOutput(startGroupId, endGroupId);
            }
        }

        // Output columns are the shown grouping columns in grouping order, followed by one column
        // per aggregate call in call order.
        DataColumn[] groupedShowColumns = IntStream.range(0, groupedColumns.length).filter(index -> groupingChannelsShow[index])
                .mapToObj(index -> groupedColumns[index].build()).toArray(DataColumn[]::new);
        currentBlock = () -> Optional.of(new SimpleBlock(outputRowSize, ArrayUtils.concat(groupedShowColumns, aggregatedColumns)));
        outputCursor += outputRowSize;
        return true;
    }

    /**
     * 没有分组，并且只有聚合项，并且输入为空
     */
    private void emptyInputAndOnlyAggregator() {
        // Each aggregator supplies its empty-input value, giving a single-row block.
        DataColumn[] aggregatedColumns = new DataColumn[aggregateCalls.length];
        for (int c = 0; c < aggregatedColumns.length; c += 1) {
            aggregatedColumns[c] = aggregators[c].getEmptyOutput();
        }
        currentBlock = () -> Optional.of(new SimpleBlock(1, aggregatedColumns));
        outputCursor = 1;
    }

    /**
     * Maps a date to its comparison date, returning -1 when there is no valid counterpart.
     */
    private interface DateConverter {
        long apply(long date);
    }
}
