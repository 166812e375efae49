/*
 * Builds a join cache table that left-joins a root table with one or more right tables and writes
 * it inside a Polars transaction. Callers register right tables with addJoin, may prune them
 * against configured row thresholds with conditionCheck, then call generate. generate has
 * computeRelationNode and scanTable assemble the relation plan; together they accumulate the
 * destination schema in tableInfoBI and the highest source version in latestVersion. It then
 * creates or alters the destination table, writes the data flow, and commits or rolls back.
 * Instances carry mutable state across these calls (joins, tableInfoBI, latestVersion) and are not
 * thread-safe.
 */
package com.solberix.adapt.polars.impl.write.join;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.TableDestination;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.SimpleFieldType;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;
import com.solberix.adapt.polars.impl.write.PolarsSparkUtils;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.polars.spi.WriteResultBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.DSIllegalArgumentException;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.EntityUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class PolarsJoinCacheGenerator {
    public static final String FIELD_SEPARATOR = ".";

    private final String destTableName;
    private final String rootTableName;
    private final String tableSpace = Constants.TABLE_SPACE;
    /**
     * Keyed by right table name; the TreeMap makes joins apply in name order, not in the order
     * they were added.
     */
    private final Map<String, JoinEntryValue> joins = new TreeMap<>();

    private JoinEntity entity;
    private TableInfoBI tableInfoBI;
    private long latestVersion;

    public PolarsJoinCacheGenerator(String destTableName, String rootTable, JoinEntity entity) {
        this.destTableName = destTableName;
        this.rootTableName = rootTable;
        this.entity = entity;
    }

    /**
     * Keeps only ORIGINAL and DROP_ROW columns and copies the remaining table metadata unchanged.
     * Assumes the category array lines up with the columns array by index.
     */
    public static TableInfo hideDateAccessoryColumn(PolarsTableInfo polarsTableInfo) {
        List<ColumnInfo> columnInfoList = new ArrayList<>();
        PolarsTableInfo.ColumnCategoryType[] columnCategoryTypes = polarsTableInfo.getColumnCategoryTypes();

        for (int i = 0; i < polarsTableInfo.columns.length; i++) {
            if (columnCategoryTypes[i] == PolarsTableInfo.ColumnCategoryType.ORIGINAL ||
                    columnCategoryTypes[i] == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                columnInfoList.add(polarsTableInfo.columns[i]);
            }
        }
        return TableInfo.create(polarsTableInfo.tablespace, polarsTableInfo.schemaName,
                polarsTableInfo.name, columnInfoList.toArray(new ColumnInfo[0]), polarsTableInfo.version,
                polarsTableInfo.createTime, polarsTableInfo.tableType, polarsTableInfo.storageType);
    }

    /**
     * Allows one join per right table; a repeated right table throws. Each side's field is
     * qualified with its own table name through joinField.
     */
    public void addJoin(String rightTableName, String leftJoinField, String rightJoinField) {
        if (joins.containsKey(rightTableName)) {
            FineLoggerFactory.getLogger().error("not support multi join for left: {} right: {}", rootTableName, rightTableName);
            throw new DSIllegalArgumentException("not support multi join");
        }
        joins.put(rightTableName, new JoinEntryValue(joinField(rootTableName, leftJoinField), joinField(rightTableName, rightJoinField)));
    }

    /**
     * Returns false without touching joins when the root row count exceeds the configured maximum
     * (-1 disables this check). Otherwise it removes undersized right tables and returns whether
     * any join remains.
     */
    public boolean conditionCheck() {
        PolarsTableOperator operator = PolarsTableOperator.defaultOperator(entity.getRootEntity().getTableSchema());

        long rowsCount = operator.calculateRowCount(rootTableName);
        long maxRow = ClientConfig.INSTANCE.getLong(ClientPropertyKey.GENERATE_POLARS_JOIN_CACHE_LEFT_MAX_ROW);
        if (maxRow != -1 && rowsCount > maxRow) {
            return false;
        }

        //从 joins里删除行数小于阈值的右表
        List<String> rightTables = new ArrayList<>(joins.size());
        // Iterates over a copy of the keys so that removing entries from joins during the loop is
        // safe.
        rightTables.addAll(joins.keySet());

        for (String tableName : rightTables) {
            // A minimum of -1 disables pruning for every right table.
            long minRow = ClientConfig.INSTANCE.getLong(ClientPropertyKey.GENERATE_POLARS_JOIN_CACHE_RIGHT_MIN_ROW);

            if (minRow == -1) {
                continue;
            }
            //获取右表的行数，决定是否剔除join表
            long rowCount = PolarsTableOperator
                    .defaultOperator(entity.getEntities().stream()
                            .filter(tempEntity -> CompareUtils.isEqual(tempEntity.getTableName(), tableName))
                            .findAny().map(Table::getTableSchema).orElse("default_schema")).calculateRowCount(tableName);

            // With a minimum of 100, a right table of 40 rows is dropped from the join and one of
            // 100 rows is kept.
            if (rowCount < minRow) {
                joins.remove(tableName);
            }
        }

        return !joins.isEmpty();
    }

    /**
     * Returns without writing when no joins remain, for example after conditionCheck pruned them
     * all. Any throwable while building or writing rolls back and is rethrown. A write result
     * carrying an error also rolls back, and its error is rethrown wrapped. The dictionary is
     * generated only after the commit.
     */
    public void generate() throws Throwable {
        if (joins.isEmpty()) return;

        FineLoggerFactory.getLogger().info("[polars] generator joinCache table {} start ", destTableName);
        TransactionBI transactionBI = PolarsSpace.create().begin(tableSpace);
        WriteResultBI result;
        try {
            RelationBuilder relationBuilder = RelationBuilder.create();
            computeRelationNode(transactionBI, relationBuilder);
            DataFlowTaskConfig taskConfig = PolarsSparkUtils.config();
            // tableInfoBI is set by computeRelationNode above, so that call must come first.
            TableDestination destination = Destination.create(destTableName, tableInfoBI.version);
            DataFlow dataFlow = DataFlow.create(Transformation.create(relationBuilder.build()), destination);
            ETLTask task = new ETLTask(PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(destTableName, PolarsTaskNameGenerator.BIUpdateType.FULL), dataFlow);

            // Memory capacity is sized by the number of destination columns.
            result = transactionBI.write(task, PolarsLoadUtils.addS3MemoryCapacity(taskConfig, dataFlow.getDestination().getColumnNames().length), destTableName);
        } catch (Throwable e) {
            transactionBI.rollback();
            throw e;
        }
        if (result.throwable.isPresent()) {
            transactionBI.rollback();
            Throwable throwable = result.throwable.get();
            throw new PolarsEngineWrapException(throwable);
        }
        FineLoggerFactory.getLogger().info("[polars] generator joinCache table {} success ", destTableName);

        transactionBI.commit();
        PolarsLoadUtils.generateDic(destTableName, Optional.empty());
    }

    /**
     * If the cache table already exists, it scans that table unprefixed and drops columns whose
     * names start with any right table's name, so joined columns are rebuilt fresh. Otherwise it
     * scans the root table with qualified names. Each right table is then left-joined, and rows
     * are sorted by an auto-increment column to keep the scan order.
     */
    private void computeRelationNode(TransactionBI transactionBI, RelationBuilder builder) {
        TableInfoBI.Builder infoBuilder = TableInfoBI.builder()
                .setSchemaName("default_schema")
                .setTableSpace(tableSpace)
                .setName(destTableName)
                .setStorageType(Constants.STORAGE_TYPE);

        String incrementId = "incrementId";

        PolarsTableOperator polarsTableOperator = PolarsTableOperator.defaultOperator("default_schema");
        boolean alterTable = false;
        if (polarsTableOperator.isTableAvailable(destTableName)) {
            scanTable(transactionBI, destTableName, builder, infoBuilder, joins.keySet(), false);
            alterTable = true;
        } else {
            scanTable(transactionBI, rootTableName, builder, infoBuilder, new HashSet<>(), true);
        }

        List<RowExpression> rowExpressions = new ArrayList<>(builder.fields());
        // incrementId is never added to infoBuilder, so the final projection drops it after it has
        // served the sort.
        rowExpressions.add(builder.alias(builder.call(Operators.AUTO_INCREMENT, builder.literal(1)), incrementId));
        builder.project(rowExpressions);

        for (Map.Entry<String, JoinEntryValue> entry : joins.entrySet()) {
            String right = entry.getKey();
            String leftField = entry.getValue().leftField;
            String rightField = entry.getValue().rightField;
            scanTable(transactionBI, right, builder, infoBuilder, new HashSet<>(), true);
            // A left join keeps every root row, with null right fields when there is no match.
            builder.join(JoinRelType.LEFT, builder.call(Operators.EQUALS, builder.field(1, leftField), builder.field(rightField)));
        }
        builder.sort(builder.call(Operators.ASC_NULL_FIRST, builder.field(incrementId)));
        // latestVersion is the highest version among the scanned tables and is never reset, so it
        // carries over between generate calls on one instance.
        infoBuilder.setVersion(latestVersion);

        tableInfoBI = infoBuilder.build();

        if (alterTable) {
            polarsTableOperator.modifyTableWithoutCommit(transactionBI, destTableName, tableInfoBI);
        } else {
            polarsTableOperator.createTable(tableInfoBI);
        }

        // Projects exactly the columns registered in the table info, in that order, so the written
        // rows match the schema just created or modified.
        List<RowExpression> columnExpressions = new ArrayList<>();
        for (ColumnInfo columnInfo : tableInfoBI.columns) {
            columnExpressions.add(builder.field(columnInfo.name));
        }
        builder.project(columnExpressions);
    }

    /**
     * Raises latestVersion, registers the table scan, then projects each kept column under its
     * original name or its table-qualified name. Each kept column is added to infoBuilder with no
     * layout or index type. A column is skipped when its name starts with any of the given
     * prefixes.
     */
    private void scanTable(TransactionBI transactionBI, String tableName, RelationBuilder builder, TableInfoBI.Builder infoBuilder, Set<String> excludePrefix, boolean needPrefix) {
        TableInfo info = hideDateAccessoryColumn(transactionBI.getLatestDetailTable("default_schema", tableName));
        latestVersion = Math.max(info.version, latestVersion);
        RelationBuilderHelper.scanFinalView(transactionBI, info, "default_schema", builder, tableName);
        List<RowExpression> rowExpressions = new ArrayList<>();
        for (ColumnInfo columnInfo : info.columns) {
            String originField = columnInfo.getName();
            boolean flag = true;
            for (String prefix : excludePrefix) {
                if (originField.startsWith(prefix)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                String field = needPrefix ? joinField(tableName, originField) : originField;
                rowExpressions.add(builder.alias(builder.field(originField), field));
                FieldType fieldType = new SimpleFieldType(columnInfo.getFieldType().getDataType(),
                        columnInfo.getFieldType().getCompressType(), FieldTypes.NONE_LAYOUT_TYPE, FieldTypes.NONE_INDEX_TYPE);
                infoBuilder.column(field, fieldType);
            }
        }
        builder.project(rowExpressions);
    }

    private String joinField(String tableName, String fieldName) {
        return EntityUtils.createFieldIndexName(tableName, fieldName);
    }

    /**
     * Holds the already-qualified left and right join field names for one right table.
     */
    private static class JoinEntryValue {
        String leftField;
        String rightField;

        public JoinEntryValue(String leftField, String rightField) {
            this.leftField = leftField;
            this.rightField = rightField;
        }
    }
}
