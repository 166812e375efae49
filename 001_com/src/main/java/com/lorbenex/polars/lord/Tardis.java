/*
 * Runs table-level data operations for one table space, each inside its own Wormhole transaction
 * that exclusiveHole opens from the Space and then commits or rolls back. Writes and appends turn
 * in-memory blocks into an ETL data flow aimed at the table version read in that transaction. A
 * BOOL accessory column of category DROP_ROW marks dropped rows: createDropRowIndex adds and fills
 * it, updateDropRowIndex ORs new marks into it, removeDropRowIndex drops it, and
 * scanFinalViewTable filters on it. The show and get methods scan either view and print or collect
 * the resulting blocks.
 */
package com.lorbenex.polars.lord;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowBase;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.SimpleRelationTable;
import com.lorbenex.polars.api.TableDataSource;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tardis可以被理解成Space的包装，不持有session。
 * 每个操作都在一个独立的事务中完成，例如写入数据和维护删除行索引列。
 */
public class Tardis {
    /**
     * Holds the same name that the methods below spell out as the literal "__ac_drop_row", so the
     * two must stay equal.
     */
    public static final String DEFAULT_DROP_ROW_COLUMN_NAME = "__ac_drop_row";
    private static final Logger LOGGER = LoggerFactory.getLogger(Tardis.class);
    private final Space space;
    private final String tableSpace;

    public Tardis(Space space, String tableSpace) {
        this.space = space;
        this.tableSpace = tableSpace;
    }

    public void write(String tableName, Block... blocks) {
        this.write(tableName, Destination.Type.WRITE, blocks);
    }

    public void append(String tableName, Block... blocks) {
        this.write(tableName, Destination.Type.APPEND, blocks);
    }

    /**
     * Reads the table info first so that the destination targets the version seen in this
     * transaction. The type selects WRITE or APPEND, and the task runs through syncWrite before
     * exclusiveHole commits.
     */
    private void write(String tableName, Destination.Type type, Block... blocks) {
        this.exclusiveHole(wormhole -> {
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(tableName);
            RelationBuilder etl = RelationBuilder.create(new BlockDataSource(tableName, blocks));
            DataFlow dataFlow = DataFlow.create(Transformation.create(etl.build()), Destination.create(tableName, polarsTableInfo.version, type));
            wormhole.syncWrite(ETLTask.createAutoUnique("tardis_import_block_data_" + tableName, dataFlow));
        });
    }


    /**
     * Stops before touching the table if no column has the DROP_ROW category; the precondition
     * failure reaches exclusiveHole, which rolls back.
     */
    public void removeDropRowIndex(String table) {
        this.exclusiveHole((wormhole) -> {
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            boolean flag = false;

            for (PolarsTableInfo.ColumnCategoryType columnCategoryType : polarsTableInfo.getColumnCategoryTypes()) {
                if (columnCategoryType == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                    flag = true;
                }
            }

            Preconditions.checkArgument(flag, "The table:[%s] not drop row index", polarsTableInfo);
            wormhole.dropColumns(table, "__ac_drop_row");
        });
    }


