/*
 * Static factories that build command statement objects for data flows, queries, analysis,
 * schemas, table spaces, resource spaces, metadata, block ids and table changes. Most methods pass
 * their arguments straight to a constructor. The ones that need care fill in defaults: empty maps
 * and lists for unused parts of an alter, the version taken from a SnapTable, or Long.MAX_VALUE
 * with an operation type for metadata. Every alter helper ends in AlterTableStatement, which takes
 * new columns keyed by position, accessory columns keyed by position, names to drop, a rename map
 * and the version the change depends on. No state is kept between calls.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.etl.DataFlow;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.etl.SimpleDataFlow;
import com.lorbenex.polars.etl.Transformation;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用来快速获得语句示例的类方法
 */
public class Statements {

    private static final Logger LOGGER = LoggerFactory.getLogger(Statements.class);

    /**
     * Wraps the plan in a Transformation and sends its output to a cover destination for the
     * table. createAppendDataFlow differs only in using an append destination.
     */
    public static DataFlowStatement createDataFlow(@NotNull PlanNode root, @NotNull SnapTable table) {
        return new DataFlowStatement(
                new SimpleDataFlow(new Transformation(root), Destination.createCover(table))
        );
    }

    public static DataFlowStatement createDataFlow(@NotNull DataFlow dataFlow) {
        return new DataFlowStatement(
                dataFlow
        );
    }

    /**
     * Starts with an empty Properties; use createSchemaStatement to pass properties.
     */
    public static CreateSchemaStatement createSchema(String tableSpace, String schemaName, String schemaType) {
        return new CreateSchemaStatement(tableSpace, schemaName, schemaType, new Properties());
    }

    public static UnloadSchemaStatement unloadSchema(String tableSpace, String schemaName) {
        return new UnloadSchemaStatement(tableSpace, schemaName);
    }

    /**
     * The parameter order differs from the constructor: the target table space is passed first and
     * the source second. Swapping the arguments here would move the schema the wrong way.
     */
    public static LoadSchemaStatement loadSchema(String fromTableSpace, String schemaName, String toTableSpace) {
        return new LoadSchemaStatement(toTableSpace, fromTableSpace, schemaName);
    }

    /**
     * Shorthand for addFutureTableDataMeta with the WRITE operation type; addWritingColumnMeta
     * does the same for a single column.
     */
    public static AddSnapTableMetaStatement addWritingTableDataMeta(String tableSpace, @NotNull String schemaName, String table, Metadata.MetaKey key, byte[] value) {
        return addFutureTableDataMeta(tableSpace, schemaName, table, DDLSupport.TableOperationType.WRITE, key, value);
    }

    public static AddSnapTableMetaStatement addWritingColumnMeta(String tableSpace, @NotNull String schemaName, String table, String column, Metadata.MetaKey key, byte[] value) {
        return addFutureColumnMeta(tableSpace, schemaName, table, DDLSupport.TableOperationType.WRITE, column, key, value);
    }

    /**
     * The future variants pass Long.MAX_VALUE as the version together with an operation type,
     * while the versioned variants below pass the caller's version and a null type. Table-level
     * entries go in the first map and column-level entries in the second, keyed by column name.
     * Each builder fills one of the two and leaves the other empty.
     */
    public static AddSnapTableMetaStatement addFutureTableDataMeta(String tableSpace, String schemaName, String table, DDLSupport.TableOperationType type, Metadata.MetaKey key, byte[] value) {
        return new AddSnapTableMetaStatement(tableSpace, schemaName, table, Long.MAX_VALUE, type, ImmutableMap.of(key, value), ImmutableMap.of());
    }

    public static DeleteSnapTableMetaStatement deleteFutureTableDataMeta(String tableSpace, String schemaName, String table, DDLSupport.TableOperationType type, Metadata.MetaKey key) {
        return new DeleteSnapTableMetaStatement(tableSpace, schemaName, table, Long.MAX_VALUE, type, ImmutableSet.of(key), ImmutableMap.of());
    }

