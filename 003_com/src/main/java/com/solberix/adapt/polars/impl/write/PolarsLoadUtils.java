/*
 * Static helpers for loading tables into the polars engine. They build task configs, hand full,
 * source, increase, decrease and ETL loads to writer classes, and log the table's column names
 * before and after each load. They also ping a worker to decide whether a failed update should be
 * retried. They re-encode string columns between dictionary (low-card) and plain layout:
 * generateDic picks the columns from statistics and calls transform2LowCard, which alters the
 * table and then rewrites those columns inside one transaction. The write configs feed
 * addS3MemoryCapacity during that rewrite.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.cmd.Commands;
import com.lorbenex.polars.api.node.NodeDetailInfo;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.cluster.node.NodeIdSelectorCondition;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.SimpleFieldType;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.error.PolarsExecutorRetryException;
import com.solberix.adapt.polars.impl.write.etl.strategy.EtlWriteContext;
import com.solberix.adapt.polars.spi.SessionBI;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.operator.ETLOperator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.collect.ImmutableList;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.guava.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 提供一些静态方法，协助完成数据更新
 *
 */
public final class PolarsLoadUtils {

    /**
     * Pings the worker that ran the update. If the worker does not answer, the original failure is
     * wrapped in PolarsExecutorRetryException to ask for a retry. If it answers, the method
     * returns normally and the caller must handle the original throwable itself.
     */
    public static void judgeIfNeedRetry(NodeDetailInfo nodeDetailInfo, Throwable throwable, String tableName, String updateType) {
        boolean workerStillAlive = echo(SessionBIImpl.getInstance(), nodeDetailInfo);
        boolean needRetry = !workerStillAlive;
        if (needRetry) {
            // This line runs only when needRetry is true, so the message always reads "retry:
            // true".
            String msg = String.format("[polars] %s update on table %s fail, retry: %s", updateType, tableName, needRetry);
            throw new PolarsExecutorRetryException(msg, throwable);
        }
    }

