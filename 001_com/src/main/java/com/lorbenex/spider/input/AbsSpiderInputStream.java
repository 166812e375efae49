/*
 * Reads a sectioned spider table as a stream of blocks, mapping requested output columns onto
 * table fields, constants or time-derived fields. `init` parses limits and flags from
 * `properties`, resolves each column's field index, dictionary reader and optional time function,
 * and builds cumulative section row counts. `nextBlock` loops while not closed and `hasNext`
 * holds. Each time the current section is exhausted, `readBlock` moves to the next section and
 * swaps in that section's per-column readers. It then asks the subclass `createColumn` for rows at
 * an offset within the section. `count` is the shared global row position, and `createColumn` must
 * advance it or the same rows are read again. Replaced readers pile up in `colReadServicesToClear`
 * and are released together by `close`.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.AdditionColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.RowExpressionAddition;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic.IF;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.spider.column.DicColumnInfo;
import com.lorbenex.spider.column.LoadContext;
import com.lorbenex.spider.column.SpiderColumnFactory;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.load.strategy.LoadStrategy;
import com.lorbenex.spider.column.load.strategy.StrategyFactory;
import com.lorbenex.spider.column.load.strategy.TaskType;
import com.lorbenex.spider.column.tabledic.getter.TableDicData;
import com.lorbenex.spider.condition.ConditionReader;
import com.lorbenex.spider.condition.StringParas;
import com.lorbenex.spider.input.constant.ConstantColReadService;
import com.lorbenex.spider.input.table.SpiderReadableTable;
import com.lorbenex.utils.PolarsBlockMetaHelper;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.CloseUtils;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsSpiderInputStream implements BlockInputStream {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbsSpiderInputStream.class);

    /**
     * Global row position across all sections, not an offset within one section; it is compared
     * with the cumulative `sectionSizeAcc` entries and with `finalTotalCount`.
     */
    protected final AtomicLong count = new AtomicLong(0L);
    /**
     * Every reader gathered here stays open until `closeAllColReadService`; dictionary readers are
     * added in `parseColumns`, and section readers are added when a section switch replaces them.
     */
    protected final List<Closeable> colReadServicesToClear = new ArrayList<>();
    /**
     * 按照源表行数算
     */
    protected long finalTotalCount;
    /**
     * Matched rows handed out so far; `hasNext` stops once it reaches `postLimit`.
     */
    protected int rowMatchHasRead = 0;
    protected ColReadService[] currentColReadServices;
    protected TableDicData[] tableDicDatas;
    protected int colCount;
    /**
     * Starts at -1 so that the first `readBlock` sees no remaining rows, moves to section 0 and
     * opens its readers.
     */
    protected int currentSectionIndex = -1;
    /**
     * Cumulative row counts per section: sections of 100, 50 and 30 rows give {100, 150, 180}, so
     * entry i is the global index just past section i.
     */
    protected long[] sectionSizeAcc;
    protected BlockMeta blockMeta;
    /**
     * 数据列和字典列均使用
     */
    protected int[] colIndex;
    /**
     * Parallel per-output-column arrays: a constant column takes its value and type from the next
     * two arrays instead of a table field, and a non-null `timeFunction` makes the column read a
     * derived value of another field.
     */
    protected boolean[] constantCols;
    protected Object[] constantValues;
    protected FieldType[] constantTypes;
    protected AccessoryColumn.Type[] timeFunction;
    /**
     * Set by `init`; `close` releases readers only when it is true.
     */
    protected volatile boolean initial = false;
    /**
     * Once true, `nextBlock` returns false without reading.
     */
    protected volatile boolean close = false;
    protected long sourceLimit = Constants.SPIDER_SOURCE_LIMIT;
    /**
     * Caps the number of matched rows; it can be overridden by the "postLimit" property.
     */
    protected long postLimit = Integer.MAX_VALUE;
    protected boolean onlyHasSelect = false;

    protected Map<String, String> properties;

    protected BlockSizeCalculator<BlockSizeInfo> blockSizeCalculator = new DefaultBlockSizeCalculator();
    protected SpiderReadableTable table;
    protected volatile boolean open = false;
    /**
     * Last block produced by `nextBlock`.
     */
    protected Block currentBlock;
    protected long taskId;
    /**
     * Per-column condition parsed from a filtered aggregate expression; it stays null for plain
     * columns.
     */
    protected Condition[] colAggFilterCondition;

    /**
     * With acc {100, 150} and count 120 in section 1 this is true, and at count 150 it is false;
     * before any section is entered it is always false.
     */
    protected boolean currentSectionHasRemaining() {
        return currentSectionIndex >= 0 && count.get() < sectionSizeAcc[currentSectionIndex];
    }

    /**
     * Missing properties, a missing "limit" key or any parse failure keep the current
     * `sourceLimit`, so an unparsable value never raises.
     */
    protected long parseLimit(Map<String, String> properties) {
        long sourceLimit = this.sourceLimit;
        if (MapUtils.isEmpty(properties)) {
            return sourceLimit;
        }
        if (!properties.containsKey("limit")) {
            return sourceLimit;
        }
        try {
            sourceLimit = Long.parseLong(properties.get("limit"));
        } catch (Throwable ignored) {
            return sourceLimit;
        }
        return sourceLimit;
    }


    /**
     * Builds the load context for one output field, flagging whether it is a cache field, group
     * key or count column; the task type is parsed again on every call and defaults to ETL.
     */
    protected LoadContext loadCache(Set<String> cacheFields,
                                    Set<String> groupKeys,
                                    Set<String> countCols,
                                    boolean lowCard,
                                    String targetField) {
        boolean cacheCol = cacheFields.contains(targetField);
        boolean groupKey = groupKeys.contains(targetField);
        boolean countCol = countCols.contains(targetField);
        LoadStrategy loadStrategy = StrategyFactory.create(parseTaskType(properties));
        return LoadContext.create(taskId, table.identity(), targetField, countCol, lowCard, cacheCol, groupKey, loadStrategy);
    }

    /**
     * `table` must be set first, because `parseColumns` and `parseSectionRowAcc` query it. Limits
     * are parsed before columns so that later block sizing sees them.
     */
    protected void init(Column[] columns) {
        initial = true;
        sourceLimit = parseLimit(properties);
        postLimit = parsePostLimit(properties);
        onlyHasSelect = parseOnlySelectInfo(properties);
        parseColumns(columns);
        parseSectionRowAcc();
    }

    /**
     * Decodes the "aggFilterList" JSON into a set; absent or malformed input yields an empty set
     * rather than an error.
     */
    protected Set<String> parseAggFilters(Map<String, String> properties) {
        if (MapUtils.isEmpty(properties)) {
            return new HashSet<String>();
        }
        if (!properties.containsKey("aggFilterList")) {
            return new HashSet<>();
        }
        try {
            String aggFilters = properties.get("aggFilterList");
            return (Set) StringParas.AGG_FILTER.getParaConvert().deParse(JSONFactory.createJSON(JSON.OBJECT, aggFilters));
        } catch (Throwable ignored) {
            return new HashSet<>();
        }
    }

    /**
     * Resolves each requested column to a table field index. An `AdditionColumn` must be an IF
     * whose first argument carries the condition string as its third argument. If its second
     * argument is a variable reference, that field is read under the condition. If it is a
     * `Cast2Nullable` of a constant, the column becomes a constant and skips the field lookup. Any
     * cast failure along this path is rethrown as a `RuntimeException`.
     */
    @SuppressWarnings("unchecked")
    protected void parseColumns(Column[] columns) {
        colIndex = new int[columns.length];
        constantCols = new boolean[columns.length];
        constantValues = new Object[columns.length];
        constantTypes = new FieldType[columns.length];
        timeFunction = new AccessoryColumn.Type[columns.length];
        for (int i = 0; i < columns.length; i++) {
            colIndex[i] = i;
        }
        colAggFilterCondition = new Condition[columns.length];
        currentColReadServices = new ColReadService[columns.length];
        // Metadata keeps the requested names and types, so output names stay as asked even when
        // `colName` is redirected to another field.
        blockMeta = BlockMetaUtils.create(Arrays.stream(columns).map(column -> column.name).toArray(String[]::new), Arrays.stream(columns).map(column -> column.type).toArray(FieldType[]::new));
        colCount = blockMeta.size();
        tableDicDatas = new TableDicData[columns.length];
        List<String> allCols = table.fieldNames();
        for (int i = 0; i < columns.length; i++) {
            String colName = columns[i].name;
            tableDicDatas[i] = new TableDicData();
            if (columns[i] instanceof AdditionColumn) {
                try {
                    ImmutableList<RowExpression> arguments = ((IF) ((AdditionColumn) columns[i]).getExpr()).getArguments();
                    RowExpression rowExpression = arguments.get(1);
                    if (rowExpression instanceof VariableReferenceExpression) {
                        colName = ((VariableReferenceExpression) rowExpression).getName();
                        String conditionString = (String) ((ConstantExpression) ((RowExpressionAddition) arguments.get(0)).getArguments().get(2)).getValue();
                        colAggFilterCondition[i] = new ConditionReader().read(conditionString);
                    } else if (rowExpression instanceof Cast2Nullable) {
                        ImmutableList<RowExpression> castArguments = ((Cast2Nullable) rowExpression).getArguments();
                        constantValues[i] = ((ConstantExpression) castArguments.get(0)).getValue();
                        constantTypes[i] = ((ConstantExpression) castArguments.get(0)).getFieldType();
                        constantCols[i] = true;
                        String conditionString = (String) ((ConstantExpression) ((RowExpressionAddition) arguments.get(0)).getArguments().get(2)).getValue();
                        colAggFilterCondition[i] = new ConditionReader().read(conditionString);
                        // Constant columns get no field index and no dictionary reader.
                        continue;
                    }
                } catch (Throwable error) {
                    throw new RuntimeException("agg with filter push down error", error);
                }
            }
            // A name absent from the table is treated as a time accessory. Properties keyed by
            // that name give the original field name and a function code, and `colIndex` points at
            // the original field.
            if (allCols.contains(colName)) {
                colIndex[i] = allCols.indexOf(colName);
            } else {
                String originalName = properties.get(PolarsBlockMetaHelper.timeAccessoryOriginalNameKey(colName));
                colIndex[i] = allCols.indexOf(originalName);
                timeFunction[i] = AccessoryColumn.Type.valueOf(Integer.parseInt(properties.get(PolarsBlockMetaHelper.timeAccessoryFunctionKey(colName))));
            }
            // The time function is passed with the field, so accessory columns read the dictionary
            // of the derived values.
            tableDicDatas[i].dicColumnReader = table.dicReader(
                    colIndex[i], convertFunction(timeFunction[i]));
        }
        // Queues every opened dictionary reader so that `close` releases it.
        Arrays.stream(tableDicDatas).forEach(tableDicData -> tableDicData.dicColumnReader.ifPresent(colReadServicesToClear::add));
    }

    /**
     * Also writes the field as a side effect. A missing key keeps the current value, and any text
     * other than "true" (case-insensitive) gives false.
     */
    protected boolean parseOnlySelectInfo(Map<String, String> properties) {
        if (properties != null && properties.containsKey("onlyHasSelect")) {
            try {
                onlyHasSelect = Boolean.parseBoolean(properties.get("onlyHasSelect"));
            } catch (Throwable ignored) {
                onlyHasSelect = false;
            }
        }
        return onlyHasSelect;
    }

    /**
     * Same fallback rules as `parseLimit`, but for the "postLimit" key.
     */
    protected long parsePostLimit(Map<String, String> properties) {
        long postLimit = this.postLimit;
        if (MapUtils.isEmpty(properties)) {
            return postLimit;
        }
        if (!properties.containsKey("postLimit")) {
            return postLimit;
        }
        try {
            postLimit = Long.parseLong(properties.get("postLimit"));
        } catch (Throwable ignored) {
            return postLimit;
        }
        return postLimit;
    }

    /**
     * Decodes "cacheFields" JSON; absent or malformed input gives an empty set.
     */
    protected Set<String> parseCacheFields(Map<String, String> properties) {
        if (MapUtils.isEmpty(properties)) {
            return new HashSet<String>();
        }
        if (!properties.containsKey("cacheFields")) {
            return new HashSet<>();
        }
        try {
            String jsonCacheFields = properties.get("cacheFields");
            return (Set) StringParas.CACHE_FIELDS.getParaConvert().deParse(JSONFactory.createJSON(JSON.OBJECT, jsonCacheFields));
        } catch (Throwable ignored) {
            return new HashSet<>();
        }
    }


    /**
     * Decodes "groupKeys" JSON with the same empty-set fallback.
     */
    protected Set<String> parseGroupKeys(Map<String, String> properties) {
        if (MapUtils.isEmpty(properties)) {
            return new HashSet<String>();
        }
        if (!properties.containsKey("groupKeys")) {
            return new HashSet<>();
        }
        try {
            String jsonCacheFields = properties.get("groupKeys");
            return (Set) StringParas.GROUP_KEYS.getParaConvert().deParse(JSONFactory.createJSON(JSON.OBJECT, jsonCacheFields));
        } catch (Throwable ignored) {
            return new HashSet<>();
        }
    }

    /**
     * Maps an integer code through `TaskType.from`; absent, unparsable or rejected codes fall back
     * to ETL.
     */
    protected TaskType parseTaskType(Map<String, String> properties) {
        if (MapUtils.isEmpty(properties)) {
            return TaskType.ETL;
        }
        if (!properties.containsKey("taskType")) {
            return TaskType.ETL;
        }
        try {
            int taskType = Integer.parseInt(properties.get("taskType"));
            return TaskType.from(taskType);
        } catch (Throwable ignored) {
            return TaskType.ETL;
        }
    }

    /**
     * Decodes "countCols" JSON with the same empty-set fallback.
     */
    protected Set<String> parseCountCols(Map<String, String> properties) {
        if (MapUtils.isEmpty(properties)) {
            return new HashSet<String>();
        }
        if (!properties.containsKey("countCols")) {
            return new HashSet<>();
        }
        try {
            String jsonCacheFields = properties.get("countCols");
            return (Set) StringParas.COUNT_COLS.getParaConvert().deParse(JSONFactory.createJSON(JSON.OBJECT, jsonCacheFields));
        } catch (Throwable ignored) {
            return new HashSet<>();
        }
    }

    /**
     * `finalTotalCount` must be assigned before reading, because at 0 this is false and no block
     * is ever read.
     */
    protected boolean allRowsMatch() {
        return count.get() < finalTotalCount;
    }

    /**
     * Recomputed on every call from the current limits and the select-only flag.
     */
    protected int standardBlockSize() {
        return blockSizeCalculator.blockSize(new BlockSizeInfo(onlyHasSelect, postLimit, sourceLimit));
    }

    @Override
    public String getResourceId() {
        return null;
    }

    /**
     * `createColumn` must return `colCount` columns in `blockMeta` order, since names and types
     * are paired by position.
     */
    protected Block readBlockData(DataColumn[] dataColumns) {
        return SimpleBlock.create(blockMeta.fieldTypes(), blockMeta.columnNames(), dataColumns);
    }

    /**
     * Current section readers join the queue so that a single `closeSafety` call releases them
     * together with all earlier ones.
     */
    protected void closeAllColReadService() {
        if (null != currentColReadServices && currentColReadServices.length > 0) {
            colReadServicesToClear.addAll(Arrays.asList(currentColReadServices));
        }
        CloseUtils.closeSafety(colReadServicesToClear);
    }

    /**
     * Converts the global count into a section-relative offset: with acc {100, 150}, count 120 in
     * section 1 gives 120 - 100 = 20.
     */
    protected int getOffset() {
        if (currentSectionIndex > 0) {
            return (int) (count.get() - sectionSizeAcc[currentSectionIndex - 1]);
        }
        return (int) count.get();
    }

    /**
     * 总条数受limit限制
     */
    abstract DataColumn[] createColumn(int offset, int rowCount);

    /**
     * Parses the three property sets once per call. For each column, it builds a data column over
     * the current section reader with a group size of 1 for constants, or the table's size for the
     * field and time function. It then loads only the rows in `rowIndex`, unless `fullLoad` is
     * set.
     */
    protected DataColumn[] cacheLoadDataColumn(int offset, int rowCount, int[] rowIndex, boolean fullLoad) {
        final Set<String> cacheFields = parseCacheFields(properties);
        final Set<String> groupKeys = parseGroupKeys(properties);
        final Set<String> countCols = parseCountCols(properties);
        DataColumn[] dataColumns = new DataColumn[colCount];
        for (int i = 0; i < colCount; i++) {
            final boolean lowCard = FieldTypes.isLowCard(blockMeta.getFieldType(i));
            final LoadContext loadContext = loadCache(cacheFields, groupKeys, countCols, lowCard, blockMeta.getName(i));
            DataColumn dataColumn = SpiderColumnFactory.createDataColumn(blockMeta.getFieldType(i), table.type(), loadContext)
                    .build(offset, rowCount, new DicColumnInfo(currentColReadServices[i],
                    blockMeta.getFieldType(i),
                    // 常量列groupSize等于1
                    constantCols[i] ? Optional.of(Integer.valueOf(1)) : table.colGroupSize(colIndex[i], convertFunction(timeFunction[i])),
                    tableDicDatas[i]));
            dataColumns[i] = ((DicDataColumn) dataColumn).optimizedLoad(rowIndex, fullLoad);
            /*
             * 第一个block上报缓存释放器
             * */
            final DicDataColumn absSpiderColumn = (DicDataColumn) dataColumns[i];
            // `offset` is relative to the section, so this fires for the first block of every
            // section, not only the first block overall.
            if (offset == 0) {
                absSpiderColumn.shouldCalBaseMemSize();
            }
        }
        return dataColumns;
    }


    /**
     * Strict comparison: with end 150, count 100 and size 50, 150 < 150 is false, and `blockSize`
     * takes the remainder path, which also gives 50.
     */
    private boolean currentSectionHasWholeBlock() {
        return count.get() + standardBlockSize() < sectionSizeAcc[currentSectionIndex];
    }

    protected boolean hasNext() {
        return allRowsMatch() && rowMatchHasRead < postLimit;
    }

    /**
     * Near the section end the block shrinks: with end 150, count 120 and standard size 4096, it
     * returns 30.
     */
    private int blockSize() {
        if (currentSectionHasWholeBlock()) {
            return standardBlockSize();
        }
        return (int) (sectionSizeAcc[currentSectionIndex] - count.get());
    }

    /**
     * Each recursion advances exactly one section, so zero-row sections, whose cumulative entries
     * are equal, are skipped by further recursion. `nextBlock` calls this only while `hasNext`
     * keeps count below the total.
     */
    protected Block readBlock() {
        if (currentSectionHasRemaining()) {
            int blockSize = blockSize();
            return readBlockData(createColumn(getOffset(), blockSize));
        }
        currentSectionIndex++;
        updateCurrentColReadServices(currentSectionIndex);
        return readBlock();
    }

    /**
     * A table without sections leaves a zero-length array.
     */
    protected void parseSectionRowAcc() {
        sectionSizeAcc = new long[table.sectionSize()];
        if (sectionSizeAcc.length < 1) {
            return;
        }
        sectionSizeAcc[0] = table.sectionTotalRowCount(0);
        for (int i = 1; i < table.sectionSize(); i++) {
            sectionSizeAcc[i] = sectionSizeAcc[i - 1] + table.sectionTotalRowCount(i);
        }
    }

    protected ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex, Optional<com.solberix.spider.db.table.function.Function> function) {
        return table.getColumnRandomRead(currentSectionIndex, colIndex, function);
    }

    /**
     * 按照源表算
     */
    protected int sectionSize() {
        return table.sectionSize();
    }

    /**
     * The old readers are queued rather than closed, so they stay open until `close`. Constant
     * columns get a fixed-value reader instead of a table read.
     */
    protected void updateCurrentColReadServices(int currentSectionIndex) {
        if (sectionSize() < 1) {
            return;
        }
        for (int i = 0; i < colCount; i++) {
            if (currentColReadServices[i] != null) {
                colReadServicesToClear.add(currentColReadServices[i]);
            }
            if (constantCols[i]) {
                currentColReadServices[i] = new ConstantColReadService(constantValues[i], constantTypes[i]);
            } else {
                currentColReadServices[i] = getColumnRandomRead(currentSectionIndex, colIndex[i], convertFunction(timeFunction[i]));
            }
        }
    }

    /**
     * Maps the four accessory types to table functions; null or any other type means reading the
     * field as is.
     */
    protected Optional<com.solberix.spider.db.table.function.Function> convertFunction(AccessoryColumn.Type type) {
        if (type == null) {
            return Optional.empty();
        }
        switch (type) {
            case MONTH:
                return Optional.of(com.solberix.spider.db.table.function.Function.MONTH);
            case YEAR:
                return Optional.of(com.solberix.spider.db.table.function.Function.YEAR);
            case DATE:
                return Optional.of(com.solberix.spider.db.table.function.Function.DATE);
            case YEAR_MONTH:
                return Optional.of(com.solberix.spider.db.table.function.Function.YEAR_MONTH);
            default:
                return Optional.empty();
        }

    }

    /**
     * Only records that the stream was opened; a second call logs a warning, and `nextBlock` does
     * not check the flag.
     */
    @Override
    public void open(Context context) {
        synchronized (this) {
            if (!open) {
                open = true;
            } else {
                LOGGER.warn("iterator open twice !!!");
            }
        }
    }

    /**
     * The supplier reads `currentBlock` each time it is called, so it reflects later `nextBlock`
     * calls.
     */
    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return () -> Optional.ofNullable(currentBlock);
    }

    /**
     * `init` must run first, because `Optional.of` throws on a null `blockMeta`.
     */
    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(blockMeta);
    }

    /**
     * Keeps reading while a null block comes back and rows remain; returns false once closed or
     * exhausted.
     */
    @Override
    public boolean nextBlock(Context context) {
        while (!close && hasNext()) {
            currentBlock = readBlock();
            if (currentBlock != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing if `init` never ran; otherwise it stops further reads before releasing readers.
     */
    @Override
    public void close() {
        if (initial) {
            close = true;
            LOGGER.info("close colReadService {}", table.tableName());
            closeAllColReadService();
        }
    }

}
