/*
 * Scans one table snapshot through a block input stream from its storage service and attaches
 * dictionary handles to the low-cardinality columns of every block it yields. open resolves the
 * snapshot, maps the requested columns onto it, opens the stream and registers the stream's
 * release with the shared Closer. After that, nextBlock and getCurrentBlock delegate to the
 * stream. On the first block, the dictionaries of all low-cardinality fields are loaded in
 * parallel and charged to the context's memory, and their release is also registered with the
 * Closer, so close frees both. Per-block dictionary timings are collected and logged once the
 * stream is exhausted.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockMetaUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.BlockIdProvider;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableScanOperator extends Operator implements BlockIdProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableScanOperator.class);

    protected final String schemaName;
    /**
     * Requested columns. open uses only their names to look up columns in the resolved snapshot,
     * while getBlockMeta reports them exactly as passed in.
     */
    protected Column[] columns;
    /**
     * May be null, in which case no dictionary handles are filled. Otherwise fields[i] must
     * describe the i-th data column of each block the stream returns.
     */
    protected Field[] fields;
    /**
     * Replaced in open by the latest table with the same uuid when its version is 0.
     */
    protected SnapTable snapTable;
    /**
     * Null until open runs, and every method checks it to tell whether the operator was opened.
     */
    protected BlockInputStream inner;
    /**
     * Collects the stream release and the dictionary memory release so that close undoes both.
     */
    protected Closer closer = Closer.create();
    protected Optional<RowExpression> predicate = Optional.empty();
    protected Map<String, String> properties;
    /**
     * Set only after all dictionaries have loaded, so the parallel load runs at most once per
     * operator.
     */
    protected boolean dictionaryReported = false;
    protected DataSourceExpression expression = null;

    public TableScanOperator(String schemaName, SnapTable snapTable, Column[] columns) {
        // Delegates with no fields, so dictionary filling is skipped, no predicate, and an empty
        // mutable properties map.
        this(schemaName, snapTable, columns, null, null, new HashMap<>(1));
    }

    public TableScanOperator(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields, RowExpression predicate, Map<String, String> properties) {
        super(null);
        this.schemaName = schemaName;
        this.snapTable = Preconditions.checkNotNull(snapTable);
        this.columns = Preconditions.checkNotNull(columns);
        this.fields = fields;
        this.predicate = Optional.ofNullable(predicate);
        this.properties = properties;
    }

    public TableScanOperator(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields, RowExpression predicate, Map<String, String> properties, DataSourceExpression expression) {
        this(schemaName, snapTable, columns, fields, predicate, properties);
        this.expression = expression;
    }

    public TableScanOperator(String schemaName, SnapTable snapTable) {
        // Projects every column of the snapshot.
        this(schemaName, snapTable, snapTable.getColumns());
    }


    /**
     * Unlike the other constructors, this one does no null checks, keeps predicate empty and
     * leaves properties null.
     */
    public TableScanOperator(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields, DataSourceExpression expression) {
        super(null);
        this.schemaName = schemaName;
        this.snapTable = snapTable;
        this.columns = columns;
        this.fields = fields;
        this.expression = expression;
    }


    @Override
    public Optional<Long> getCurrentBlockId() {
        return inner.getCurrentBlockId();
    }

    @Override
    public void open(Context context) {
        // A second open while the stream exists only logs a warning and keeps the current stream.
        if (inner == null) {
            SchemaIdentity schemaIdentity = context.getTxn().getSchemaIdentity0(schemaName);
            if (snapTable.version == 0) {
                snapTable = context.getTxn().getLatestTableByUuid(schemaIdentity, snapTable.uuid);
            }
            //check original columns exists in current snapTable definition
            Column[] projections = new Column[columns.length];
            for (int i = 0; i < projections.length; i++) {
                // projections[i] is the snapshot's column with the same name as columns[i], so
                // positions stay aligned with the request.
                projections[i] = snapTable.getColumnDe(columns[i].name);
            }
            LOGGER.info("open table:{} storage block iterator,blockId:{},column choose:{}",
                    snapTable.name, snapTable.blockIdSquare, Arrays.stream(projections).map(p -> p.name).toArray());

            StorageIOService storageIOService = context.getTxn().getStorageService(schemaIdentity);
            // A row predicate is never pushed into the scan and opening fails. Only the
            // DataSourceExpression is forwarded to storage.
            if (predicate.isPresent()) {
                throw new UnsupportedOperationException("row expression can't push down to table scan.");
            } else {
                inner = storageIOService.openBlockInputStream(schemaName, snapTable, TaskInfo.create(context), SnapTableIdentity.create(snapTable), snapTable.blockIdSquare, projections, expression, properties);
            }
            // Registered before inner.open, so the release still runs on close if opening the
            // stream throws.
            closer.register(() -> storageIOService.releaseInput(TableIdentity.create(snapTable), inner));
            inner.open(context);
        } else {
            LOGGER.warn("Can't open table:[{}] scan operator again when it is running now", snapTable.name);
        }
    }

    /**
     * Set-based intersection: duplicates collapse and order is not kept. For example, [3,1,3] and
     * [3,2] give [3].
     */
    public long[] intersection(long[] one, long[] two) {
        Set<Long> set1 = Arrays.stream(one).boxed().collect(Collectors.toSet());
        Set<Long> set2 = Arrays.stream(two).boxed().collect(Collectors.toSet());

        set1.retainAll(set2);

        return set1.stream().mapToLong(Long::longValue).toArray();
    }

    @Override
    public boolean nextBlock(Context context) {
        if (inner == null) {
            LOGGER.error("table scan operator is closed,you should open firstly!");
            return false;
        }

        try {
            if (inner.nextBlock(context)) {
                // Handles are set on every block, because each block brings its own column
                // objects.
                fillDictionaryHandle(getCurrentBlock(context).get().get().getDataColumns(), context);
                return true;
            } else {
                LOGGER.info("Fill dictionary cost info: {}", fileDictionaryMetrics);
                return false;
            }
        } catch (Exception e) {
            // Logs the table and columns for context, then rethrows the same exception unchanged.
            LOGGER.error("scan nextBlock error. table:[{}] blockId:[{}], columns:[{}]", snapTable.name, snapTable.blockIdSquare, Arrays.toString(columns), e);
            throw e;
        }
    }

    protected void fillDictionaryHandle(DataColumn[] dataColumns, Context context) {
        if (fields == null) {
            return;
        }

        Stopwatch started = Stopwatch.createStarted();

        //异步加载字典, 并且 reportMem
        reportDictionary(context);

        // Covers the parallel dictionary load on the first block. On later blocks reportDictionary
        // returns at once, so this is close to 0.
        long reportCost = started.elapsed(TimeUnit.MILLISECONDS);

        int length = dataColumns.length;
        for (int i = 0; i < length; i++) {
            DataColumn dataColumn = dataColumns[i];
            // Only low-cardinality columns get a handle, taken from the field at the same index. A
            // missing handle fails the precondition.
            if (dataColumn instanceof LowCardDataColumn) {
                Optional<DictionaryHandle> handle = fields[i].getDictionaryHandle();
                Preconditions.checkArgument(handle.isPresent(), "cannot get DictionaryHandle from field: {}", fields[i]);
                ((LowCardDataColumn) dataColumn).setHandle(handle.get());
            }
        }

        long allCost = started.elapsed(TimeUnit.MILLISECONDS);

        // For example, if the load took 40 ms and the whole call took 45 ms, setting handles cost
        // 5 ms.
        long setHandleCost = allCost - reportCost;

        fileDictionaryMetrics.add(new FileDictionaryMetric(setHandleCost, reportCost, allCost));
    }

    private static class FileDictionaryMetric {
        private final long setHandleCost;
        private final long reportCost;
        private final long allCost;

        public FileDictionaryMetric(long setHandleCost, long reportCost, long allCost) {
            this.setHandleCost = setHandleCost;
            this.reportCost = reportCost;
            this.allCost = allCost;
        }

        @Override
        public String toString() {
            return "{" +
                    "setHandleCost=" + setHandleCost + "ms" +
                    ", reportCost=" + reportCost + "ms" +
                    ", allCost=" + allCost + "ms" +
                    '}';
        }
    }

    /**
     * Holds one entry per block filled while fields is non-null and is never cleared. It is
     * printed when the stream ends.
     */
    private final List<FileDictionaryMetric> fileDictionaryMetrics = new ArrayList<>();

    private void reportDictionary(Context context) {
        if (!dictionaryReported) {
            //提交字典读取
            ExecutorService executorService = ExecutorManager.INSTANCE.applyCacheThreadPool("table_scan_dictionary_read");
            List<Future<DataColumn>> futureDicts = new ArrayList<>();
            //异步加载字典
            for (Field field : fields) {
                if (FieldTypes.isLowCard(field.getFieldType())) {
                    Optional<DictionaryHandle> handle = field.getDictionaryHandle();
                    Preconditions.checkArgument(handle.isPresent(), "cannot get DictionaryHandle from field: {}", field);
                    // Each task blocks on the handle's dictionary supplier, so loads for different
                    // fields run concurrently.
                    futureDicts.add(executorService.submit(() -> handle.get().getDictionary().get()));
                }
            }
            //获取加载的字典
            List<DataColumn> dictionaries = new ArrayList<>();
            // Release is registered before loading, so dictionaries already charged are released
            // on close even if a later load fails.
            closer.register(() -> {
                for (DataColumn dict : dictionaries) {
                    context.releaseMem(dict);
                }
            });
            try {
                // Results are read in submission order, and each dictionary is charged to the
                // context as soon as it arrives. The first failure is wrapped in a
                // RuntimeException, and the executor is closed either way.
                for (Future<DataColumn> future : futureDicts) {
                    DataColumn dict = future.get();
                    dictionaries.add(dict);
                    context.handleMem(dict);
                }

            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error(e.getMessage(), e);
                throw new RuntimeException(e);
            } finally {
                Utils.closeExecutorService(executorService);
            }

            // Not reached on failure, so dictionaryReported stays false after an exception.
            dictionaryReported = true;
        }
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        if (inner == null) {
            LOGGER.error("table scan operator is closed,you should open firstly!");
            return Optional::empty;
        } else {
            return inner.getCurrentBlock(context);
        }
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        Column[] columns = getMetaColumns();
        return Optional.of(BlockMetaUtils.create(Arrays.stream(columns).map(column -> column.name).collect(Collectors.toList()).toArray(new String[0])
        , Arrays.stream(columns).map(column -> column.type).toArray(FieldType[]::new)));
    }

    protected Column[] getMetaColumns() {
        return columns;
    }
}