    /**
     * Opens an operation channel limited to the worker whose node id matches nodeDetailInfo and
     * sends an echo command. Any exception is logged and counts as an unreachable worker, so it
     * returns false.
     */
    private static boolean echo(SessionBI session, NodeDetailInfo nodeDetailInfo) {
        try {
            Commands commandsToCertainWorker = new Commands(session.openOperationChannel(
                    NodeSelector.create(
                            NodeSelector.NodeType.Worker,
                            Collections.singletonList(new NodeIdSelectorCondition(nodeDetailInfo.getNodeIdentity().getId()))
                    )
            ));
            Result result = commandsToCertainWorker.echo("echo");
            // A returned ErrorResult also counts as failure, even though no exception was thrown.
            boolean success = !(result instanceof ErrorResult);
            return success;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "echo from worker {} fail", nodeDetailInfo);
        }
        return false;
    }

    /**
     * 返回一份默认的缓存任务配置
     *
     * @param memoryLimit polars计算内存设定
     * @param timeOut     执行超时设置
     */
    public static DataFlowTaskConfig biCacheTaskDefaultConfig(long memoryLimit, long timeOut) {
        // Uses the caller's memory limit and a single thread. The -1 execution timeout set in this
        // chain is replaced by timeOut just below.
        DataFlowTaskConfig.Builder builder = new DataFlowTaskConfig.Builder()
                .setDataInputTimeoutMs(Constants.POLARS_INPUT_TIME_OUT)
                .setSpaceName("default_rs")
                .setMemoryCapacity(memoryLimit)
                .setThreadLimit(1)
                .setExecutionTimeoutMs(-1);
        // Overrides the -1 from the builder chain, so the caller's timeOut is the value that
        // reaches the config.
        builder.setExecutionTimeoutMs(timeOut);
        builder.addParameter("polars.enforce.exec", "true");
        // 设置polars的相关参数
        ClientParametersManager.getDefaultMap().forEach(builder::addParameter);
        return builder.build();
    }

    /**
     * 默认polars task config
     */
    public static DataFlowTaskConfig biWriteTaskDefaultConfig() {
        // Same as the cache config, except memory comes from the fixed update constant, the
        // execution timeout stays at -1, and polars.enforce.exec is not added.
        DataFlowTaskConfig.Builder builder = new DataFlowTaskConfig.Builder()
                .setDataInputTimeoutMs(Constants.POLARS_INPUT_TIME_OUT)
                .setSpaceName("default_rs")
                .setMemoryCapacity(Constants.POLARS_UPDATE_MEMORY_LIMIT)
                .setThreadLimit(1)
                .setExecutionTimeoutMs(-1);
        // 设置polars的相关参数
        ClientParametersManager.getDefaultMap().forEach(builder::addParameter);
        return builder.build();
    }

    /**
     * 默认polars task config，开启统计信息收集
     */
    public static DataFlowTaskConfig biWriteTaskDefaultConfigWithAnalyze() {
        // Differs from biWriteTaskDefaultConfig only by statisticCollect() and by taking
        // parameters from the statistics map instead of the default map. transform2LowCard uses it
        // for its rewrite.
        DataFlowTaskConfig.Builder builder = new DataFlowTaskConfig.Builder()
                .setDataInputTimeoutMs(Constants.POLARS_INPUT_TIME_OUT)
                .statisticCollect()
                .setSpaceName("default_rs")
                .setMemoryCapacity(Constants.POLARS_UPDATE_MEMORY_LIMIT)
                .setThreadLimit(1)
                .setExecutionTimeoutMs(-1);
        // 设置polars的相关参数
        ClientParametersManager.getStatisticsMap().forEach(builder::addParameter);
        return builder.build();
    }

    /**
     * 增加s3可使用内存，每列按照2*5M计算
     *
     * @param origin     原config
     * @param columnNum  s3列个数
     */
    public static DataFlowTaskConfig addS3MemoryCapacity(DataFlowTaskConfig origin, int columnNum) {
        // 5242880 bytes is 5 MiB, taken twice per column; for example, 4 columns add 4*2*5242880 =
        // 41943040 bytes. The long cast comes before the multiply, so a large column count cannot
        // overflow int.
        long s3MemoryCapacity = (long) columnNum * 2 * 5242880L;
        // Rebuilds the config from origin's input timeout, space name, thread limit and execution
        // timeout, with the extra S3 memory added to origin's capacity.
        DataFlowTaskConfig.Builder builder = new DataFlowTaskConfig.Builder()
                .setDataInputTimeoutMs(origin.getDataInputTimeoutMs())
                .setSpaceName(origin.getSpaceName())
                .setMemoryCapacity(origin.getMemoryCapacity() + s3MemoryCapacity)
                .setThreadLimit(origin.getThreadLimit())
                .setExecutionTimeoutMs(origin.getExecutionTimeoutMs());
        // Copies origin's parameters so the engine settings carry over into the new config.
        origin.getParameters().forEach(builder::addParameter);
        return builder.build();
    }

    /**
     * 存量数据更新
     *
     * @param tableName     表名
     * @param tableTypeInfo 表头
     * @param rowIterator   数据
     */
    public static LoadResultInfo loadFull(String tableName, TableTypeInfo tableTypeInfo, RowIterator rowIterator) {
        // Logs column names, runs PolarsFullWriter synchronously, and closes it through
        // try-with-resources. An IOException becomes the unchecked PolarsEngineWrapException. The
        // after-log sits in finally, so it runs even when the load fails.
        logTableColumnNamesMessageBeforeUpdate(tableName);
        try (PolarsFullWriter writer = new PolarsFullWriter(tableName, tableTypeInfo, rowIterator, Constants.SPIDER_SCHEMA)) {
            return writer.loadSync();
        } catch (IOException e) {
            throw new PolarsEngineWrapException(e);
        } finally {
            logTableColumnNamesMessageAfterUpdate(tableName);
        }
    }

    /**
     * 源头表更新
     *
     * @param tableName     表名
     * @param tableTypeInfo 表头信息
     * @param rowIterator   数据
     */
    public static LoadResultInfo loadSource(String tableName, TableTypeInfo tableTypeInfo, RowIterator rowIterator) {
        // Source tables take the same full-load path.
        return loadFull(tableName, tableTypeInfo, rowIterator);
    }

    /**
     * 表增量
     *
     * @param tableName   表名
     * @param rowIterator 数据
     * @return 更新结果
     */
    public static LoadResultInfo loadIncrease(String tableName, RowIterator rowIterator) {
        // Unlike loadFull, there is no try/finally here, so if loadSync throws, the after-update
        // log is skipped.
        logTableColumnNamesMessageBeforeUpdate(tableName);
        PolarsIncreaseWriter writer = new PolarsIncreaseWriter(tableName, rowIterator);
        LoadResultInfo loadResultInfo = writer.loadSync();
        logTableColumnNamesMessageAfterUpdate(tableName);
        return loadResultInfo;
    }

    /**
     * load decrease
     *
     * @param tableName
     */
    public static LoadResultInfo loadDecrease(String tableName, RowIterator rowIterator, List<String> columnNames, Type[] types, IncreaseLoadOptions increaseLoadOptions) {
        // Same shape as loadIncrease. The decrease writer also needs the column names, types and
        // increase options to match the rows it removes.
        logTableColumnNamesMessageBeforeUpdate(tableName);
        PolarsDecreaseWriter writer = new PolarsDecreaseWriter(tableName, rowIterator, columnNames, types, increaseLoadOptions);
        LoadResultInfo loadResultInfo = writer.loadSync();
        logTableColumnNamesMessageAfterUpdate(tableName);
        return loadResultInfo;
    }

    /**
     * loadDecreaseAndIncrease
     *
     * @param tableName
     * @param decrementIterator
     * @param columNames
     * @param types
     * @param increaseLoadOptions
     * @param incrementIterator
     */
    public static LoadResultInfo loadDecreaseAndIncrease(String tableName, RowIterator decrementIterator, List<String> columNames, Type[] types, IncreaseLoadOptions increaseLoadOptions, RowIterator incrementIterator) {
        logTableColumnNamesMessageBeforeUpdate(tableName);
        PolarsDecrementAndIncrementWriter writer = new PolarsDecrementAndIncrementWriter(tableName, decrementIterator, columNames, types, increaseLoadOptions, incrementIterator);
        // Calls load() rather than loadSync() on this writer. As with the other load methods, a
        // failure skips the after-update log.
        LoadResultInfo loadResultInfo = writer.load();
        logTableColumnNamesMessageAfterUpdate(tableName);
        return loadResultInfo;
    }

    /**
     * etl表更新
     *
     * @param tableName table name
     * @param operators ETLOperator
     */
    public static TableSavedInfo loadEtl(String tableName, Entity entity, List<ETLOperator> operators) throws Throwable {
        logTableColumnNamesMessageBeforeUpdate(tableName);
        PolarsEtlWriter writer = new PolarsEtlWriter(operators, entity, tableName);
        // Runs with a default EtlWriteContext, POLARS routing and a false flag. Any Throwable
        // propagates to the caller and skips the after-update log.
        TableSavedInfo tableSavedInfo = writer.loadSync(new EtlWriteContext.Builder().build(), EngineRoutingType.POLARS, false);
        logTableColumnNamesMessageAfterUpdate(tableName);
        return tableSavedInfo;
    }

    /**
     * 根据tableTypeInfo计算出blockMeta
     *
     * @param tableTypeInfo TableTypeInfo
     * @return blockMeta
     */
    public static BlockMeta calculateBlockMeta(TableTypeInfo tableTypeInfo) {
        // Pairs names and types by index, so the types list must be at least as long as the names
        // list. Each column gets a simple field built from its type.
        List<String> columnNames = tableTypeInfo.getColumnNames();
        List<Type> columnTypes = tableTypeInfo.getColumnTypes();
        int size = columnNames.size();
        List<ColumnInfo> columnInfos = new ArrayList<>(size);
        for (int idx = 0; idx < size; idx++) {
            columnInfos.add(ColumnInfo.column(columnNames.get(idx), BlockMetaHelper.createSimpleField(columnTypes.get(idx))));
        }
        return BlockMeta.create(columnInfos);
    }

    /**
     * Master switch read from client config; generateDic does nothing when it is false.
     */
    private static boolean needGenerate() {
        return ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_TABLE_DICTIONARY);
    }

    private static int maxDicSize() {
        return ClientConfig.INSTANCE.getInt(ClientPropertyKey.GENERATE_POLARS_TABLE_DICTIONARY_MAX_SIZE);
    }

    private static int minRowCount() {
        return ClientConfig.INSTANCE.getInt(ClientPropertyKey.MIN_DICTIONARY_ROW_COUNT);
    }

    private static float getMaxDistinctPercent() {
        // The config stores an integer percent; for example, 30 becomes 0.3.
        return ClientConfig.INSTANCE.getInt(ClientPropertyKey.MAX_DISTINCT_PERCENT) / 100f;
    }

    public static void generateDic(String tableName, Optional<Statistics> statistics) {
        // Convenience overload that works on the operator for "default_schema".
        generateDic(PolarsTableOperator.defaultOperator("default_schema"), tableName, statistics);
    }

    /**
     * Reads the table's current columns, then collects the string columns and the columns already
     * in dictionary layout. It decides the encoded set the table should have and converts only the
     * difference. With no string columns it returns at once.
     */
    public static void generateDic(PolarsTableOperator polarsTableOperator, String tableName, Optional<Statistics> statistics) {
        if (needGenerate()) {
            Set<String> oldLowCardCols = Sets.newHashSet();
            // 取出最新的字符串字段的信息
            TableInfoBI tableInfo = polarsTableOperator.getTableInfo(tableName);
            List<String> strCols = Arrays.stream(tableInfo.columns)
                    .filter(columnInfo -> columnInfo.getFieldType().getDataType().isString())
                    .map(columnInfo -> columnInfo.getName())
                    .collect(Collectors.toList());
            if (strCols.isEmpty()) {
                return;
            }
            oldLowCardCols.addAll(Arrays.stream(tableInfo.columns)
                    .filter(columnInfo -> columnInfo.getFieldType().getDataLayoutType() instanceof DictionaryDataLayoutType)
                    .map(columnInfo -> columnInfo.getName())
                    .collect(Collectors.toList()));

            // orElseGet means the statistics are computed, for string columns only, only when the
            // caller supplied none.
            Statistics tableStatistics = statistics.orElseGet(() -> polarsTableOperator.calculateTableStatistics(tableName, strCols));
            Set<String> colsCanBeLowCarded;
            // Tables below the minimum row count get no candidates, so any column currently
            // dictionary-encoded will be decoded.
            if (tableStatistics.getTableStats().getRowsCount() < minRowCount()) {
                colsCanBeLowCarded = Sets.newHashSet();
            } else {
                // A column qualifies if it is a string column, has at most maxDicSize distinct
                // values, and has a distinct/rows ratio within the percent. Example: 1000 rows, 50
                // distinct, max size 100, percent 0.1 gives 0.05 and qualifies; 150 distinct fails
                // the size check. A zero per-column row count makes the ratio NaN or Infinity,
                // which fails the comparison.
                colsCanBeLowCarded = tableStatistics.getColStatsMap().entrySet().stream()
                        .filter(entry -> strCols.contains(entry.getKey())
                                && entry.getValue().getDistinctCount() <= maxDicSize()
                                && (float) entry.getValue().getDistinctCount() / entry.getValue().getRowsCount() <= getMaxDistinctPercent())
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toSet());
            }
            // 原被编码的字段和最新符合字段一致，则无需更改
            if (CollectionUtils.isNotEmpty(colsCanBeLowCarded)
                    && oldLowCardCols.containsAll(colsCanBeLowCarded)
                    && colsCanBeLowCarded.containsAll(oldLowCardCols)) {
                // When both sets are empty, the check above does not return, but the emptiness
                // test below then skips the transform.
                return;
            }
            // After this, oldLowCardCols holds only the columns to decode, and colsToEncode holds
            // only the candidates that are not already encoded.
            Set<String> colsToEncode = Sets.newHashSet(colsCanBeLowCarded);
            colsToEncode.removeAll(oldLowCardCols);
            oldLowCardCols.removeAll(colsCanBeLowCarded);
            // Example: encoded {a,b} and candidates {b,c} give colsToEncode {c} and oldLowCardCols
            // {a}, so a is decoded and b is left alone.
            if (CollectionUtils.isNotEmpty(colsToEncode) || CollectionUtils.isNotEmpty(oldLowCardCols)) {
                // Passes the operator's schema space as the schema for the transaction.
                transform2LowCard(polarsTableOperator.getSchemaSpace(), tableName, colsToEncode, oldLowCardCols);
            }
        }
    }

    public static void transform2LowCard(String table, Set<String> colsToBeTransformed, Set<String> colsToBeDeTransformed) {
        // Overload that targets the spider schema.
        transform2LowCard(Constants.SPIDER_SCHEMA, table, colsToBeTransformed, colsToBeDeTransformed);
    }


    /**
     * 普通字段/dictDeflate字段变为字典编码层字段，或是字典编码层字段变为普通字段
     * 主要逻辑：1.转换字段类型和顺序；2.重新写入
     *
     * @param table                待转换的表
     * @param colsToBeTransformed  为普通字段/dictDeflate字段，需要变成字典编码层字段的字段名称列表
     * @param colsToBeDeTransformed 为字典编码层字段，需要变回普通字段的字段名称列表
     */
    public static void transform2LowCard(String schema, String table, Set<String> colsToBeTransformed, Set<String> colsToBeDeTransformed) {

        // The alter and the rewrite share this one transaction, so they either commit together or
        // are both rolled back.
        TransactionBI txn = PolarsSpace.create().begin(Constants.TABLE_SPACE);
        WriteResultBI writeResult;
        try {
            // 查询最新版字段信息
            TableInfo tableInfo = DateColumnUtils.hideAccessoryColumnExceptDropRow(txn.getLatestDetailTable(schema, table));
            // 查询目前schema里面的最新字段名称
            Map<String, Integer> colName2Index = IntStream.range(0, tableInfo.columns.length)
                    .boxed()
                    .collect(Collectors.toMap(i -> tableInfo.columns[i].name, i -> i));
            // Keys are the columns' current indexes, so each converted column is re-inserted at
            // its old position. The new type wraps the column's current type in the low-card
            // layout.
            Map<Integer, ColumnInfo> transformedCols = colsToBeTransformed.stream().collect(Collectors.toMap(
                    colName2Index::get,
                    col -> ColumnInfo.column(col, FieldTypes.createLowCard(tableInfo.columns[colName2Index.get(col)].type))
            ));
            // Keeps the data, compression and index types, and switches only the layout to NONE.
            Map<Integer, ColumnInfo> deTransformedCols = colsToBeDeTransformed.stream().collect(Collectors.toMap(
                    colName2Index::get,
                    col -> ColumnInfo.column(col, new SimpleFieldType(
                            tableInfo.columns[colName2Index.get(col)].type.getDataType(),
                            tableInfo.columns[colName2Index.get(col)].type.getCompressType(),
                            FieldTypes.NONE_LAYOUT_TYPE,
                            tableInfo.columns[colName2Index.get(col)].type.getDataIndexType()
                    ))
            ));
            // Guava's builder rejects duplicate keys at build(), so a column must not appear in
            // both sets. The sets that generateDic passes are disjoint.
            ImmutableMap<Integer, ColumnInfo> insertedCols = ImmutableMap.<Integer, ColumnInfo>builder().putAll(transformedCols).putAll(deTransformedCols).build();
            // Every converted column is dropped and then inserted again with its new type. The
            // alter is tied to the version read above.
            ImmutableList<String> droppedCols = ImmutableList.<String>builder().addAll(colsToBeTransformed).addAll(colsToBeDeTransformed).build();
            try {
                // On failure the method logs, rolls back and returns without throwing, so the
                // caller cannot tell a failed alter from a success.
                txn.alterTable(
                        schema,
                        table,
                        table,
                        insertedCols, // 增加的列及其对应的类型
                        ImmutableMap.of(), // 修改的列及类型映射
                        droppedCols, // 需要删除的列名
                        ImmutableMap.of(), // 重命名的列映射
                        tableInfo.version
                );
            } catch (Exception e) {
                // alterTable 抛出异常：说明本次更新存在问题
                // 抛异常之后直接退出
                FineLoggerFactory.getLogger().error(e, "alterTable transform lowCard {} failed", table);
                txn.rollback();
                return;
            }
            /*------------------写入schema转换完了的表-------------------------*/
            // 写入字符串列及删除行标记列
            String[] strCols = Arrays.stream(tableInfo.columns)
                    .filter(columnInfo -> (columnInfo.getFieldType().getDataType().isString()
                            || CompareUtils.isEqual(columnInfo.name, Constants.DEFAULT_DROP_ROW_COLUMN_NAME)))
                    .map(ColumnInfo::getName)
                    .toArray(String[]::new);
            // Scans using the table info read before the alter and projects every string column
            // plus the drop-row column. The COLUMN_WRITE destination then writes only those
            // columns back into the altered layout.
            RelationBuilder builder = RelationBuilder.create()
                    .scan(tableInfo);
            builder.project(strCols);
            // The task name comes from the table name with the DIC update type.
            ETLTask task = new ETLTask(PolarsTaskNameGenerator.INSTANCE.getEtlTaskName(tableInfo.name, PolarsTaskNameGenerator.BIUpdateType.DIC),
                    DataFlow.create(
                            Transformation.create(builder.build()),
                            Destination.create(
                                    schema,
                                    tableInfo.name,
                                    tableInfo.version,
                                    Destination.Type.COLUMN_WRITE,
                                    strCols)
                    ));
            // 字段转换完毕，交给polars写入数据
            writeResult = txn.write(task, addS3MemoryCapacity(PolarsLoadUtils.biWriteTaskDefaultConfigWithAnalyze(), strCols.length), table);
        } catch (RuntimeException e) {
            // Any runtime failure while building or submitting the write rolls back the alter as
            // well, then rethrows.
            txn.rollback();
            throw e;
        }
        // A failure reported in the write result also rolls back and is wrapped. Commit happens
        // only after both the alter and the write have succeeded.
        if (writeResult.throwable.isPresent()) {
            Throwable throwable = writeResult.throwable.get();
            txn.rollback();
            throw new PolarsEngineWrapException(throwable);
        }
        txn.commit();
        FineLoggerFactory.getLogger().info("[polars] transform lowCard succeeded on table {} on columns {} ,transform simple succeeded on columns {}", table, colsToBeTransformed.toString(), colsToBeDeTransformed);
    }

    public static void logTableColumnNamesMessageBeforeUpdate(String tableName) {
        // Used by each load method to record the schema before the writer runs.
        FineLoggerFactory.getLogger().info(tableColumnNamesMessageWithPrefix(tableName, "before"));
    }

    public static void logTableColumnNamesMessageAfterUpdate(String tableName) {
        FineLoggerFactory.getLogger().info(tableColumnNamesMessageWithPrefix(tableName, "after"));
    }

    private static String tableColumnNamesMessageWithPrefix(String tableName, String prefix) {
        String names = tableColumnNames(tableName);
        // Turns the {} placeholders into %s for String.format; for example, "before update
        // table:[t], columns: [,a,b]".
        String message = String.format("{} update table:[{}], columns: [{}]".replace("{}", "%s"), prefix, tableName, names);
        return message;
    }

    /**
     * Opens a transaction on "default_ts" only to read the latest table in the spider schema, and
     * always rolls it back. A read failure leaves the array empty and yields an empty name list.
     */
    private static String tableColumnNames(String tableName) {
        ColumnInfo[] columnInfos = new ColumnInfo[0];
        TransactionBI txn = SessionBIImpl.getInstance().begin("default_ts");
        try {
            PolarsTableInfo tableInfo = txn.getLatestDetailTable(Constants.SPIDER_SCHEMA, tableName);
            columnInfos = tableInfo.columns;
        } catch (Exception e) {
            // do nothing
        } finally {
            txn.rollback();
        }
        // The reduce starts from "", so the result begins with a comma: columns a,b give ",a,b",
        // and no columns give "".
        String names = Arrays.stream(columnInfos)
                .map(columnInfo -> columnInfo.name)
                .reduce("", (a, b) -> a + "," + b);
        return names;
    }
}
