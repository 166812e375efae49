/*
 * Test helpers for turning plan trees into block iterators, comparing query output against
 * expected rows or blocks, printing blocks as ASCII tables, and loading or reading table data
 * through a probe transaction. Plan trees can be optimized by the default logical planner and then
 * planned physically by translate, which supplies throwaway query, physical and operator-factory
 * contexts. Iterators are driven with a context chosen by getContext: null for Void-typed
 * iterators, a fresh Context4Test for Context-typed ones. BlockPipeline results are drained by
 * polling tryGetBlock until the upstream is empty, either into a list or through iterator adapters
 * that plug into the same comparison and printing code.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.block.operator.CommonTableExpressionProducer;
import com.lorbenex.polars.block.operator.base.ManagedCloseable;
import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.PlanNode2Operator;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.XDBInternalException;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.QueryPlanContext;
import com.lorbenex.polars.core.phys.QueryPlanner;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.etl.BlockDataSource;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.etl.SimpleDataFlow;
import com.lorbenex.polars.etl.Transformation;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.DepthNote;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.TrafficLight;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.mem2.MemHelper;
import com.lorbenex.polars.metric.EmptyStageOperatorMetric;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.model.QueryStatementResult;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.commands.DataFlowStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.operator.BlockIteratorHandler;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.report.common.reflect.TypeToken;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.display.ASCIITable;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 只做测试用的辅助类，不应该在生产代码中被引用和使用
 */
public class Utils4Test {

    /**
     * Scratch map handed to every justRun call; it is static, so values put there stay visible to
     * later calls in the same JVM.
     */
    private static final Map<String, Object> global = new HashMap<>();
    /**
     * Default logical planner used only by optimize.
     */
    private static final LogicalPlanner planner = LogicalPlanners.getDefault();
    /**
     * Shared visitor that maps a data type to a writer from text into a column builder; it holds
     * no per-call state, so one instance serves every call.
     */
    private static StringDataParser stringDataParser = new StringDataParser();

    /**
     * Trims the text first, so " 42 " parses as 42; any case of "null" (e.g. " NULL ") becomes a
     * null value, which most writers turn into writeNull. The value must not be null, since trim
     * is called on it before the check.
     */
    public static void parseStringAndAppend(DataType dataType, DataColumnBuilder dataColumn, String value) {
        BiConsumer<DataColumnBuilder, String> function = dataType.accept(stringDataParser, null);
        value = value.trim();
        if (value.toLowerCase().equals("null")) {
            function.accept(dataColumn, null);
        } else {
            function.accept(dataColumn, value);
        }
    }

    /**
     * Advances a (block, row) cursor: stays in the same block while row + 1 is below its row
     * count, otherwise moves to row 0 of the next block. Unlike the BlockIterator overload, it
     * takes whatever block comes next without checking its row count.
     */
    private static Optional<Pair<Block, Integer>> nextRow(BlockIteratorHandler iterator,
                                                          Optional<Pair<Block, Integer>> previous) {
        if (previous.isPresent() && previous.get().getValue() + 1 < previous.get().getKey().getRowSize()) {
            return Optional.of(new Pair<>(previous.get().getKey(), previous.get().getValue() + 1));
        }
        if (!iterator.nextBlock()) {
            return Optional.empty();
        }

        return Optional.of(new Pair<>(iterator.getCurrentBlock().get().get(), 0));
    }

    // 当前块的行读完后，跳到下一个非空块的第一行
    private static <C> Optional<Pair<Block, Integer>> nextRow(BlockIterator<C> iterator,
                                                          C context,
                                                          Optional<Pair<Block, Integer>> previous) {
        // Example: previous = (3-row block, row 1) gives (same block, row 2); previous = (3-row
        // block, row 2) fails 2 + 1 < 3 and falls through to fetch the next block.
        if (previous.isPresent() && previous.get().getValue() + 1 < previous.get().getKey().getRowSize()) {
            return Optional.of(new Pair<>(previous.get().getKey(), previous.get().getValue() + 1));
        }
        // Zero-row blocks are skipped here so the returned row 0 always exists in the block.
        while (iterator.nextBlock(context)) {
            Block block = iterator.getCurrentBlock(context).get().get();
            if (block.getRowSize() > 0) return Optional.of(new Pair<>(iterator.getCurrentBlock(context).get().get(), 0));
        }
        return Optional.empty();
    }

    /**
     * Picks each side's context from its iterator's declared type argument, then compares row by
     * row.
     */
    public static <C1, C2> void assertEquals(BlockIterator<C1> actual, BlockIterator<C2> expected) {
        assertEquals(actual, expected, getContext(actual), getContext(expected));
    }