    public static AddSnapTableMetaStatement addFutureColumnMeta(String tableSpace, String schemaName, String table, DDLSupport.TableOperationType type, String column, Metadata.MetaKey key, byte[] value) {
        return new AddSnapTableMetaStatement(tableSpace, schemaName, table, Long.MAX_VALUE, type, ImmutableMap.of(), ImmutableMap.of(column, ImmutableMap.of(key, value)));
    }

    public static AddSnapTableMetaStatement addTableDataMeta(String tableSpace, String schemaName, String table, long version, Metadata.MetaKey key, byte[] value) {
        return new AddSnapTableMetaStatement(tableSpace, schemaName, table, version, null, ImmutableMap.of(key, value), ImmutableMap.of());
    }

    public static AddSnapTableMetaStatement addColumnMeta(String tableSpace, String schemaName, String table, long version, String column, Metadata.MetaKey key, byte[] value) {
        return new AddSnapTableMetaStatement(tableSpace, schemaName, table, version, null, ImmutableMap.of(), ImmutableMap.of(column, ImmutableMap.of(key, value)));
    }

    public static DeleteSnapTableMetaStatement deleteTableDataMeta(String tableSpace, String schemaName, String table, long version, Metadata.MetaKey key) {
        return new DeleteSnapTableMetaStatement(tableSpace, schemaName, table, version, null, ImmutableSet.of(key), ImmutableMap.of());
    }

    /**
     * Delete variants take sets of keys instead of key-value maps; for a column, the key set sits
     * under the column name.
     */
    public static DeleteSnapTableMetaStatement deleteColumnMeta(String tableSpace, String schemaName, String table, long version, String column, Metadata.MetaKey key) {
        return new DeleteSnapTableMetaStatement(tableSpace, schemaName, table, version, null, ImmutableSet.of(), ImmutableMap.of(column, ImmutableSet.of(key)));
    }

    public static DataFlowStatement createDataFlow(String taskName, String taskDetail, DataFlow dataFlow, DataFlowStatement.DataFlowConfig config) {
        return new DataFlowStatement(taskName, taskDetail, dataFlow, config);
    }

    public static DataFlowStatement createDataFlow(String table, DataFlow dataFlow, Job task, DataFlowStatement.DataFlowConfig config) {
        return new DataFlowStatement(table, dataFlow, task, config);
    }

    public static DataFlowStatement createDataFlow(DataFlow dataFlow, Job task, DataFlowStatement.DataFlowConfig config) {
        return new DataFlowStatement(dataFlow, task, config);
    }

    public static SnapTableUpdateVersionStatement createSnapTableUpdateVersion(@NotNull String tableSpace, @NotNull String schemaName,
                                                                               @NotNull String tableName, @NotNull String uuid) {
        return new SnapTableUpdateVersionStatement(tableSpace, schemaName, tableName, uuid);
    }

    public static CreateTableStatement createTableStatement(@NotNull String schemaName, @NotNull SnapTable snapTableDefinition, boolean ifExistsClause) {
        return new CreateTableStatement(schemaName, snapTableDefinition, ifExistsClause);
    }

    /**
     * Copies every entry of the map into a new Properties, so later changes to the caller's map do
     * not reach the statement.
     */
    public static CreateSchemaStatement createSchemaStatement(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String schemaType, @NotNull Map<String, String> properties) {
        Properties props = new Properties();
        props.putAll(properties);
        return new CreateSchemaStatement(tableSpace, schemaName, schemaType, props);
    }

    @VisibleForTesting
    public static DataFlowStatement createAppendDataFlow(@NotNull PlanNode root, @NotNull SnapTable table) {
        return new DataFlowStatement(
                new SimpleDataFlow(new Transformation(root), Destination.createAppend(table))
        );
    }

    /**
     * The analyze overloads differ only in whether a query plan and a task name and detail are
     * passed on; colNames is handed over as given.
     */
    public static AnalyzeTableStatement createAnalyze(SnapTable table, List<String> colNames) {
        return new AnalyzeTableStatement(table, colNames);
    }

