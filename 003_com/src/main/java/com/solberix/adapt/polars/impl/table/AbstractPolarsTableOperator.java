/*
 * Carries out table operations for one table space and schema pair by delegating to the
 * SessionBIImpl singleton: reading table info, creating, altering and deleting tables, and
 * computing disk size, statistics, row counts and distinct counts. Creation first passes the table
 * info through BlockMetaHelper compression. The variant that takes a transaction then adds date
 * accessory columns derived from the newest stored table version. Alteration diffs the old and new
 * column arrays into columns to insert and drop, and applies them in one alterTable call on the
 * caller's transaction without committing. CacheSchemaPolarsTableOperator and
 * DefaultPolarsTableOperator differ only in isTableAvailable.
 */
package com.solberix.adapt.polars.impl.table;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.OperationResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.server.operation.cmd.ClusterTableSizeCommand;
import com.lorbenex.polars.server.operation.cmd.TableXPathCommand;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.solberix.adapt.exception.FinePolarsGetDiskException;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsTableNotExistException;
import com.solberix.adapt.polars.impl.session.EngineNodeManager;
import com.solberix.adapt.polars.impl.session.PolarsTableInfoBuilder;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.write.DateColumnUtils;
import com.solberix.adapt.polars.spi.SessionBI;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.base.tuple.Pair;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class AbstractPolarsTableOperator implements PolarsTableOperator {
    protected final String tableSpace;
    protected final String schemaSpace;

    public AbstractPolarsTableOperator(String tableSpace, String schemaSpace) {
        this.tableSpace = tableSpace;
        this.schemaSpace = schemaSpace;
    }

    @Override
    public String getTableSpace() {
        return tableSpace;
    }

    @Override
    public String getSchemaSpace() {
        return schemaSpace;
    }

    @Override
    public TableInfoBI getTableInfo(String tableName) {
        // Returns info only when the result is ok and carries a table. An ErrorResult with an
        // error stack becomes FinePolarsRuntimeException. Every other case ends as
        // PolarsTableNotExistException, including an ok result with no table and an error with no
        // stack.
        Result tableInfo = SessionBIImpl.getInstance().getTableInfo(tableSpace, schemaSpace, tableName);
        if (tableInfo.ok()) {
            TableInfoResult tableInfoResult = (TableInfoResult) tableInfo;
            if (tableInfoResult.getTableInfo().isPresent()) {
                return TableInfoBI.create(tableInfoResult.getTableInfo().get());
            }
        }

        if (tableInfo instanceof ErrorResult) {
            ErrorResult errorResult = (ErrorResult) tableInfo;
            if (errorResult.getErrorStack().isPresent()) {
                throw new FinePolarsRuntimeException(tableSpace + " get table info failed " + tableName, errorResult.getErrorStack().get());
            }
        }
        throw new PolarsTableNotExistException(tableName);
    }

    @Override
    public boolean createTable(TableInfoBI tableInfo) {
        // 对bi表进行压缩处理
        tableInfo = BlockMetaHelper.convert2CompressTableInfo(tableInfo);
        // Any exception from the session is logged and reported as false rather than thrown, so
        // callers must check the return value.
        try {
            SessionBIImpl.getInstance()
                    .createTable(tableInfo);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "createTable {} fail", tableInfo.name);
            return false;
        }
    }

    /**
     * Creates the table outside the transaction, then reads the newest detail table through txn so
     * the date accessory columns come from the stored structure. alterTable runs only when there
     * are accessory columns to add; it passes the table's own name as the new name and empty maps
     * and list for the other arguments. Returns false if either step throws.
     */
    public boolean createTableWithAccAndDicColumns(TransactionBI txn, TableInfoBI tableInfo) {
        // 对bi表进行压缩处理
        tableInfo = BlockMetaHelper.convert2CompressTableInfo(tableInfo);
        try {
            SessionBIImpl.getInstance()
                    .createTable(tableInfo);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "createTable {} fail", tableInfo.name);
            return false;
        }
        PolarsTableInfo polarsTableWithDicColumns = txn.getLatestDetailTable(schemaSpace, tableInfo.name);
        Map<Integer, AccessoryColumnInfo> insertAccessoryColumns = DateColumnUtils.genInsertDateAccessoryColumns(polarsTableWithDicColumns);
        if (!insertAccessoryColumns.isEmpty()) {
            try {
                txn.alterTable(schemaSpace, tableInfo.name, tableInfo.name, new HashMap<>(), insertAccessoryColumns, new ArrayList<>(), new HashMap<>(1), tableInfo.version);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().warn(e, "createTableWithAccAndDicColumns {} failed", tableInfo.name);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean modifyTableWithoutCommit(TransactionBI writeTxn, String tableName, TableInfoBI newTableInfo) {
        TableInfoBI tableInfo;
        PolarsTableInfo latestDetailTable;
        // If either lookup throws, the table is treated as missing and is created from the new
        // info, including its date accessory columns, instead of being altered.
        try {
            tableInfo = writeTxn.getLatestTableBI(schemaSpace, tableName);
            latestDetailTable = writeTxn.getLatestDetailTable(schemaSpace, tableName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("original table {} not exist ,create a new one", tableName);
            return createTableWithAccAndDicColumns(writeTxn, newTableInfo);
        }
        // 删除 / 插入
        if (!BlockMetaHelper.checkTableInfoMeta(tableInfo.columns, newTableInfo.columns)
                || DateColumnUtils.hackDateAcc(latestDetailTable)
        ) {
            // Reached only when checkTableInfoMeta returns false for the two column arrays or
            // hackDateAcc returns true for the latest table; otherwise nothing is changed and true
            // is returned.
            Pair<List<ColumnInfo>, List<ColumnInfo>> insertAndDropColumnPair = insertAndDropColumnInfos(tableInfo.columns, newTableInfo.columns);
            List<ColumnInfo> inserts = insertAndDropColumnPair.getFirst();
            Set<String> drops = insertAndDropColumnPair.getSecond().stream().map(ColumnInfo::getName).collect(Collectors.toSet());
            // Current date accessory columns are always dropped here and regenerated below from
            // the new structure, so they follow the new column layout.
            drops.addAll(DateColumnUtils.getCurrentDateAccessoryColumn(latestDetailTable));
            Map<Integer, ColumnInfo> insertColumnsMap = new HashMap<>();
            // 按新表结构生成日期附属列
            TableInfo result = PolarsTableInfoBuilder.builder().from(newTableInfo).build();
            Map<Integer, AccessoryColumnInfo> insertAccessoryColumns = DateColumnUtils.genInsertDateAccessoryColumns(result);
            // Insert keys are positions in the new column array; for new columns [b, a, c] this
            // gives b=0, a=1, c=2. Collectors.toMap throws IllegalStateException if two new
            // columns share a name.
            Map<String, Integer> colName2Index = IntStream.range(0, newTableInfo.columns.length).boxed()
                    .collect(Collectors.toMap(i -> newTableInfo.columns[i].name, i -> i));
            for (ColumnInfo columnInfo : inserts) {
                insertColumnsMap.put(colName2Index.get(columnInfo.getName()), columnInfo);
            }
            try {
                // Runs inside writeTxn without committing, so the change takes effect only when
                // the caller commits. The old table's version and the new table name are passed
                // together, so a rename happens in the same alter.
                writeTxn.alterTable(schemaSpace, tableName, newTableInfo.name, insertColumnsMap, insertAccessoryColumns, new ArrayList<>(drops), new HashMap<>(1), tableInfo.version);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().warn(e, "alterTable {} failed", tableName);
                return false;
            }
        }
        return true;
    }

    /**
     * Diffs two column arrays by name. A new name is inserted. A changed data type inserts the new
     * column and drops the old one. A column at a different position than in the old array is
     * dropped and re-inserted with its old definition. Old names missing from the new array are
     * dropped. Example: old [a, b] and new [b, a, c] give inserts [b, a, c] and drops [b, a],
     * since b and a both moved.
     */
    private Pair<List<ColumnInfo>, List<ColumnInfo>> insertAndDropColumnInfos(ColumnInfo[] oldTableInfo, ColumnInfo[] curTableInfo) {
        Map<String, ColumnInfo> oldTableInfoMap = IntStream.range(0, oldTableInfo.length).boxed()
                .collect(Collectors.toMap(index -> oldTableInfo[index].getName(), index -> oldTableInfo[index]));
        List<ColumnInfo> inserts = new ArrayList<>();
        List<ColumnInfo> drops = new ArrayList<>();
        for (int i = 0; i < curTableInfo.length; i++) {
            ColumnInfo columnInfo = curTableInfo[i];
            String name = columnInfo.getName();
            if (!oldTableInfoMap.containsKey(name)) {
                inserts.add(columnInfo);
            } else if (!CompareUtils.isEqual(oldTableInfoMap.get(name).getFieldType().getDataType(), columnInfo.getFieldType().getDataType())) {
                // 修改字段类型,必须新增
                inserts.add(columnInfo);
                drops.add(oldTableInfoMap.get(name));
            } else if (i > oldTableInfo.length - 1 || !CompareUtils.isEqual(oldTableInfo[i].getName(), columnInfo.getName())) {
                inserts.add(oldTableInfoMap.get(name));
                drops.add(oldTableInfoMap.get(name));
            }
            // Removing each matched name leaves only the old columns absent from the new array,
            // which are all dropped below.
            oldTableInfoMap.remove(name);
        }
        if (CollectionUtils.isNotEmptyMap(oldTableInfoMap)) {
            drops.addAll(oldTableInfoMap.values());
        }
        return new Pair<>(inserts, drops);
    }

    @Override
    public boolean deleteTable(String tableName) {
        // Like createTable, a failure is logged and returned as false instead of being thrown.
        try {
            SessionBIImpl.getInstance()
                    .deleteTable(tableSpace, schemaSpace, tableName);
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "deleteTable {} fail", tableName);
            return false;
        }
    }

    @Override
    public long getTableDiskSpace(String tableName, boolean logDataIdOnWorker) throws Exception {

        // Returns 0 when the table has no info, and throws FinePolarsGetDiskException if either
        // remote call fails. logDataIdOnWorker selects the ALL log level on both calls instead of
        // NONE.
        SessionBI session = SessionBIImpl.getInstance();
        Commands commandsToMaster = new Commands(session.openOperationChannel(NodeSelector.createMasterSelector()));

        // The master resolves the table path, while the size request goes to the node that
        // EngineNodeManager.read() selects.
        Commands commandsToWorker = new Commands(session.openOperationChannel(
                EngineNodeManager.read()));

        // 1)getTableInfo，返回结果为空则return 0L
        Result tableInfoResult = session.getTableInfo(tableSpace, schemaSpace, tableName);
        if (!tableInfoResult.unwrap(TableInfoResult.class).isPresent()
                || !tableInfoResult.unwrap(TableInfoResult.class).get().getTableInfo().isPresent()) {
            return 0L;
        }


        // 2)getTableXPath，返回结果表示成功则拿出payload中的tableXPath二进制，解析成String并赋值给tableXPath
        Result tableXPathResult = commandsToMaster.getTableXPath(tableSpace, schemaSpace, tableName
                , logDataIdOnWorker ? TableXPathCommand.BlockLogLevel.ALL.name() : TableXPathCommand.BlockLogLevel.NONE.name());

        if (!success(tableXPathResult)) {
            String errorMessage = getErrorMessage(tableXPathResult);
            throw new FinePolarsGetDiskException(String.format("get tableXPath for table %s.%s.%s fail, cause by %s", tableSpace, schemaSpace, tableName, errorMessage));
        }
        // 解析出tableXPath
        byte[] tableXPathBytes = ((OperationResult) tableXPathResult).getByteData();
        String tableXPath = ByteUtils.toString(tableXPathBytes);

        // 3)getClusterTableSize
        Result tableSizeResult = commandsToWorker.getClusterTableSize(tableXPath
                , logDataIdOnWorker ? ClusterTableSizeCommand.ChunkLogLevel.ALL.name() : ClusterTableSizeCommand.ChunkLogLevel.NONE.name());

        if (!success(tableSizeResult)) {
            String errorMessage = getErrorMessage(tableSizeResult);
            throw new FinePolarsGetDiskException(String.format("get tableSize for table %s.%s.%s fail, cause by %s", tableSpace, schemaSpace, tableName, errorMessage));
        }

        // 解析出tableSize并返回
        byte[] tableSizeBytes = ((OperationResult) tableSizeResult).getByteData();
        // The worker's payload is decoded as a single long and returned as the table's size.
        return ByteUtils.toLong(tableSizeBytes);
    }


    /**
     * Both the outer result and the operation must report ok. A result whose ok() is true is cast
     * to OperationResult, so any other result type there throws ClassCastException.
     */
    private boolean success(Result result) {
        if (result.ok()) {
            OperationResult operationResult = (OperationResult) result;
            if (operationResult.isOk()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the ErrorResult message, or decodes an OperationResult payload as text; any other
     * result type, or an absent message, yields "unknown".
     */
    private String getErrorMessage(Result result) {
        Optional<String> errorMessage = Optional.empty();
        if (result instanceof ErrorResult) {
            ErrorResult errorResult = result.unwrap(ErrorResult.class).get();
            errorMessage = errorResult.getErrorMessage();
        } else if (result instanceof OperationResult) {
            OperationResult eroperationResult = result.unwrap(OperationResult.class).get();
            errorMessage = Optional.of(ByteUtils.toString(eroperationResult.getByteData()));
        }
        return errorMessage.orElse("unknown");
    }

    @Override
    public Statistics calculateTableStatistics(String tableName, List<String> colNames) {
        return SessionBIImpl.getInstance().getOrCalculateTableStatistics(tableName, tableSpace, schemaSpace, colNames);
    }

    @Override
    public long calculateRowCount(String tableName) {
        // Tables in the "default_lake_schema" schema count rows by scanning; other schemas use the
        // session's stored or newly calculated count.
        if (CompareUtils.isEqual(schemaSpace, "default_lake_schema")) {
            return SessionBIImpl.getInstance().calculateRowCountByScan(tableName, tableSpace, schemaSpace);
        }
        return SessionBIImpl.getInstance().getOrCalculateRowCount(tableName, tableSpace, schemaSpace);
    }

    @Override
    public long calculateDistinctCount(String tableName, List<String> columnNames) {
        return SessionBIImpl.getInstance().calculateDistinctCount(tableName, columnNames, tableSpace, schemaSpace);
    }

}