    /**
     * Compares two iterators as flat row streams, so block boundaries may differ: actual blocks of
     * 2 and 3 rows match one expected block of 5 rows. Both schemas must have the same layout,
     * each cell is compared with the type-specific row equality of its column, and the first
     * mismatch throws with both values formatted and the global row index.
     */
    public static <C1, C2> void assertEquals(BlockIterator<C1> actual, BlockIterator<C2> expected, C1 context1, C2 context2) {
        SchemaLayout schemaLayout = new SchemaLayout(BlockMetaUtils.toVariables(actual.getBlockMeta().get()));
        // The layout check comes before any rows are read, so a schema mismatch fails without
        // opening either iterator.
        Preconditions.checkState(schemaLayout.equals(new SchemaLayout(BlockMetaUtils.toVariables(expected.getBlockMeta().get()))));
        actual.open(context1);
        expected.open(context2);

        Optional<Pair<Block, Integer>> row1 = nextRow(actual, context1, Optional.empty());
        Optional<Pair<Block, Integer>> row2 = nextRow(expected, context2, Optional.empty());

        // Running row index across all blocks, used only for the error message.
        int allRow = 0;
        while (row1.isPresent()) {
            // Actual still has a row here, so a missing expected row means expected is shorter.
            Preconditions.checkState(row2.isPresent(), "行数不一致");

            Block block1 = row1.get().getKey();
            Block block2 = row2.get().getKey();
            // Column counts are checked per row pair because each row may come from a different
            // block.
            Preconditions.checkState(block1.getColumnSize() == block2.getColumnSize() &&
                    block1.getColumnSize() == schemaLayout.getVariables().size());
            for (int c = 0; c < schemaLayout.size(); c++) {
                DataColumnRowEquals rowEquals = DataColumnRowEqualsFactory.getInstance(schemaLayout.getDataType(c));
                DataColumn dataColumn1 = block1.getDataColumn(c);
                DataColumn dataColumn2 = block2.getDataColumn(c);
                int r1 = row1.get().getValue();
                int r2 = row2.get().getValue();
                boolean cellEquals = rowEquals.equals(dataColumn1, r1, dataColumn2, r2);
                if (!cellEquals) {
                    String o1 = DataColumnObjectGetter.getInstance(schemaLayout.getDataType(c)).format(dataColumn1, r1);
                    String o2 = DataColumnObjectGetter.getInstance(schemaLayout.getDataType(c)).format(dataColumn2, r2);
                    throw new IllegalStateException("值不相等: [actual] " + o1 + " != [expected] " + o2 + "  [row=" + allRow + ", col=" + c + "]");
                }
            }
            row1 = nextRow(actual, context1, row1);
            row2 = nextRow(expected, context2, row2);
            ++allRow;
        }
        // Once actual is exhausted, expected must be exhausted too; otherwise expected has extra
        // rows.
        Preconditions.checkState(!row2.isPresent(), "行数不一致");

        // Closes only the iterators; the contexts created by getContext are not closed here.
        try{
            actual.close();
        }catch (IOException e){
            throw new RuntimeException(e);
        }

        try{
            expected.close();
        }catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Translates with no database manager and no transaction, so only plans that never ask for
     * either can be built this way.
     */
    public static BlockIterator<Context> translate(PlanNode planNode) {
        return translate(planNode, null, null);
    }

    /**
     * Plans the logical node into a physical QueryNode with SimplePlanStrategy, executes it as a
     * QUERY against the given manager and transaction, and builds the operator tree through a
     * one-off factory context. Each call gets its own CTE registry and depth tracker.
     */
    public static BlockIterator<Context> translate(PlanNode planNode, final DBManagerService dbManager, final Transaction transaction) {
        QueryPlanner planner = new com.lorbenex.polars.core.phys.QueryPlanner(new SimplePlanStrategy());
        QueryNode queryNode = planner.plan(planNode, new QueryPlanContext() {
            @Override
            public DBManagerService getDBManager() {
                // Planning must not need the database manager; any request for it fails at plan
                // time.
                throw new UnsupportedOperationException();
            }

            @Override
            public Transaction getTxn() {
                return transaction;
            }
        });

        PhysContext physContext = new PhysContext() {
            @Override
            public ExecType getType() {
                return ExecType.QUERY;
            }

            @Override
            public DBManagerService getDBManager() {
                return dbManager;
            }

            @Override
            public Transaction getTxn() {
                return transaction;
            }
        };

        // The factory context reports metrics off and id 0, and its transaction and original plan
        // node are unavailable.
        return queryNode.exec(physContext).create(new OperatorFactoryContext() {
            private final DepthNote depthNote = new DepthNote();
            private final Map<String, CommonTableExpressionProducer> cteMap = new HashMap<>();

            @Override
            public boolean isMetric() {
                return false;
            }

            @Override
            public DepthNote getDepth() {
                return depthNote;
            }

            @Override
            public Transaction getTxn() {
                throw new UnsupportedOperationException();
            }

            // Names are unique within one translate call; registering the same CTE name twice
            // throws instead of overwriting.
            @Override
            public CommonTableExpressionProducer registerCTE(String name, CommonTableExpressionProducer operator) {
                if (cteMap.containsKey(name)) {
                    throw new IllegalArgumentException("common table expression is existed, " + name);
                } else {
                    cteMap.put(name, operator);
                }
                return operator;
            }

            @Override
            public Optional<CommonTableExpressionProducer> getCTE(String name) {
                return Optional.ofNullable(cteMap.getOrDefault(name, null));
            }

            // Managed closeables are switched with mode(false) and not kept, so nothing is
            // collected for getManagedCloseable.
            @Override
            public void registerManagedCloseable(ManagedCloseable item) {
                item.mode(false);
            }

            @Override
            public Optional<Closeable> getManagedCloseable() {
                return Optional.empty();
            }

            @Override
            public int getId() {
                return 0;
            }

            @Override
            public Optional<PlanNode> getOriginalPlanNode() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map<String, String> getOperatorParameter() {
                return ImmutableMap.of();
            }

            // Operators that need the database manager fail fast here when translate was called
            // without one.
            @Override
            public DBManagerService getDBManager() {
                return Preconditions.checkNotNull(dbManager);
            }
        });
    }

    /**
     * Older direct conversion that skips physical planning.
     */
    public static BlockIterator<Context> translate_old(PlanNode planNode) {
        return new PlanNode2Operator(planNode).toOperator();
    }

    /**
     * Rewrites the plan with the default logical planner; the result still needs translate to run.
     */
    public static PlanNode optimize(PlanNode planNode) {
        return planner.plan(planNode);
    }

    public static BlockIterator<Context> optimizeAndTranslate(PlanNode planNode) {
        return translate(optimize(planNode));
    }

    /**
     * The transaction is null, so only plans that need the database manager and not a transaction
     * fit this overload.
     */
    public static BlockIterator<Context> optimizeAndTranslate(PlanNode planNode, DBManagerService dbManager) {
        return translate(optimize(planNode), dbManager, null);
    }

    /**
     * Wraps the expected rows in a Values plan that uses the actual iterator's variables, so the
     * expected side has the same schema layout and the layout check in the main overload compares
     * like with like.
     */
    public static <C> void assertEquals(BlockIterator<C> actual, Object[][] expected) {
        BlockIterator<Context> expected1 = translate(new PlanNodeBuilder()
                .values(BlockMetaUtils.toVariables(actual.getBlockMeta().get()), expected)
                .build());
        assertEquals(actual, expected1);
    }

    /**
     * Uses the older PlanNode2Operator path for the expected side and the caller's context for the
     * actual side.
     */
    public static <C> void assertEquals(BlockIterator<C> actual, Object[][] expected, C context) {
        BlockIterator<Context> expected1 = new PlanNode2Operator(new PlanNodeBuilder()
                .values(BlockMetaUtils.toVariables(actual.getBlockMeta().get()), expected)
                .build()).toOperator();
        assertEquals(actual, expected1, context, getContext(expected1));
    }

    /**
     * Adapts the pipeline to a Void-context iterator, so getContext yields null for it.
     */
    public static <C> void assertEquals(BlockPipeline actual, Object[][] expected) {
        assertEquals(handler(actual), expected);
    }

    /**
     * Stand-alone execution context for tests: it tracks memory in a counter, runs registered
     * pre-close actions once, honours a local stop flag and shares one worker pool across all
     * instances. It is created only through getContext.
     */
    public static class Context4Test extends ContextSupport {
        private static final Logger LOGGER = LoggerFactory.getLogger(ExecutorManager.class);
        /**
         * One pool for the whole JVM, created lazily by getOrCreateExecutor and never replaced.
         */
        private static SlaveThreadPoolExecutor executor = null;
        private EmptyStageOperatorMetric manager = new EmptyStageOperatorMetric();
        private MemHelper helper = MemHelper.getDefault();
        /**
         * Net bytes reported minus bytes released, read back through getCurrentMemSize.
         */
        private AtomicLong currentSize = new AtomicLong();
        /**
         * Volatile so a stop requested from another thread is seen by shouldStop.
         */
        private volatile boolean stopFlag = false;
        /**
         * Set only after every pre-close action has run without an IOException.
         */
        private boolean preClosed = false;
        private Closer preClose = Closer.create();

        private Context4Test() {
        }

        /**
         * Class-level lock so concurrent first calls build a single pool: core size is the
         * processor count, max is twice that, idle threads time out after 1 ms, and the queue is
         * unbounded.
         */
        private static SlaveThreadPoolExecutor getOrCreateExecutor() {
            synchronized (Context4Test.class) {
                if (executor == null) {
                    executor = new SlaveThreadPoolExecutor(
                            Runtime.getRuntime().availableProcessors(),
                            Runtime.getRuntime().availableProcessors() * 2, 1L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue());
                    executor.setTaskName("4Test");
                }
                return executor;
            }
        }

        @Override
        public StatementExecuteService getStatementExecuteService() {
            return null;
        }

        @Override
        public void setStatementExecuteService(StatementExecuteService statementExecuteService) {

        }

        @Override
        public OperatorMetric metric(String id) {
            return manager.metric(id);
        }

        @Override
        public StageOperatorMetric getMetricManager() {
            return manager;
        }

        @Override
        public Task getTask() {
            return null;
        }

        @Override
        public Transaction getTxn() {
            throw new UnsupportedOperationException("Context4Test 不支持 getTxn 方法");
        }

        @Override
        public void clear() {

        }

        @Override
        public void close() throws IOException {
            // Closing runs the pre-close actions, which are skipped if they have already run.
            doPreClose();
        }

        /**
         * If the Closer throws, preClosed stays false, so a later call runs the actions again.
         */
        @Override
        public void doPreClose() {
            if (preClosed) {
                return;
            }
            try {
                preClose.close();
                preClosed = true;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void registerPreClose(Runnable runnable) {
            preClose.register(runnable::run);
        }

        /**
         * Adds the size change that MemHelper computes for the data since its last report; no
         * traffic light is returned, so callers receive null.
         */
        @Override
        public synchronized <T extends KnownSize> TrafficLight reportMem(T data) {
            long deltaSize = helper.deltaSize(data);
            currentSize.addAndGet(deltaSize);
            return null;
        }

        @Override
        public <T extends KnownSize> T handleMem(T data) {
            reportMem(data);
            return data;
        }

        @Override
        public synchronized <T extends KnownSize> void releaseMem(T data) {
            // Subtracts the last size recorded for this data so the counter goes back by what was
            // reported for it.
            long v = helper.removeLatestSize(data);
            this.currentSize.addAndGet(-v);
        }

        @Override
        public MemoryTracking getMemoryTracking() {
            return null;
        }

        @Override
        public Optional<SlaveThreadPoolExecutor> getSlaveExecutor() {
            // Every context returns the same static pool.
            return Optional.of(getOrCreateExecutor());
        }

        @Override
        public Optional<ConcurrentCountLimitExecutor> getConcurrentCountLimitExecutor() {
            return Optional.empty();
        }

        @Override
        public void setSlaveExecutor(SlaveThreadPoolExecutor slaveThreadPoolExecutor) {
            throw new UnsupportedOperationException();
        }

        public long getCurrentMemSize() {
            return currentSize.get();
        }

        @Override
        public void setStopFlag() {
            this.stopFlag = true;
        }

        @Override
        public boolean shouldStop() {
            // True if either this context or the parent support class asks to stop.
            return this.stopFlag || super.shouldStop();
        }
    }


    /**
     * Returns, for each supported data type, a writer that parses text into a column builder; a
     * null string means a SQL null for every type except bit.
     */
    private static class StringDataParser extends DataTypeVoidVisitor<BiConsumer<DataColumnBuilder, String>> {
        @Override
        public BiConsumer<DataColumnBuilder, String> visitBit(BitDataType dataType) {
            // No null branch: Boolean.parseBoolean(null) is false, so null text writes bit 0, as
            // does any text other than a case-insensitive "true".
            return (dc, value) -> {
                if (Boolean.parseBoolean(value)) {
                    dc.writeBit1();
                } else {
                    dc.writeBit0();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitByte(ByteDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Byte, int, long, float and double parsing throw NumberFormatException on
                    // malformed text such as "1.5" for an int.
                    dc.writeByte(Byte.parseByte(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitBool(BoolDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeBool(Boolean.parseBoolean(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitInt(IntDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeInt(Integer.parseInt(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitLong(LongDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeLong(Long.parseLong(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitFloat(FloatDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeFloat(Float.parseFloat(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitDouble(DoubleDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeDouble(Double.parseDouble(value));
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitString(StringDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    dc.writeString(value);
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitTime(TimeDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Time text uses java.sql.Time format hh:mm:ss, converted to epoch
                    // milliseconds in the JVM default time zone.
                    dc.writeLong(Time.valueOf(value).getTime());
                } else {
                    dc.writeNull();
                }
            };

        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitTimestamp(TimestampDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Timestamp text uses yyyy-mm-dd hh:mm:ss[.fffffffff]; stored as epoch
                    // milliseconds, so digits beyond milliseconds are dropped.
                    dc.writeLong(Timestamp.valueOf(value).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitDate(DateDataType dataType) {
            return (dc, value) -> {
                if (value != null) {
                    // Date text uses yyyy-[m]m-[d]d and is stored as epoch milliseconds at local
                    // midnight.
                    dc.writeLong(Date.valueOf(value).getTime());
                } else {
                    dc.writeNull();
                }
            };
        }

        @Override
        public BiConsumer<DataColumnBuilder, String> visitNullable(NullableDataType dataType) {
            // Delegates to the inner type's writer, resolved again on every call; whether a null
            // value becomes writeNull depends on that inner writer.
            return (dc, value) -> {
                BiConsumer<DataColumnBuilder, String> inner = dataType.getInnerDataType().accept(this, null);
                inner.accept(dc, value);
            };
        }
    }

    /**
     * Resolves the runtime class's type argument for BlockIterator through TypeToken and maps it
     * to a context: Void gives null, Context gives a new Context4Test, and any other argument
     * throws. The argument must be a concrete class for the Class cast to succeed.
     */
    public static <C> C getContext(BlockIterator<C> blockIterator) {
        TypeToken typeToken = TypeToken.of(blockIterator.getClass());
        TypeToken supertype = typeToken.getSupertype(BlockIterator.class);
        Type[] arguments = ((ParameterizedType) supertype.getType()).getActualTypeArguments();
        Preconditions.checkState(arguments.length == 1);
        Class<?> contextType = (Class<?>) arguments[0];
        if (contextType == Void.class) {
            return null;
        } else if (contextType == Context.class) {
            return (C) new Context4Test();
        } else {
            throw new UnsupportedOperationException(String.format("不支持的类型 BlockIterator<%s>", contextType.getName()));
        }
    }

    /**
     * Uses the context chosen from the iterator's declared type.
     */
    public static <C> void iterateAll(BlockIterator<C> blockIterator, BiConsumer<Integer, Block> blockProcess) {
        iterateAll(blockIterator, blockProcess, getContext(blockIterator));
    }

    /**
     * Opens, feeds each block to the callback with a block id counted from 0, then prints the
     * total row count and the elapsed milliseconds before closing. Zero-row blocks are passed to
     * the callback and also get an id.
     */
    public static <C> void iterateAll(BlockIterator<C> blockIterator, BiConsumer<Integer, Block> blockProcess, C context) {
        blockIterator.open(context);
        int blockId = 0;
        int allRowSize = 0;
        long st = System.currentTimeMillis();
        while (blockIterator.nextBlock(context)) {
            Block block = blockIterator.getCurrentBlock(context).get().get();
            allRowSize += block.getRowSize();
            blockProcess.accept(blockId++, block);
        }
        System.out.println("allRowSize: " + allRowSize);
        System.out.println("time cost: " + (System.currentTimeMillis() - st) + "ms");
        try {
            blockIterator.close();
        } catch (IOException e) {
            // A close failure is rethrown unchecked; the context is not closed here.
            throw new RuntimeException("BlockIterator close failed", e);
        }
    }

    public static <C> void iterateAll(BlockIterator<C> blockIterator) {
        iterateAll(blockIterator, (blockId, block) -> {});
    }

    /**
     * Prints up to about 50 rows; see the limit rule in print(Block, int).
     */
    public static <C> void print(BlockIterator<C> blockIterator) {
        print(blockIterator, 50);
    }

    /**
     * The limit is reduced by each printed block's full row count and printing stops once it
     * reaches zero or below. Example: limit 50 with two 30-row blocks prints 30 rows, leaving 20,
     * then 20 of the next 30, leaving -10.
     */
    public static <C> void print(BlockIterator<C> blockIterator, int limit) {
        C context = getContext(blockIterator);
        blockIterator.open(context);
        int blockId = 0;
        while (limit > 0 && blockIterator.nextBlock(context)) {
            Block block = blockIterator.getCurrentBlock(context).get().get();
            // Empty blocks are skipped without a block number and without using up the limit.
            if (block.getRowSize() == 0) continue;
            System.out.println("block[" + (blockId++) + "] size=" + block.getRowSize());
            print(block, limit);
            limit -= block.getRowSize();
        }
        try {
            // Close errors are ignored so printing never fails at the end.
            blockIterator.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same walk as print, but only block numbers and sizes are written.
     */
    public static <C> void printBlockIdAndRowSize(BlockIterator<C> blockIterator, int limit) {
        C context = getContext(blockIterator);
        blockIterator.open(context);
        int blockId = 0;
        while (limit > 0 && blockIterator.nextBlock(context)) {
            Block block = blockIterator.getCurrentBlock(context).get().get();
            if (block.getRowSize() == 0) continue;
            System.out.println("block[" + (blockId++) + "] size=" + block.getRowSize());
            limit -= block.getRowSize();
        }
        try {
            blockIterator.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same table as print(Block, int), returned as a string instead of written to stdout.
     */
    public static String printReturn(Block block, int limit) {
        // The limit is raised to at least 20 and then capped by the block size: limit 5 on 100
        // rows gives 20, and limit 50 on 30 rows gives 30.
        limit = Math.min(block.getRowSize(), Math.max(limit, 20));
        StringBuilder sb = new StringBuilder();
        List<String[]> rows = new ArrayList<>();
        String[] header = new String[block.getColumnSize()];
        for (int i = 0; i < block.getColumnSize(); ++i) {
            // Headers come from the block's own metadata, converted again for each column.
            header[i] = BlockMetaUtils.toVariables(block.getBlockMeta()).get(i).getName();
        }

        int columnSize = block.getColumnSize();

        for (int i = 0; i < limit; i++) {
            String[] row = new String[columnSize];
            for (int j = 0; j < columnSize; j++) {
                row[j] = DataColumnObjectGetter.getInstance(block.getDataTypes()[j]).format(block.getDataColumn(j), i);
            }
            rows.add(row);
        }
        return sb.append(ASCIITable.getInstance().getTable(header, rows.toArray(new String[0][]))).toString();
    }

    public static void print(Block block, int limit) {
        // Same limit rule as printReturn, so a small limit still shows up to 20 rows.
        limit = Math.min(block.getRowSize(), Math.max(limit, 20));
        StringBuilder sb = new StringBuilder();
        List<String[]> rows = new ArrayList<>();
        String[] header = new String[block.getColumnSize()];
        for (int i = 0; i < block.getColumnSize(); ++i) {
            header[i] = BlockMetaUtils.toVariables(block.getBlockMeta()).get(i).getName();
        }

        int columnSize = block.getColumnSize();

        for (int i = 0; i < limit; i++) {
            String[] row = new String[columnSize];
            for (int j = 0; j < columnSize; j++) {
                row[j] = DataColumnObjectGetter.getInstance(block.getDataTypes()[j]).format(block.getDataColumn(j), i);
            }
            rows.add(row);
        }
        String str = sb.append(ASCIITable.getInstance().getTable(header, rows.toArray(new String[0][]))).toString();
        System.out.println(str);
    }

    /**
     * Reserves a unique name with createTempFile, deletes that file, and creates a directory at
     * the same path; either step failing throws IOException.
     */
    public static File createTempDirectory(String prefix, String suffix) throws IOException {
        final File temp = File.createTempFile(prefix, suffix);
        if (!(temp.delete())) {
            throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
        }
        if (!(temp.mkdir())) {
            throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
        }
        return temp;
    }

    public static File createTempFile(String prefix, String suffix) throws IOException {
        return File.createTempFile(prefix, suffix);
    }

    /**
     * Opens the pipeline and polls tryGetBlock until the upstream reports empty, keeping each
     * block that is present. A producer failure is rethrown after draining, or
     * UnsupportedOperationException if no cause was recorded. The pipeline is always closed in
     * finally, and an IOException from close is wrapped in XDBInternalException, which replaces
     * any exception thrown above it.
     */
    public static List<Block> readPipeline(BlockPipeline handler) throws Exception {
        handler.open();
        List<Block> r = new ArrayList<>();
        // Busy-polls: an empty Optional just means no block is ready yet, so the loop tries again
        // until upstreamEmpty.
        while (!handler.upstreamEmpty()) {
            Supplier<Optional<Block>> optionalSupplier = handler.tryGetBlock();
            if (optionalSupplier.get().isPresent()) {
                r.add(optionalSupplier.get().get());

            }
        }
        try {
            if(handler.isProducerFailed()){
                if(handler.getProduceFailedException().isPresent()) {
                    throw (Exception) handler.getProduceFailedException().get();
                }else {
                    throw new UnsupportedOperationException();
                }
            }
        } finally {
            try {
                handler.close();
            } catch (IOException e) {
                throw new XDBInternalException(e);
            }
        }
        return r;
    }

    public static List<Block> readPipeline(StatementResult result) throws Exception{

        // Only query results carry a block pipeline; any other StatementResult fails the cast.
        TaskExecutorResult executorResult = ((QueryStatementResult) result).getResult();
        // A failed execution throws with its exception as the cause when there is one, otherwise
        // with the result info as the message.
        if (!executorResult.isOk()) {
            if (executorResult.exception().isPresent()) {
                throw new IllegalStateException(executorResult.exception().get());
            } else {
                throw new IllegalStateException(executorResult.resultInfo());
            }
        }
        BlockPipeline handler = executorResult.blockData().get();
        return readPipeline(handler);
    }

    public static List<Block> readTable(ProbeTransaction transaction, String tableName) {
        // Tables without an explicit schema are looked up in default_schema.
        return readTable(transaction, "default_schema", tableName);
    }

    public static List<Block> readTable(ProbeTransaction transaction, String schemaName, String tableName) {
        // Reads the latest snapshot of the table; the Optional get throws if the table does not
        // exist.
        SnapTable snapTable = transaction.getLatestSnapTable(TableIdentifier.create(schemaName, tableName)).get();
        PlanNodeBuilder builder = PlanNodeBuilder.create(schemaName, snapTable);
        try {
            return readPipeline(
                    transaction.executeAutoThrown(Statements.createQueryAutoUniqueTaskName("A", builder.build(), transaction.getTableSpace()))
            );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Writes the blocks into the table through a data flow whose source is the in-memory blocks
     * and whose destination is the table's latest snapshot. The lookup is by table name alone and
     * the schema is taken from the snapshot found.
     */
    public static void loadData(ProbeTransaction txn, String tableName, List<Block> allBlocks) {
        PlanNodeBuilder builder = PlanNodeBuilder.create(new BlockDataSource(allBlocks.toArray(new Block[]{})));
        Optional<SnapTable> latestSnapTable = txn.getLatestSnapTableByTableIdentifier4Test(tableName);
        DataFlow dataFlow = new SimpleDataFlow(
                new Transformation(builder.build()),
                new Destination(txn.getTableSpace(), latestSnapTable.get().schemaName, latestSnapTable.get())
        );
        DataFlowStatement statement = new DataFlowStatement(dataFlow);
        txn.executeAutoThrown(statement);
    }

    /**
     * Without a schema name, the target is looked up in default_schema.
     */
    public static void loadData(ProbeTransaction txn, String tableName, Block... allBlocks) {
        loadData(txn, "default_schema", tableName, allBlocks);
    }

    /**
     * Begins a transaction, loads, and commits it; if the load throws, commit is not reached.
     */
    public static void loadData(Probe probe, String schemaName, String tableName, Block... allBlocks) {
        ProbeTransaction transaction = probe.begin();
        loadData(transaction, schemaName, tableName, allBlocks);
        transaction.commit();
    }

    /**
     * Uses the destination's default type, unlike appendData, which passes APPEND explicitly.
     */
    public static void loadData(ProbeTransaction txn, String schema, String tableName, Block... allBlocks) {
        PlanNodeBuilder builder = PlanNodeBuilder.create(new BlockDataSource(allBlocks));
        Optional<SnapTable> latestSnapTable = txn.getLatestSnapTable(TableIdentifier.create(schema, tableName));
        DataFlow dataFlow = new SimpleDataFlow(
                new Transformation(builder.build()),
                new Destination(txn.getTableSpace(), schema, latestSnapTable.get())
        );
        DataFlowStatement statement = new DataFlowStatement(dataFlow);
        txn.executeAutoThrown(statement);
    }

    /**
     * Same flow as loadData, but the destination is marked APPEND.
     */
    public static void appendData(ProbeTransaction txn, String schema, String tableName, Block... allBlocks) {
        PlanNodeBuilder builder = PlanNodeBuilder.create(new BlockDataSource(allBlocks));
        Optional<SnapTable> latestSnapTable = txn.getLatestSnapTable(TableIdentifier.create(schema, tableName));
        DataFlow dataFlow = new SimpleDataFlow(
                new Transformation(builder.build()),
                new Destination(txn.getTableSpace(), schema, latestSnapTable.get(), Destination.Type.APPEND)
        );
        DataFlowStatement statement = new DataFlowStatement(dataFlow);
        txn.executeAutoThrown(statement);
    }

    /**
     * Takes rows from any data source; the snapshot is found by table name alone, while the schema
     * argument is used only for the destination.
     */
    public static void loadData(ProbeTransaction txn, String schema, String tableName, DataSource dataSource) {
        PlanNodeBuilder builder = PlanNodeBuilder.create(dataSource);
        Optional<SnapTable> latestSnapTable = txn.getLatestSnapTableByTableIdentifier4Test(tableName);
        DataFlow dataFlow = new SimpleDataFlow(
                new Transformation(builder.build()),
                new Destination(txn.getTableSpace(), schema, latestSnapTable.get())
        );
        DataFlowStatement statement = new DataFlowStatement(dataFlow);
        txn.executeAutoThrown(statement);
    }

    /**
     * Compares block by block, so the table must read back as the same number of blocks split at
     * the same boundaries; the same rows split differently compare unequal.
     */
    public static boolean equals(ProbeTransaction transaction, String tableName, Block... blocks) {
        List<Block> list = readTable(transaction, tableName);
        if (list.size() == blocks.length) {
            for (int i = 0; i < list.size(); i++) {
                if (!equals(list.get(i), blocks[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocks match when row counts and column counts agree and each column pair matches by
     * equals(DataColumn, DataColumn); block metadata such as column names is not compared.
     */
    public static boolean equals(Block b1, Block b2) {
        DataColumn[] d1 = b1.getDataColumns();
        DataColumn[] d2 = b2.getDataColumns();
        if (b1.getRowSize() == b2.getRowSize() && d1.length == d2.length) {
            for (int i = 0; i < d1.length; i++) {
                if (!equals(d1[i], d2[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the text that FormatPrinter renders for each block rather than the column data
     * itself.
     */
    public static boolean valueEquals(Block b1, Block b2) {
        return Objects.equals(FormatPrinter.formatData(b1), FormatPrinter.formatData(b2));
    }

    /**
     * Always returns true, so a call can sit inside a boolean expression such as an assert while
     * running code against the shared map.
     */
    public static boolean justRun(Consumer<Map<String, Object>> run) {
        run.accept(global);
        return true;
    }

    /**
     * Columns must have equal data types and row counts; rows are then compared through their
     * string form, read with a reader built from the first column's type, so two values with the
     * same text compare equal.
     */
    public static boolean equals(DataColumn c1, DataColumn c2) {
        if (c1.getDataType().equals(c2.getDataType()) && c1.rowSize() == c2.rowSize()) {
            BiFunction<DataColumn, Integer, String> reader = c1.getDataType().accept(new FormatPrinter.StringDataReaderTransformer());
            for (int i = 0; i < c1.rowSize(); i++) {
                if (!reader.apply(c1, i).equals(reader.apply(c2, i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adapts a pipeline to a Context-typed iterator; the context argument is ignored throughout.
     */
    public static BlockIterator<Context> blockPipeline2Iterator(BlockPipeline blockPipeline) {
        return new BlockIterator<Context>() {
            private Block current = null;

            @Override
            public void open(Context context) {
                blockPipeline.open();
            }

            @Override
            public boolean nextBlock(Context context) {
                // Polls until a block is ready or the upstream is empty; a present block becomes
                // current and is reported at once.
                while (!blockPipeline.upstreamEmpty()) {
                    Optional<Block> optionalSupplier = blockPipeline.tryGetBlock().get();
                    if (optionalSupplier.isPresent()) {
                        this.current = optionalSupplier.get();
                        return true;
                    }
                }
                // After the upstream is drained, a producer failure is surfaced as
                // IllegalStateException wrapping the recorded cause.
                if(blockPipeline.isProducerFailed()){
                    throw new IllegalStateException(blockPipeline.getProduceFailedException().get());
                }
                return false;
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Context context) {
                // The supplier reads current when get is called, not when it is created, and
                // current keeps the last block after the stream ends.
                return () -> Optional.of(current);
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                return blockPipeline.getBlockMeta();
            }

            @Override
            public void close() throws IOException {
                blockPipeline.close();
            }
        };
    }

    /**
     * Runs the SQL in the transaction and wraps the result's pipeline; the SQL must be a query for
     * the cast to succeed.
     */
    public static BlockIteratorHandler handler(ProbeTransaction txn, String sql) {
        QueryStatementResult result = (QueryStatementResult) txn.execute(sql);
        BlockPipeline pipeline = result.getResult().blockData().get();
        return handler(pipeline);
    }

    /**
     * Adapts a pipeline to a Void-context handler; the Void overloads delegate to the no-argument
     * methods.
     */
    public static BlockIteratorHandler handler(BlockPipeline pipeline) {
        return new BlockIteratorHandler() {
            private Block block = null;
            @Override
            public void open() {
                pipeline.open();
            }

            @Override
            public boolean nextBlock() {
                while (!pipeline.upstreamEmpty()) {
                    Optional<Block> opBlock = pipeline.tryGetBlock().get();
                    if (opBlock.isPresent()) {
                        block = opBlock.get();
                        return true;
                    }
                }
                // Cleared at the end so a stale block is not reported as current.
                block = null;
                return false;
            }


            @Override
            public Supplier<Optional<Block>> getCurrentBlock() {
                return () -> Optional.of(block);
            }

            @Override
            public void autoSubmitTxnCallback(Consumer<Transaction> submitQueryTxn) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                return pipeline.getBlockMeta();
            }

            @Override
            public void open(Void context) {
                open();
            }

            @Override
            public boolean nextBlock(Void context) {
                return nextBlock();
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Void context) {
                return getCurrentBlock();
            }

            @Override
            public void close() throws IOException {
                // Drains and discards any blocks still queued before closing the pipeline, so
                // closing early does not leave the producer with unread output.
                while(!pipeline.upstreamEmpty()){
                    pipeline.tryGetBlock().get();
                }
                pipeline.close();
            }
        };
    }

}
