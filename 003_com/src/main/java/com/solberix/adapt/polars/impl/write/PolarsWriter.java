/*
 * Turns a relation and column metadata into a table write inside a transaction owned by the
 * caller. buildUniqueETLTask records the table name and alters the table to the given columns
 * without committing. It also removes the drop-row marker for FULL updates, checks column counts
 * for WRITE and APPEND, and returns an ETLTask aimed at the latest version. submit runs that task
 * on the same transaction, and taskResult attaches a callback to streamed results or rolls back on
 * errors. decorate, submit and taskResult read the tableName field, and only buildUniqueETLTask
 * sets it, so that method must run first.
 */
package com.solberix.adapt.polars.impl.write;

import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.TableDestination;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.client.StreamInfoResult;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * 写表操作
 */
public class PolarsWriter {
    private final String tableSpace;
    private final TransactionBI writeTxn;
    private final String tableSchema;
    /**
     * Mutable; replaced by each buildUniqueETLTask call and read by the later steps on this
     * writer.
     */
    private String tableName;

    public PolarsWriter(TransactionBI writeTxn, String tableSpace, String tableSchema) {
        this.writeTxn = writeTxn;
        this.tableSpace = tableSpace;
        this.tableSchema = tableSchema;
    }

    /**
     * 根据 blockMeta 封装表信息
     *
     * @param blockMeta 列元信息
     * @return 表信息
     */
    private TableInfoBI decorate(BlockMeta blockMeta) {
        // Every column gets NONE_LAYOUT_TYPE and keeps only the data type of its field type, in
        // blockMeta order.
        TableInfoBI.Builder builder = TableInfoBI.builder()
                .setStorageType(Constants.STORAGE_TYPE)
                .setSchemaName(tableSchema)
                .setTableSpace(tableSpace)
                .name(tableName);
        for (int i = 0; i < blockMeta.size(); i++) {
            builder.column(blockMeta.getName(i),
                    blockMeta.getFieldType(i).getDataType(),
                    FieldTypes.NONE_LAYOUT_TYPE);
        }

        return builder.build();
    }


    /**
     * 构建写表的 ETL 任务
     *
     * @param tableName    表名
     * @param biUpdateType 更新类型，全量更新时去掉行删除标记列
     * @param blockMeta    列元信息
     * @param relationNode 关系运算
     * @param writeType    写入类型
     * @return ETL 任务
     */
    public Task buildUniqueETLTask(String tableName,
            PolarsTaskNameGenerator.BIUpdateType biUpdateType,
            BlockMeta blockMeta,
            RelationNode relationNode, Destination.Type writeType) {
        this.tableName = tableName;

        // A false result from the alter rolls back the whole transaction and throws below, so no
        // task is built on an unchanged schema.
        if (alterTable(tableName, blockMeta)) {
            //需要去掉不要的所有行的标记
            if (CompareUtils.isEqual(biUpdateType, PolarsTaskNameGenerator.BIUpdateType.FULL)) {
                //获取最新版本完整的单表信息：列及信息信息；
                PolarsTableInfo latestDetailTable = writeTxn.getLatestDetailTable(tableSchema, tableName);
                // Checked on the table as altered just above; for update types other than FULL the
                // marker column is kept.
                boolean hasDropRow = Arrays.stream(latestDetailTable.getColumnCategoryTypes()).anyMatch(t -> CompareUtils.isEqual(t, PolarsTableInfo.ColumnCategoryType.DROP_ROW));
                if (hasDropRow) {
                    try {
                        // Removes the marker column by name against that version; a failure is
                        // logged and rethrown, leaving rollback to the caller.
                        writeTxn.alterTable(tableSchema, tableName, tableName, new HashMap<>(0),
                                new HashMap<>(0), Arrays.asList(Constants.DEFAULT_DROP_ROW_COLUMN_NAME),
                                new HashMap<>(1), latestDetailTable.version);
                    } catch (Throwable e) {
                        FineLoggerFactory.getLogger().error("delete drop row error", e);
                        throw e;
                    }
                }
            }
            FineLoggerFactory.getLogger().info("create table {} write task ", tableName);
            //获取最新版本的列及信息信息；
            TableInfoBI tableInfo = writeTxn.getLatestTableBI(tableSchema, tableName);
            //写表和追加时校验列数一致
            if (writeType == Destination.Type.WRITE || writeType == Destination.Type.APPEND) {
                // Only counts are compared, not names. A relation with columns a, b against a
                // table with a, b, c fails, and the message lists both name sets, each starting
                // with a comma, as ",a,b".
                Preconditions.checkArgument(relationNode.getColNames().size() == tableInfo.columns.length, "relationNode columns size != tableInfo columns size, relationNode cols %s , tableInfo cols %s.",
                        relationNode.getColNames().stream().reduce("", (a, b) -> a + "," + b),
                        Arrays.stream(tableInfo.columns).map(columnInfo -> columnInfo.name).reduce("", (a, b) -> a + "," + b));
            }
            // The destination takes the table name and version from the re-read info; other write
            // types skip the count check above.
            return new ETLTask(PolarsTaskNameGenerator.INSTANCE.getEtlTaskName(tableName, biUpdateType),
                    DataFlow.create(relationNode, new TableDestination(tableSchema, tableInfo.name, tableInfo.version, writeType)));
        }
        writeTxn.rollback();
        throw new FinePolarsRuntimeException("buildETLTask {} failed " + tableName);

    }