    public static AnalyzeTableStatement createAnalyze(SnapTable table, List<String> colNames, PlanNode query) {
        return new AnalyzeTableStatement(table, colNames, query);
    }

    public static AnalyzeTableStatement createAnalyze(SnapTable table, List<String> colNames, String taskName, String taskDetail) {
        return new AnalyzeTableStatement(table, colNames, taskName, taskDetail);
    }

    public static AnalyzeTableStatement createAnalyze(SnapTable table, List<String> colNames, PlanNode query, String taskName, String taskDetail) {
        return new AnalyzeTableStatement(table, colNames, query, taskName, taskDetail);
    }

    public static DescribeTableStatement createDescribeTable(SnapTable table, List<String> colNames, boolean extended) {
        return new DescribeTableStatement(table, colNames, extended);
    }

    public static ExplainQueryStatement createExplainQuery(String tableSpace, PlanNode query) {
        return new ExplainQueryStatement(tableSpace, query);
    }

    /**
     * The task name becomes taskName + "_" + Ids.runtimeIdFromStartup(), so "report" turns into
     * "report_" followed by that id. The boolean true is passed as the last constructor argument.
     */
    public static QueryStatement createQueryAutoUniqueTaskName(String taskName, @NotNull PlanNode root, @NotNull String tableSpace) {
        return new QueryStatement(tableSpace, root, taskName + "_" + Ids.runtimeIdFromStartup(), true);
    }

    /**
     * The suffixed name goes in the task-name slot, and the plain taskName goes in the slot that
     * createQuery uses for the task detail.
     */
    public static QueryStatement createQueryAutoUniqueTaskName(String taskName, @NotNull PlanNode root, @NotNull String tableSpace, @NotNull QueryStatement.QueryConfig queryConfig) {
        return new QueryStatement(tableSpace, root, taskName + "_" + Ids.runtimeIdFromStartup(), taskName, queryConfig);
    }

    public static QueryStatement createQuery(String taskName, String taskDetail, @NotNull PlanNode root, @NotNull String tableSpace, QueryStatement.QueryConfig queryConfig) {
        return new QueryStatement(tableSpace, root, taskName, taskDetail, queryConfig);
    }

    /**
     * Unlike the other query builders, takes an existing Job in place of task name strings.
     */
    public static QueryStatement createQuery(String tableSpace, Job queryTask, PlanNode rootOp, QueryStatement.QueryConfig config) {
        return new QueryStatement(tableSpace, queryTask, rootOp, config);
    }

