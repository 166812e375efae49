/*
 * Builds the Field list a table-backed scan reports for its outputs, attaching column statistics
 * and, for low-cardinality columns, dictionary and index handles. buildOutputFields reads the
 * table metadata once, then fills one array slot per output in tasks on a concurrency-limited IO
 * executor. It awaits those tasks before copying the array. checkAndCreateFieldWithExtraInfo
 * writes its result into that shared array at the task's own index. A statistics decode failure is
 * logged and leaves the statistics null, while a missing column or dictionary binding fails a
 * precondition.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.operator.StatisticUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticVersionException;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.index.ColumnIndexId;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.StoredDictionary;
import com.lorbenex.polars.spi.field.context.StoredIndex;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceUtils.class);

    /**
     * 构建输出字段
     *
     * @param context
     * @param outputs     --> fields
     * @param assignments --> 输出到表列的映射
     * @param snapTable
     * @return
     */
    public static ImmutableList<Field> buildOutputFields(PrimaryContext context, List<VariableReferenceExpression> outputs, Map<VariableReferenceExpression, Column> assignments, SnapTable snapTable) {
        ConcurrentLimitExecutor executor = new ConcurrentLimitExecutor(ExecutorManager.INSTANCE.getIOSlaveExecutor());
        Field[] fields = new Field[outputs.size()];
        //获取table 的元数据
        Optional<SnapTableMetadata> tableBaseMeta = context.getTxn().getSnapTableMetadataManager().getTableBaseMeta(SnapTableIdentity.create(snapTable));
        for (int i = 0; i < fields.length; i++) {
            // Each task writes only fields[finalI], so no two tasks touch the same slot. The
            // lambda needs this effectively final copy of the loop index.
            int finalI = i;
            executor.submit(() -> {
                VariableReferenceExpression expression = outputs.get(finalI);
                //column 的元数据
                Column column = assignments.get(expression);
                ColumnStatistics statistics = null;
                Optional<byte[]> columnStatistic;
                //读取列统计信息
                if (tableBaseMeta.isPresent() && (columnStatistic = StatisticUtils.getColumnStatistic(tableBaseMeta.get(), column)).isPresent()) {
                    try {
                        statistics = StatisticsSerde.deserializeColumnStatistics(new ByteArrayInputStream(columnStatistic.get()));
                    } catch (IOException | StatisticVersionException e) {
                        LOGGER.error(String.format("column %s statistic deserialize error", column.name), e);
                    }
                }
                //字段类型
                FieldType fieldType = column.type;

                // Only low-cardinality stored types get dictionary and index lookup. Any other
                // type gets a Field with the expression's own name and type and no column context.
                if (containsExtra(fieldType)) {
                    checkAndCreateFieldWithExtraInfo(context, fields, finalI, expression, statistics, fieldType, snapTable);
                } else {
                    //直接创建
                    fields[finalI] = new Field(expression.getName(), expression.getFieldType(), statistics, null);
                }
            });
        }
        executor.await();
        return ImmutableList.copyOf(fields);
    }


    private static boolean containsExtra(FieldType fieldType) {
        return FieldTypes.isLowCard(fieldType);
    }


    private static void checkAndCreateFieldWithExtraInfo(PrimaryContext context,
                                                         Field[] fields,
                                                         int idx,
                                                         VariableReferenceExpression output,
                                                         ColumnStatistics statistics,
                                                         FieldType fieldType,
                                                         SnapTable snapTable) {
        //  低基数key是否已经存在字典描述类
        TableSpaceDictionaryCenter dictionaryCenter = context.getTxn().getDictionaryCenter();
        TableSpaceIndexCenter indexCenter = context.getTxn().getIndexCenter();
        // The column is looked up here by the output's name, not through assignments, so the
        // output name must match a table column name.
        Optional<Column> column = snapTable.getColumn(output.getName());
        Preconditions.checkArgument(column.isPresent(), "Table:[%s] not contain column:[%s]", snapTable, output.getName());
        Optional<DictionaryId> dictionaryId = dictionaryCenter.get(context.getTxn(), snapTable, column.get());
        Optional<IndexId> indexId = indexCenter.get(context.getTxn(), snapTable, column.get());
        DataColumnContext cxt = null;
        FieldType type;
        // With a bound dictionary, the type becomes low-card over the output's type, backed by a
        // read-only dictionary store. A bound index also wraps that type as a bitmap index and
        // attaches the column index, and this requires a bitmap-index column type and a COLUMN
        // index id.
        if (dictionaryId.isPresent()) {
            type = FieldTypes.createLowCard(output.getFieldType());
            DataColumnContext.Builder builder = DataColumnContext.builder();
            builder.setDictionaryHandle(new StoredDictionary(dictionaryCenter.getReadOnlyDictionaryStore(), type, dictionaryId.get()));
            if (indexId.isPresent()) {
                Preconditions.checkArgument(FieldTypes.isBitMapIndex(column.get().type), "only support bitmapIndex now");
                type = FieldTypes.createBitMapIndex(type);
                Preconditions.checkArgument(indexId.get().getType() == IndexId.IndexIdType.COLUMN, "indexId type must be ColumnIndexID");
                builder.setIndexHandle(new StoredIndex(indexCenter.getReadOnlyIndexStore(), (ColumnIndexId) indexId.get()));
            }
            cxt = builder.build();
        } else {
            // Without a dictionary, the table's blockIdSquare must be empty, and the field falls
            // back to a simple type built from the stored type's data type.
            Preconditions.checkArgument(snapTable.blockIdSquare.isEmpty(),
                    "Table:[%s] and column:[%s] did not  bind any dictionary id", snapTable, output.getName());
            type = FieldTypes.createSimplicity(fieldType.getDataType());
        }
        fields[idx] = new Field(output.getName(), type, statistics, cxt);
    }

}