    /**
     * 修改表结构，不提交事务
     *
     * @param tableName 表名
     * @param blockMeta 列元信息
     * @return 是否修改成功
     */
    public boolean alterTable(String tableName, BlockMeta blockMeta) {
        // Does not commit, so the alter stays pending in writeTxn until the caller commits or
        // rolls back; decorate takes the table name from the field, not from this parameter.
        TableInfoBI tableMeta2TableInfo = decorate(blockMeta);
        return PolarsTableOperator.operator(tableSpace, tableSchema).modifyTableWithoutCommit(writeTxn, tableName, tableMeta2TableInfo);
    }

    /**
     * 提交写任务
     *
     * @param task               任务
     * @param dataFlowTaskConfig 任务配置
     * @return 写入结果
     */
    public WriteResultBI submit(Task task, DataFlowTaskConfig dataFlowTaskConfig) {
        // s3任务增加额外usage
        int columnNum = ((ETLTask) task).getDataFlow().getDestination().getColumnNames().length;
        // The cast requires an ETLTask; the destination's column count is passed to
        // addS3MemoryCapacity to adjust the config before writing on writeTxn.
        return writeTxn.write(task, PolarsLoadUtils.addS3MemoryCapacity(dataFlowTaskConfig, columnNum), tableName);
    }

    /**
     * 处理任务结果：流式结果设置回调，错误结果回滚并抛出异常
     *
     * @param result  任务结果
     * @param success 成功回调
     * @return 流式结果
     */
    public StreamInfoResult taskResult(Result result, Consumer<TransactionBI> success) {
        // Streamed results are returned with a callback carrying the table name, the transaction
        // and the success consumer.
        if (result instanceof StreamInfoResult) {
            StreamInfoResult streamInfoResult = (StreamInfoResult) result;
            streamInfoResult.setCallback(new AsyncResultCallBackWithException(tableName, writeTxn, success));
            return streamInfoResult;
        } else if (result instanceof ErrorResult) {
            ErrorResult errorResult = (ErrorResult) result;
            // An error result rolls back writeTxn, then throws with its error stack; get() on an
            // empty Optional would throw NoSuchElementException instead.
            writeTxn.rollback();
            throw new PolarsEngineWrapException(errorResult.getErrorStack().get());
        }
        // Any other result type is rejected without touching the transaction.
        throw new UnsupportedOperationException(String.format("type %s not handle", result.getClass().getSimpleName()));
    }
}
