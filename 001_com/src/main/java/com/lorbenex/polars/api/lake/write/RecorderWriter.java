/*
 * Buffers blocks in memory under a byte cap and writes them to a lake table as one SQL insert per
 * commit, all inside a single transaction. prepareTable must run first and only once: it begins
 * the transaction, creates the table if absent and records the column types that each added block
 * must match. add, commit and cleanCache share the buffer and its size counter under one lock.
 * commit renders every buffered row through transData2Sql and clears the buffer only after the
 * insert succeeds, and close commits the transaction.
 */
package com.lorbenex.polars.api.lake.write;

import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.SqlExecuteModule;
import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.lake.MemoryLimitedException;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.lorbenex.polars.spi.data.type.DataType;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecorderWriter extends DefaultLakeBatchWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(RecorderWriter.class);
    /**
     * 事务锁
     */
    private Lock lock = new ReentrantLock();
    /**
     * 资源关闭器
     */
    private final Closer closer;
    /**
     * session和事务
     */
    private final Session session;
    /**
     * Begun in prepareTable and kept open across every commit; only close commits it.
     */
    private Transaction transaction;
    /**
     * cache数据
     */
    private ArrayList<Block> blockArrayList;
    /**
     * 当前内存使用量
     */
    private final AtomicLong currentCacheSize = new AtomicLong(0);
    /**
     * 内存使用上限，超过会抛异常
     */
    private final long maxCacheMemorySize;
    /**
     * 任务前缀
     */
    private final String taskPrefix;
    /**
     * 表格标识
     */
    private TableIdentifier tableIdentifier;
    /**
     * 数据类型
     */
    private DataType[] datatypes;
    /**
     * 是否已经执行过prepare table
     */
    private volatile boolean isPrepared = false;


    /**
     * Static and shared, and SimpleDateFormat is not thread-safe, so the formatter locks it. It
     * formats in the JVM default time zone, to whole seconds.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * @param session            连接session
     * @param maxCacheMemorySize 预写入内存上限
     * @param taskPrefix         任务前缀
     */
    public RecorderWriter(Session session, long maxCacheMemorySize, String taskPrefix) {
        this.session = session;
        this.blockArrayList = new ArrayList<>();
        this.maxCacheMemorySize = maxCacheMemorySize;
        this.taskPrefix = taskPrefix;
        this.closer = Closer.create();
    }


    @Override
    public synchronized void prepareTable(TableIdentifier tableIdentifier, Variable[] variables, PartitionField[] partitionFields, Properties properties) {
        // A second call fails here, so one instance serves one table.
        Preconditions.checkState(!this.isPrepared, "Table : %s has been prepared", tableIdentifier);
        // The fixed table space "default_ts" is ensured and the transaction is begun on it,
        // whatever table space the identifier names.
        session.ensureTableSpace("default_ts");
        String taskName = taskPrefix + "_" + UUID.randomUUID();
        this.transaction = session.begin("default_ts");
        String prepareSql = generatePrepareSql(tableIdentifier, variables, partitionFields, properties);
        LOGGER.info("Prepare data lake table : {}, use sql : {}", tableIdentifier, prepareSql);
        Optional<StatementResult> unwrap = transaction.execute(prepareSql, taskName, SqlExecuteModule.LAKE, NodeSelector.createDataLakeWorkerSelector()).unwrap(StatementResult.class);
        if (unwrap.isPresent()) {
            if (!unwrap.get().ok()) {
                unwrap.get().getFailedException().ifPresent(e -> {
                    throw new IllegalStateException("Execute prepare sql failed", e);
                });
            }
            // Types are kept in variable order; add compares blocks against them and transData2Sql
            // picks value readers from them.
            this.tableIdentifier = tableIdentifier;
            this.datatypes = Arrays.stream(variables).map(v -> v.getFieldType().getDataType()).toArray(DataType[]::new);
            // Set last, so add and commit, which read this volatile flag, never see a prepared
            // writer without its types.
            this.isPrepared = true;
        } else {
            throw new IllegalStateException("Execute prepare sql failed");
        }
    }

    /**
     * 添加一个block数据
     *
     * @param block 数据流
     * @throws MemoryLimitedException 当前预写入的缓存已超过最大内存使用
     */
    @Override
    public void add(Block block) throws MemoryLimitedException {
        Preconditions.checkState(this.isPrepared, "Has not been prepared");
        lock.lock();
        try {
            // Only going over the cap fails. With max 100 and 60 cached, a 40-byte block is
            // accepted because 100 is not above 100. A 41-byte block throws, and nothing is
            // cached.
            if (currentCacheSize.get() + block.getRetainedSize() > maxCacheMemorySize) {
                throw new MemoryLimitedException(String.format("Current memory cache size : %s, max size is : %s", currentCacheSize.get(), maxCacheMemorySize));
            }
            // Block types must equal the prepared types position by position; this check runs
            // after the size check.
            Preconditions.checkState(checkType(block.getDataTypes(), this.datatypes), "Provided data types : %s, but need %s", Arrays.toString(block.getDataTypes()), Arrays.toString(this.datatypes));
            this.blockArrayList.add(block);
            this.currentCacheSize.addAndGet(block.getRetainedSize());
        } finally {
            lock.unlock();
        }
    }

    private boolean checkType(DataType[] datatypes1, DataType[] datatypes2) {
        int len1 = datatypes1.length;
        int len2 = datatypes2.length;
        if (len1 != len2) {
            return false;
        }
        for (int i = 0; i < len1; i++) {
            if (!datatypes1[i].equals(datatypes2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 这个方法暂时无异常捕获，直接上抛
     */
    @Override
    public void commit() {
        Preconditions.checkState(this.isPrepared, "Has not been prepared");
        lock.lock();
        try {
            // With nothing buffered, no statement runs and the transaction is left untouched.
            if (blockArrayList.size() == 0) {
                return;
            }
            String taskName = taskPrefix + "_" + UUID.randomUUID();
            LOGGER.info("Start commit data. Table : {}  Task name : {}", tableIdentifier.toString(), taskName);
            // All buffered blocks become one insert, executed in the transaction from
            // prepareTable, which is not committed here.
            Result execute = transaction.execute(transData2Sql(tableIdentifier, blockArrayList, this.datatypes), taskName, SqlExecuteModule.LAKE, NodeSelector.createDataLakeWorkerSelector());
            Optional<StatementResult> unwrap = execute.unwrap(StatementResult.class);
            if (unwrap.isPresent()) {
                // A failure throws before the clear below, so the buffer and counter survive for a
                // retry or for cleanCache.
                unwrap.get().getFailedException().ifPresent(f -> {
                    throw new IllegalStateException(f.getMessage(), f);
                });
            } else {
                throw new IllegalStateException(String.format("%s execute commit data return an unexpected result : %s", this.getClass().getName(), execute.toString()));
            }
            blockArrayList.clear();
            currentCacheSize.set(0L);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds "insert into `ts`.`s`.`t` values (..),(..)" with one tuple per row, across all blocks
     * in list order. Each cell is rendered by the getter for its column's declared type together
     * with the formatter below. The column count comes from each block, so blocks must match
     * datatypes, as add ensures. An empty list leaves nothing after "values ", and commit never
     * calls it then.
     */
    public static String transData2Sql(TableIdentifier tableIdentifier, List<Block> blockArrayList, DataType[] datatypes) {
        StringJoiner dataString = new StringJoiner(",");
        for (Block block : blockArrayList) {
            DataColumnObjectGetter[] dataReader = formatDataReader(datatypes);
            DataColumn[] dataColumns = block.getDataColumns();
            int columnSize = block.getColumnSize();
            int rowSize = block.getRowSize();
            StringJoiner rowString;
            for (int i = 0; i < rowSize; i++) {
                rowString = new StringJoiner(",", "(", ")");
                for (int j = 0; j < columnSize; j++) {
                    rowString.add(dataReader[j].format(dataColumns[j], i, getDataFormatter()));
                }
                dataString.add(rowString.toString());
            }
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(String.format("insert into %s.%s.%s values ", quoteName(tableIdentifier.getTableSpaceName()), quoteName(tableIdentifier.getSchemaName()), quoteName(tableIdentifier.getTableName()))).append(dataString);
        return sqlBuilder.toString();
    }

    /**
     * Same quoting as the parent's identifiers: a`b becomes `a``b`.
     */
    private static String quoteName(String name) {
        return "`" + StringUtils.replace(name, "`", "``") + "`";
    }

    /**
     * Checks run in order. Arrays are rejected, and timestamps give timestamp'yyyy-MM-dd HH:mm:ss'
     * without fractions. Strings are single-quoted with backslash and quote escaped, so O'Brien
     * gives 'O\'Brien'. A java.sql.Date gives date'...' holding its toString, and null gives null.
     * Anything else gives its toString, so Integer 5 gives 5.
     */
    private static Function<Object, String> getDataFormatter() {
        return object -> {
            if (object instanceof Object[]) {
                throw new UnsupportedOperationException("Can't support format object array");
            }
            if (object instanceof Timestamp) {
                synchronized (simpleDateFormat) {
                    return "timestamp'" + simpleDateFormat.format(object) + "'";
                }
            }
            if (object instanceof String) {
                return "'" + StringUtils.replaceEach((String) object, new String[]{"\\", "'"}, new String[]{"\\\\", "\\'"}) + "'";
            }
            if (object instanceof Date) {
                return "date'" + object.toString() + "'";
            }
            // null fails every instanceof test above, so it can only match here.
            if (object == null) {
                return "null";
            }
            return object.toString();
        };
    }

    private static DataColumnObjectGetter[] formatDataReader(DataType[] datatypeArray) {
        DataColumnObjectGetter[] dataReader = new DataColumnObjectGetter[datatypeArray.length];
        for (int i = 0; i < datatypeArray.length; i++) {
            dataReader[i] = DataColumnObjectGetter.getInstance(datatypeArray[i]);
        }
        return dataReader;
    }

    @Override
    public void cleanCache() {
        // Unlike add and commit, it does not require prepareTable; nothing is executed.
        lock.lock();
        try {
            blockArrayList.clear();
            currentCacheSize.set(0L);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() throws IOException {
        // Blocks still buffered are not inserted, so commit must run first; if no transaction was
        // begun, this does nothing.
        if (this.transaction != null) {
            this.transaction.commit();
        }
    }
}