    /**
     * Refuses when any column is already in the DROP_ROW category, then adds the BOOL accessory
     * column and fills it within the same transaction.
     */
    public void createDropRowIndex(String table) {
        this.exclusiveHole((wormhole) -> {
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);

            for (PolarsTableInfo.ColumnCategoryType columnCategoryType : polarsTableInfo.getColumnCategoryTypes()) {
                Preconditions.checkArgument(columnCategoryType != PolarsTableInfo.ColumnCategoryType.DROP_ROW, "The table:[%s] exist drop row index", polarsTableInfo);
            }

            wormhole.addAccessoryColumn(table, ColumnInfo.column("__ac_drop_row", FieldTypes.createSimplicity(DataTypes.BOOL)), PolarsTableInfo.ColumnCategoryType.DROP_ROW, new String[0]);
            // 只扫描第一列，用来获取每个数据块的行数
            RelationNode query = RelationBuilder.create().scan(new TableDataSource(new SimpleRelationTable(table, ImmutableList.of(polarsTableInfo.columns[0].name), polarsTableInfo.version))).build();
            // Records the row count of each block the scan returns, in order; an empty table
            // yields no counts and so no blocks are written.
            IntList blockSize = new IntArrayList();
            wormhole.query(new QueryTask(query), QueryTaskConfig.newBuilder().build(), (block) -> {
                blockSize.add(block.getRowSize());
            });
            Block[] defaultDrop = new Block[blockSize.size()];

            // Builds one block per scanned block with the same row count, each holding a constant
            // column that repeats one BOOL value that many times. For example, scanned blocks of
            // 1024 and 300 rows give constant blocks of 1024 and 300 rows.
            for (int i = 0; i < blockSize.size(); ++i) {
                defaultDrop[i] = new SimpleBlock(blockSize.getInt(i), BlockMeta.create(new ColumnInfo[]{ColumnInfo.column("_drop_row_data", FieldTypes.createSimplicity(DataTypes.BOOL))}), (new DataColumn[]{new ConstantDataColumn(new ByteArrayDataColumn(new byte[]{0}, 1, DataTypes.BOOL), blockSize.getInt(i))}));
            }

            RelationBuilder builder = RelationBuilder.create(new BlockDataSource(table, defaultDrop));
            // The write names __ac_drop_row as its only target column and uses the version read at
            // the start of this transaction. Its result goes through Utils.syncTask before
            // exclusiveHole commits.
            DataFlowBase defaultData = DataFlow.create(Transformation.create(builder.build()), Destination.create(table, polarsTableInfo.version, Destination.Type.COLUMN_WRITE, new String[]{"__ac_drop_row"}));
            AsyncResult asyncResult = wormhole.write(new ETLTask("tardis_create_drop_row_column" + Ids.runtimeIncreaseId(), defaultData));
            Utils.syncTask(asyncResult);
        });
    }

    /**
     * Opens a fresh Wormhole on every call and applies the callback to it. Any Exception makes it
     * roll back and rethrow the exception wrapped in IllegalStateException. The finally block then
     * commits whenever isClosed() is false, on either path.
     */
    private <T> T exclusiveHole(Function<Wormhole, T> consumer) {
        Wormhole wormhole = this.space.begin(this.tableSpace);

        T result;
        try {
            result = consumer.apply(wormhole);
        } catch (Exception e) {
            wormhole.rollback();
            throw new IllegalStateException(e);
        } finally {
            if (!wormhole.isClosed()) {
                wormhole.commit();
            }

        }

        return result;
    }

    /**
     * Adapts a void callback to the Function form by returning null. Java picks this overload for
     * lambdas whose block body returns nothing, and the Function form for those that return a
     * value, as in the scan and get methods.
     */
    private void exclusiveHole(Consumer<Wormhole> consumer) {
        this.exclusiveHole((wormhole) -> {
            consumer.accept(wormhole);
            return null;
        });
    }

    /**
     * Requires the DROP_ROW column, then rewrites it as the old mark OR filterRow, so marks only
     * accumulate. A row that is already true stays true, and a false row becomes true where
     * filterRow is true. filterRow is evaluated against a scan of the given columns plus
     * __ac_drop_row.
     */
    public void updateDropRowIndex(String table, String[] columns, RowExpression filterRow) {
        this.exclusiveHole((wormhole) -> {
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            boolean flag = false;

            for (PolarsTableInfo.ColumnCategoryType columnCategoryType : polarsTableInfo.getColumnCategoryTypes()) {
                if (columnCategoryType == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                    flag = true;
                    break;
                }
            }

            Preconditions.checkArgument(flag, "The table:[%s] does not exist drop row column", polarsTableInfo);
            List<String> cols = new ArrayList<>(Arrays.asList(columns));
            cols.add("__ac_drop_row");
            RelationBuilder builder = RelationBuilder.create().scan(new TableDataSource(new SimpleRelationTable(table, cols, polarsTableInfo.version)));
            // The first projection puts the old mark at field 0 and the filter result at field 1.
            // The second projection combines them by position into final_drop_data, which the
            // column write below stores back into __ac_drop_row.
            RelationNode node = builder.project(builder.field("__ac_drop_row"), builder.alias(filterRow, "cur_drop_data")).project(builder.alias(builder.call(Operators.OR, builder.field(0), builder.field(1)), "final_drop_data")).build();
            DataFlowBase dataFlow = DataFlow.create(Transformation.create(node), Destination.create(table, polarsTableInfo.version, Destination.Type.COLUMN_WRITE, new String[]{"__ac_drop_row"}));
            AsyncResult asyncResult = wormhole.write(new ETLTask("tardis_drop_row_" + Ids.runtimeIncreaseId(), dataFlow));
            Utils.syncTask(asyncResult);
        });
    }


    /**
     * Reads the table info in its own transaction and returns an unbuilt builder, so that
     * transaction has already committed by the time the caller builds or runs the builder. Without
     * a DROP_ROW column the builder is a plain scan of the columns. Otherwise it adds
     * __ac_drop_row, keeps rows where that column equals false, and projects back to the requested
     * columns in their given order.
     */
    public RelationBuilder scanFinalViewTable(String table, String... columns) {
        return this.exclusiveHole((wormhole) -> {
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            boolean flag = false;
            RelationBuilder builder = RelationBuilder.create();

            for (PolarsTableInfo.ColumnCategoryType columnCategoryType : polarsTableInfo.getColumnCategoryTypes()) {
                if (columnCategoryType == PolarsTableInfo.ColumnCategoryType.DROP_ROW) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                return builder.scan(new TableDataSource(new SimpleRelationTable(table, Arrays.asList(columns), polarsTableInfo.version)));
            } else {
                List<String> cols = new ArrayList<>(Arrays.asList(columns));
                cols.add("__ac_drop_row");
                builder.scan(new TableDataSource(new SimpleRelationTable(table, cols, polarsTableInfo.version)));
                builder.filter(builder.call(Operators.EQUALS, builder.field("__ac_drop_row"), builder.literal(false)));
                RowExpressionInputReference[] rowExpressionInputReferences = new RowExpressionInputReference[columns.length];

                for (int i = 0; i < columns.length; ++i) {
                    rowExpressionInputReferences[i] = builder.field(columns[i]);
                }

                return builder.project(rowExpressionInputReferences);
            }
        });
    }


    /**
     * Scans the named columns at the current table version with no drop-row filter, again in a
     * short transaction of its own.
     */
    public RelationBuilder scanOriginalTable(String table, String... columns) {
        return this.exclusiveHole((wormhole) -> {
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            RelationBuilder builder = RelationBuilder.create();
            return builder.scan(new TableDataSource(new SimpleRelationTable(table, Arrays.asList(columns), polarsTableInfo.version)));
        });
    }

    /**
     * The column list comes from hideAccessoryColumn, so the drop-row column is neither requested
     * nor printed. The call to scanFinalViewTable opens a second, separate Wormhole while this one
     * is still open.
     */
    public void showFinalData(String table, String title) {
        this.exclusiveHole((wormhole) -> {
            // The flag lives in an AtomicBoolean because the lambda cannot reassign a local
            // variable. The title, if any, is printed once before the first block and never when
            // the query yields no blocks.
            AtomicBoolean flag = new AtomicBoolean(true);
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            RelationBuilder builder = this.scanFinalViewTable(table, Arrays.stream(PolarsTableInfo.hideAccessoryColumn(polarsTableInfo).columns).map((columnInfo) -> {
                return columnInfo.name;
            }).toArray(String[]::new));
            wormhole.query(QueryTask.createAutoUnique("tardis_show_final", builder.build()), QueryTaskConfig.newBuilder().build(), (block) -> {
                if (flag.get()) {
                    if (title != null) {
                        System.out.println(title);
                    }

                    flag.set(false);
                }

                System.out.println(FormatPrinter.formatData(block));
            });
        });
    }

    public void showOriginalData(String table, String title) {
        this.exclusiveHole((wormhole) -> {
            AtomicBoolean flag = new AtomicBoolean(true);
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            // Scans the table from its full table info rather than from a column list, and prints
            // the title with a "data info:" prefix.
            RelationBuilder builder = RelationBuilder.create().scan(polarsTableInfo);
            wormhole.query(QueryTask.createAutoUnique("tardis_show_final", builder.build()), QueryTaskConfig.newBuilder().build(), (block) -> {
                if (flag.get()) {
                    if (title != null) {
                        System.out.println("data info:" + title);
                    }

                    flag.set(false);
                }

                System.out.println(FormatPrinter.formatData(block));
            });
        });
    }

    /**
     * Collects every block the query passes to the callback into a list, which the transaction
     * then returns.
     */
    public List<Block> getOriginalData(String table) {
        return this.exclusiveHole((wormhole) -> {
            List<Block> result = new ArrayList<>();
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            RelationBuilder builder = RelationBuilder.create().scan(polarsTableInfo);
            wormhole.query(QueryTask.createAutoUnique("tardis_show_final", builder.build()), QueryTaskConfig.newBuilder().build(), result::add);
            return result;
        });
    }

    public List<Block> getFinalData(String table) {
        return this.exclusiveHole((wormhole) -> {
            List<Block> result = new ArrayList<>();
            PolarsTableInfo polarsTableInfo = wormhole.getPolarsTableInfo(table);
            // Uses the same column selection as showFinalData, including its nested transaction,
            // but collects the blocks instead of printing them.
            RelationBuilder builder = this.scanFinalViewTable(table, Arrays.stream(PolarsTableInfo.hideAccessoryColumn(polarsTableInfo).columns).map((columnInfo) -> {
                return columnInfo.name;
            }).toArray(String[]::new));
            wormhole.query(QueryTask.createAutoUnique("tardis_show_final", builder.build()), QueryTaskConfig.newBuilder().build(), result::add);
            return result;
        });
    }
}