    public static AlterTableStatement createAlterTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String oldTable,
                                                       @NotNull String newTable, @NotNull Map<Integer, Column> newColumns, @NotNull List<String> dropColumns,
                                                       @NotNull Map<String, String> modifyColumnName, long dependVersion) {
        // Delegates to the full overload with an empty mutable map for accessory columns.
        return createAlterTable(tableSpace, schemaName, oldTable, newTable, newColumns, new HashMap<>(), dropColumns, modifyColumnName, dependVersion);
    }

    /**
     * Finds the column's index in getFlatColumns by equality, drops the column by name, and
     * re-adds a column of the same name with the new type at that index. For flat columns [a, b,
     * c] and oldColumn b, the result holds new columns {1: b with newType} and drop list [b]. If
     * no flat column equals the one looked up, pos stays 0. The new table name is empty and the
     * table's own version is passed on.
     */
    public static AlterTableStatement createAlterColumnType(@NotNull String schemaName, @NotNull SnapTable oldTable, String oldColumn, FieldType newType) {
        Column onjColumn = oldTable.getColumn(oldColumn).get();
        Column[] columns = oldTable.getFlatColumns();
        int pos = 0;
        for (int i = 0; i < columns.length; i++) {
            if (onjColumn.equals(columns[i])) {
                pos = i;
                break;
            }
        }
        return createAlterTable(
                oldTable.tablespace, schemaName, oldTable.name, "",
                ImmutableMap.of(pos, Column.column(oldColumn, newType)),
                new HashMap<>(),
                ImmutableList.of(oldColumn),
                new HashMap<>(), oldTable.version
        );
    }

    /**
     * Fills only the rename map, keyed by the name of the column the table returns for oldColumn;
     * no columns are added or dropped.
     */
    public static AlterTableStatement createAlterColumnName(@NotNull String schemaName, @NotNull SnapTable oldTable, String oldColumn, String newColumn) {
        Column onjColumn = oldTable.getColumn(oldColumn).get();
        return createAlterTable(
                oldTable.tablespace, schemaName, oldTable.name, "",
                ImmutableMap.of(),
                new HashMap<>(),
                ImmutableList.of(),
                ImmutableMap.of(onjColumn.name, newColumn),
                oldTable.version
        );
    }

    public static AlterTableStatement createAlterTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String oldTable,
                                                       @NotNull String newTable, Map<Integer, Column> newColumns,
                                                       Map<Integer, AccessoryColumn.AccessoryColumnDesc> newAccessoryColumns, List<String> dropColumns,
                                                       Map<String, String> modifyColumnName, long dependVersion) {
        return new AlterTableStatement(tableSpace, schemaName, oldTable, newTable, newColumns, newAccessoryColumns, dropColumns, modifyColumnName, dependVersion);
    }

    /**
     * The accessory map, drop list and rename map are all new empty collections, and the new table
     * name is empty.
     */
    public static AlterTableStatement createAlterTableAddColumn(@NotNull String tableSpace, @NotNull String schemaName,
                                                                @NotNull String oldTable, @NotNull Map<Integer, Column> newColumns, long dependVersion) {
        return new AlterTableStatement(tableSpace, schemaName,
                oldTable, "",
                newColumns,
                new HashMap<>(), new ArrayList<>(), new HashMap<>(), dependVersion);
    }

    /**
     * Renames only; the tablespace and dependency version come from oldTable.
     */
    public static AlterTableStatement createAlterTableName(@NotNull String schemaName, @NotNull SnapTable oldTable,
                                                           @NotNull String newTableName) {
        return new AlterTableStatement(oldTable.tablespace, schemaName,
                oldTable.name, newTableName,
                new HashMap<>(),
                new HashMap<>(), new ArrayList<>(), new HashMap<>(), oldTable.version);
    }

    /**
     * Columns whose type actually changes are dropped and re-inserted at the same position with the new type.
     */
    public static AlterTableStatement createChangeTableColumnType(@NotNull String tableSpace, @NotNull String schemaName,
                                                                  @NotNull SnapTable oldTable, @NotNull Map<String, FieldType> alterTypes, long dependVersion) {
        // Walks originColumns, not the flat columns used by createAlterColumnType, so positions
        // are indexes into originColumns. Entries of alterTypes that name no column are ignored,
        // as are entries whose type equals the current type; if nothing changes, both the
        // new-column map and the drop list are empty. Example: columns [id, v] with v of type A
        // and alterTypes {v: B, w: A}, where B differs from A, yield new columns {1: v of type B}
        // and drop list [v]. The tableSpace and dependVersion arguments are used rather than
        // values from oldTable.
        Column[] columns = oldTable.originColumns;
        Map<Integer, Column> newColumns = new HashMap<>();
        List<String> dropColumns = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            if (alterTypes.containsKey(column.name)) {
                FieldType type = alterTypes.get(column.name);
                if (!column.type.equals(type)) {
                    newColumns.put(i, Column.column(column.name, type));
                    dropColumns.add(column.name);
                }
            }
        }
        return new AlterTableStatement(tableSpace, schemaName,
                oldTable.name, "",
                newColumns,
                new HashMap<>(),
                dropColumns, new HashMap<>(), dependVersion);
    }

    /**
     * The varargs names are copied into a list in the order given; with no arguments the drop list
     * is empty.
     */
    public static AlterTableStatement createDropColumnStatement(@NotNull String schemaName, @NotNull SnapTable oldTable, String... dropColumns) {
        return new AlterTableStatement(oldTable.tablespace, schemaName,
                oldTable.name, "",
                new HashMap<>(),
                new HashMap<>(),
                Arrays.stream(dropColumns).collect(Collectors.toList()),
                new HashMap<>(),
                oldTable.version);
    }

    public static AlterTableStatement createAppendColumnStatement(@NotNull String schemaName, @NotNull SnapTable oldTable, Column... newColumns) {
        // New columns get consecutive positions starting at the current originColumns length, in
        // argument order. With 3 existing columns, appending x and y gives {3: x, 4: y}.
        int size = oldTable.originColumns.length;
        Map<Integer, Column> insertColumns = new HashMap<>();
        for (Column column : newColumns) {
            insertColumns.put(size++, column);
        }
        return new AlterTableStatement(oldTable.tablespace, schemaName,
                oldTable.name, "",
                insertColumns,
                new HashMap<>(),
                new ArrayList<>(),
                new HashMap<>(),
                oldTable.version);
    }

    public static AlterTableStatement createAddColumnStatement(@NotNull String schemaName, @NotNull SnapTable oldTable, Column[] columns, int[] positions) {
        // Requires one position per column, or Preconditions.checkArgument rejects the call. Pairs
        // are stored by position, so a repeated position keeps only the last column given for it.
        Preconditions.checkArgument(columns.length == positions.length);
        Map<Integer, Column> insertColumns = new HashMap<>();

        int size = columns.length;
        for (int i = 0; i < size; i++) {
            insertColumns.put(positions[i], columns[i]);
        }
        return new AlterTableStatement(oldTable.tablespace, schemaName,
                oldTable.name, "",
                insertColumns,
                new HashMap<>(),
                new ArrayList<>(),
                new HashMap<>(),
                oldTable.version);
    }

    /**
     * Both auto statements use the AUTO data-version mode; this one targets a WRITE destination
     * and createAutoModifyStatement an APPEND one.
     */
    public static PrepareTableBlockStatement createAutoOverlapStatement(String tableSpace, @NotNull String schemaName, String table, Column[] columns) {
        return new PrepareTableBlockStatement(tableSpace, schemaName, table, columns, Destination.Type.WRITE, TransactionTableStatus.DataVersionMode.AUTO);
    }

    public static PrepareTableBlockStatement createAutoModifyStatement(String tableSpace, @NotNull String schemaName, String table, Column[] columns) {
        return new PrepareTableBlockStatement(tableSpace, schemaName, table, columns, Destination.Type.APPEND, TransactionTableStatus.DataVersionMode.AUTO);
    }

    /**
     * Puts the single accessory column under position key -1 and leaves columns, drops and renames
     * empty. Here the table comes before the schema name, unlike createAddAccessoryStatement.
     */
    public static AlterTableStatement createAppendAccessoryStatement(@NotNull SnapTable oldTable, @NotNull String schemaName, AccessoryColumn.AccessoryColumnDesc newColumn) {
        return new AlterTableStatement(oldTable.tablespace, schemaName, oldTable.name, "", new HashMap<>(),
                ImmutableMap.of(-1, newColumn), new ArrayList<>(),
                new HashMap<>(),
                oldTable.version);
    }

    public static AlterTableStatement createAddAccessoryStatement(@NotNull String schemaName, @NotNull SnapTable oldTable, AccessoryColumn.AccessoryColumnDesc[] columns, int[] positions) {
        // Same pairing rule as createAddColumnStatement: the lengths must match, and a repeated
        // position keeps the last descriptor.
        Preconditions.checkArgument(columns.length == positions.length);
        Map<Integer, AccessoryColumn.AccessoryColumnDesc> insertColumns = new HashMap<>();

        int size = columns.length;
        for (int i = 0; i < size; i++) {
            insertColumns.put(positions[i], columns[i]);
        }
        return new AlterTableStatement(oldTable.tablespace, schemaName,
                oldTable.name, "",
                new HashMap<>(),
                insertColumns,
                new ArrayList<>(),
                new HashMap<>(),
                oldTable.version);
    }

    public static DropTableStatement dropTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String tableName) {
        // Always passes true as the final flag.
        return new DropTableStatement(tableSpace, schemaName, tableName, true);
    }

    public static DropSchemaStatement dropSchema(@NotNull String tableSpace, @NotNull String schemaName) {
        return new DropSchemaStatement(tableSpace, schemaName);
    }

    /**
     * Takes a position argument. dropAllBlockIds uses the constructor without one, and so does
     * createDropColumnBlocks, which builds the same statement.
     */
    public static DropBlockIdsStatement dropBlockIds(@NotNull String tableSpace, @NotNull String schemaName, String table, String[] columnName, int pos) {
        return new DropBlockIdsStatement(tableSpace, schemaName, table, columnName, pos);
    }

    public static DropBlockIdsStatement dropAllBlockIds(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String table, @NotNull String[] columnName) {
        return new DropBlockIdsStatement(tableSpace, schemaName, table, columnName);
    }

    /**
     * Takes the version from definitionTable and turns safety mode on; the other overload lets the
     * caller choose both.
     */
    public static DropSnapTableStatement dropSnapTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String tableName, @NotNull SnapTable definitionTable) {
        return new DropSnapTableStatement(tableSpace, schemaName, tableName, definitionTable.version, true);
    }

    public static DropSnapTableStatement dropSnapTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String tableName, @NotNull long version, boolean safetyMode) {
        return new DropSnapTableStatement(tableSpace, schemaName, tableName, version, safetyMode);
    }

    public static CreateTableSpaceStatement createTableSpaceStatement(String tableSpace, SpaceType type) {
        // Both table-space overloads use a single "localhost" host set and the same fixed values;
        // the one-argument form fixes the space type to NORMAL.
        return new CreateTableSpaceStatement(tableSpace, Collections.singleton("localhost"), "localhost", 1, 0, 0L, type);
    }

    public static CreateResourceSpaceStatement createResourceSpaceStatement(String resourceName, long memoryCapacity, long createTimestamp, int taskSize) {
        // Supplies a fresh random identifier from UUID.randomUUID for the statement.
        return createResourceSpaceStatement(resourceName, memoryCapacity, createTimestamp, taskSize, UUID.randomUUID());
    }

    public static CreateResourceSpaceStatement createResourceSpaceStatement(String resourceName, long memoryCapacity, long createTimestamp, int taskSize, String uuid) {
        return new CreateResourceSpaceStatement(resourceName, memoryCapacity, createTimestamp, taskSize, uuid);
    }

    public static DropResourceSpaceStatement dropResourceSpaceStatement(String resourceName) {
        return new DropResourceSpaceStatement(resourceName);
    }

    public static CreateTableSpaceStatement createTableSpaceStatement(String tableSpace) {
        return new CreateTableSpaceStatement(tableSpace, Collections.singleton("localhost"), "localhost", 1, 0, 0L, SpaceType.NORMAL);
    }

    public static DropBlockIdsStatement createDropColumnBlocks(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String table, @NotNull String[] columnName) {
        return new DropBlockIdsStatement(tableSpace, schemaName, table, columnName);
    }

    /**
     * Passes the names straight through; unbindTable below takes only fatherTable as the table to
     * unbind.
     */
    public static BindTableStatement bindTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String tableName, @NotNull String fatherTable) {
        return new BindTableStatement(tableSpace, schemaName, tableName, fatherTable);
    }

    public static UnbindTableStatement unbindTable(@NotNull String tableSpace, @NotNull String schemaName, @NotNull String fatherTable) {
        return new UnbindTableStatement(tableSpace, schemaName, fatherTable);
    }
}
