/*
 * Keeps one replaceable constructor function per kind of table load step, and each accessor
 * applies the current function to the shared extension holder. By default that builds a new
 * instance per call, though several defaults ignore the holder. Defaults come from the Polars
 * classes for full, source, increase, ETL and relation loads, and from the base classes for the
 * rest. Register methods swap a function for all later accessor calls. Two adapter strategies turn
 * a Spark data frame or a row stream into column names, column types and a row iterator, then run
 * them as a full load into the cache database.
 */
package com.solberix.spider.impl.load;

import com.solberix.constant.Type;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.impl.args.FullArgs;
import com.solberix.spider.impl.load.impl.args.WriteDataFrameArgs;
import com.solberix.spider.impl.load.impl.args.WriteRowStreamArgs;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.sparksql.helper.SchemaHelper;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.extension.TableLoadExtensionHolder;
import com.solberix.spider.impl.load.impl.CommitStrategy;
import com.solberix.spider.impl.load.impl.DecrementAndIncreaseStrategy;
import com.solberix.spider.impl.load.impl.DecrementStrategy;
import com.solberix.spider.impl.load.impl.DeleteRelationStrategy;
import com.solberix.spider.impl.load.impl.DeleteTableStrategy;
import com.solberix.spider.impl.load.impl.EtlStrategy;
import com.solberix.spider.impl.load.impl.FinalReleaseStrategy;
import com.solberix.spider.impl.load.impl.FullStrategy;
import com.solberix.spider.impl.load.impl.IncreaseStrategy;
import com.solberix.spider.impl.load.impl.IsTableDataUpdateStrategy;
import com.solberix.spider.impl.load.impl.RelationStrategy;
import com.solberix.spider.impl.load.impl.RollbackStrategy;
import com.solberix.spider.impl.load.impl.SourceStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsEtlStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsFullStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsIncreaseStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsRelationStrategy;
import com.solberix.spider.impl.load.impl.polars.PolarsSourceStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

public final class TableLoadStrategyFactory {
    /**
     * One holder is passed to every strategy function; registerExtension only appends to it, and
     * nothing here removes from it.
     */
    private static final TableLoadExtensionHolder extensionHolder = new TableLoadExtensionHolder();
    /**
     * These lambdas for the full, source and increase steps drop the holder they receive, since
     * the Polars constructors used here take no argument.
     */
    private static Function<TableLoadExtension, FullStrategy> fullStrategyFunction = e -> new PolarsFullStrategy();
    private static Function<TableLoadExtension, SourceStrategy> sourceStrategyFunction = e -> new PolarsSourceStrategy();
    private static Function<TableLoadExtension, IncreaseStrategy> increaseStrategyFunction = e -> new PolarsIncreaseStrategy();
    /**
     * From here on, the default functions pass the holder to the constructor, except the
     * table-data-update check, which ignores it.
     */
    private static Function<TableLoadExtension, DecrementStrategy> decrementStrategyFunction = DecrementStrategy::new;
    private static Function<TableLoadExtension, CommitStrategy> commitStrategyFunction = CommitStrategy::new;
    private static Function<TableLoadExtension, RollbackStrategy> rollbackStrategyFunction = RollbackStrategy::new;
    private static Function<TableLoadExtension, FinalReleaseStrategy> finalReleaseStrategyFunction = FinalReleaseStrategy::new;
    private static Function<TableLoadExtension, IsTableDataUpdateStrategy> isTableDataUpdateStrategyFunction = tableLoadExtension -> new IsTableDataUpdateStrategy();
    private static Function<TableLoadExtension, EtlStrategy> etlStrategyFunction = PolarsEtlStrategy::new;
    private static Function<TableLoadExtension, RelationStrategy> relationStrategyFunction = PolarsRelationStrategy::new;
    private static Function<TableLoadExtension, DeleteTableStrategy> deleteTableStrategyFunction = DeleteTableStrategy::new;
    private static Function<TableLoadExtension, DeleteRelationStrategy> deleteRelationStrategyFunction = DeleteRelationStrategy::new;
    /**
     * The composite looks up decrement() and increase() inside each load call, not once when it is
     * built. So a decrement or increase function registered later is still used, and each load
     * builds fresh instances of both.
     */
    private static Function<TableLoadExtension, DecrementAndIncreaseStrategy> decrementAndIncreaseStrategyFunction =
            e -> new DecrementAndIncreaseStrategy(args -> decrement().load(args), args -> increase().load(args));


    /**
     * Replaces the function for all later full() calls, including those made by writeDataFrame and
     * writeRowStream; instances already handed out are separate objects and keep their behavior.
     */
    public static void registerFullStrategy(Function<TableLoadExtension, FullStrategy> fullStrategyFunction) {
        TableLoadStrategyFactory.fullStrategyFunction = fullStrategyFunction;
    }

    public static void registerSourceStrategy(Function<TableLoadExtension, SourceStrategy> sourceStrategyFunction) {
        TableLoadStrategyFactory.sourceStrategyFunction = sourceStrategyFunction;
    }

    /**
     * Because the default decrement-and-increase composite resolves increase() on every load, this
     * also changes what that composite runs.
     */
    public static void registerIncreaseStrategy(Function<TableLoadExtension, IncreaseStrategy> increaseStrategyFunction) {
        TableLoadStrategyFactory.increaseStrategyFunction = increaseStrategyFunction;
    }

    /**
     * Like registerIncreaseStrategy, this also reaches the default decrement-and-increase
     * composite on its next load.
     */
    public static void registerDecrementStrategy(Function<TableLoadExtension, DecrementStrategy> decrementStrategyFunction) {
        TableLoadStrategyFactory.decrementStrategyFunction = decrementStrategyFunction;
    }

    public static void registerCommitStrategy(Function<TableLoadExtension, CommitStrategy> commitStrategyFunction) {
        TableLoadStrategyFactory.commitStrategyFunction = commitStrategyFunction;
    }

    public static void registerRollbackStrategy(Function<TableLoadExtension, RollbackStrategy> rollbackStrategyFunction) {
        TableLoadStrategyFactory.rollbackStrategyFunction = rollbackStrategyFunction;
    }

    public static void registerFinalReleaseStrategy(Function<TableLoadExtension, FinalReleaseStrategy> finalReleaseStrategyFunction) {
        TableLoadStrategyFactory.finalReleaseStrategyFunction = finalReleaseStrategyFunction;
    }

    public static void registerIsTableDataUpdateStrategy(Function<TableLoadExtension, IsTableDataUpdateStrategy> isTableDataUpdateStrategyFunction) {
        TableLoadStrategyFactory.isTableDataUpdateStrategyFunction = isTableDataUpdateStrategyFunction;
    }

    public static void registerEtlStrategy(Function<TableLoadExtension, EtlStrategy> etlStrategyFunction) {
        TableLoadStrategyFactory.etlStrategyFunction = etlStrategyFunction;
    }

    public static void registerRelationStrategy(Function<TableLoadExtension, RelationStrategy> relationStrategyFunction) {
        TableLoadStrategyFactory.relationStrategyFunction = relationStrategyFunction;
    }

    public static void registerDeleteTableStrategy(Function<TableLoadExtension, DeleteTableStrategy> deleteTableStrategyFunction) {
        TableLoadStrategyFactory.deleteTableStrategyFunction = deleteTableStrategyFunction;
    }

    public static void registerDeleteRelationStrategy(Function<TableLoadExtension, DeleteRelationStrategy> deleteRelationStrategyFunction) {
        TableLoadStrategyFactory.deleteRelationStrategyFunction = deleteRelationStrategyFunction;
    }

    public static void registerDecrementAndIncrementStrategy(Function<TableLoadExtension, DecrementAndIncreaseStrategy> decrementAndIncreaseStrategyFunction) {
        TableLoadStrategyFactory.decrementAndIncreaseStrategyFunction = decrementAndIncreaseStrategyFunction;
    }

    /**
     * Appends to the shared holder, so a duplicate registration makes that extension run once per
     * registration, in registration order.
     */
    public static void registerExtension(TableLoadExtension extension) {
        extensionHolder.registerExtension(extension);
    }

    /**
     * Writes a Spark data frame into the table of the cache database as a full load, in the Spark
     * job group of the task id (so cancelling that group stops it), and waits for the load.
     */
    public static TableLoadStrategy<WriteDataFrameArgs, LoadResultInfo> writeDataFrameStrategy() {
        // Each call yields a method reference that delegates every load to writeDataFrame.
        return TableLoadStrategyFactory::writeDataFrame;
    }

    private static LoadResultInfo writeDataFrame(WriteDataFrameArgs args) {
        Dataset<Row> frame = args.getDataFrame();
        // Names and types follow the schema's field order, which must match the positional order
        // in which getRow copies values below.
        StructField[] fields = frame.schema().fields();
        List<String> names = new ArrayList<>(fields.length);
        List<Type> types = new ArrayList<>(fields.length);
        for (StructField field : fields) {
            names.add(field.name());
            // SchemaHelper maps each Spark field to the engine's Type; the row values themselves
            // are passed on unconverted.
            types.add(SchemaHelper.convertType(field));
        }
        // Spark keeps the job group as a property of the calling thread, so it must be set here,
        // before toLocalIterator runs jobs on this thread. Passing true lets a cancel interrupt
        // running tasks.
        frame.sparkSession().sparkContext().setJobGroup(args.getTaskId(), "save " + args.getTableName(), true);
        // toLocalIterator brings the result to the driver one partition at a time instead of
        // collecting it whole, with Spark jobs running as the iterator advances.
        Iterator<Row> sparkRows = frame.toLocalIterator();
        // Adapts Spark's iterator to the pull interface: next advances and caches a row, getRow
        // reads the cached one, and open and close have nothing to do.
        RowIterator rows = new RowIterator() {
            private Row current;

            @Override
            public void open() {
            }

            @Override
            public boolean next() {
                // At the end current is reset to null, so getRow is only valid after next has
                // returned true.
                if (!sparkRows.hasNext()) {
                    current = null;
                    return false;
                }
                current = sparkRows.next();
                return true;
            }

            @Override
            public Object[] getRow() {
                // A new array is built per call. For example, a row (1, "a") gives [1, "a"]
                // holding Spark's own Java values by position.
                Object[] values = new Object[current.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = current.get(i);
                }
                return values;
            }

            @Override
            public void close() {
            }
        };
        // The target is the cache database named by ExecuteContext plus the caller's table name,
        // with column names and types paired by position.
        FullArgs fullArgs = new FullArgs(rows, new TableTypeInfo(names, types), ExecuteContext.getCacheDBName(), args.getTableName(), 1);
        // full() is resolved at this call, so a registered full function applies; only the first
        // part of the load's return is unwrapped and handed back.
        return full().load(fullArgs).getFirst().get();
    }

    /**
     * Writes a row stream into the table of the cache database as a full load with the stream's
     * columns, and waits for the load. The stream ends at its first null row and is closed with the
     * load.
     */
    public static TableLoadStrategy<WriteRowStreamArgs, LoadResultInfo> writeRowStreamStrategy() {
        return TableLoadStrategyFactory::writeRowStream;
    }

    private static LoadResultInfo writeRowStream(WriteRowStreamArgs args) {
        RowStream stream = args.getRowStream();
        // Column names and types come straight from the stream's column list, in its order, so
        // each row array lines up with them by position.
        List<ColumnInfo> columns = stream.getColumnList();
        List<String> names = new ArrayList<>(columns.size());
        List<Type> types = new ArrayList<>(columns.size());
        for (ColumnInfo column : columns) {
            names.add(column.getName());
            types.add(column.getType());
        }
        // Unlike the Spark adapter, getRow returns the stream's own array without copying, and
        // close passes through to the stream.
        RowIterator rows = new RowIterator() {
            private Object[] current;

            @Override
            public void open() {
            }

            @Override
            public boolean next() {
                // After the stream yields null, current stays null, so a later getRow also returns
                // null.
                current = stream.getRow();
                return current != null;
            }

            @Override
            public Object[] getRow() {
                return current;
            }

            @Override
            public void close() {
                // The stream is closed only if the full strategy calls close on this iterator.
                stream.close();
            }
        };
        FullArgs fullArgs = new FullArgs(rows, new TableTypeInfo(names, types), ExecuteContext.getCacheDBName(), args.getTableName(), 1);
        // Same hand-off as writeDataFrame: the current full strategy runs, and only the first part
        // of its result is unwrapped.
        return full().load(fullArgs).getFirst().get();
    }

    /**
     * Applies whatever function is registered at the moment of the call; with the default, each
     * call gives a new PolarsFullStrategy.
     */
    public static FullStrategy full() {
        return fullStrategyFunction.apply(extensionHolder);
    }

    /**
     * The default decrement-and-increase composite also calls this on every load.
     */
    public static IncreaseStrategy increase() {
        return increaseStrategyFunction.apply(extensionHolder);
    }

    /**
     * The default decrement-and-increase composite also calls this on every load.
     */
    public static DecrementStrategy decrement() {
        return decrementStrategyFunction.apply(extensionHolder);
    }

    public static SourceStrategy source() {
        return sourceStrategyFunction.apply(extensionHolder);
    }

    public static RelationStrategy relation() {
        return relationStrategyFunction.apply(extensionHolder);
    }

    public static EtlStrategy etl() {
        return etlStrategyFunction.apply(extensionHolder);
    }

    public static CommitStrategy commit() {
        return commitStrategyFunction.apply(extensionHolder);
    }

    public static RollbackStrategy rollback() {
        return rollbackStrategyFunction.apply(extensionHolder);
    }

    public static FinalReleaseStrategy release() {
        return finalReleaseStrategyFunction.apply(extensionHolder);
    }

    public static DeleteTableStrategy deleteTable() {
        return deleteTableStrategyFunction.apply(extensionHolder);
    }

    public static DeleteRelationStrategy deleteRelationStrategy() {
        return deleteRelationStrategyFunction.apply(extensionHolder);
    }

    public static IsTableDataUpdateStrategy isTableDataUpdateStrategy() {
        return isTableDataUpdateStrategyFunction.apply(extensionHolder);
    }

    /**
     * With the default function, the composite's two steps are looked up again on each of its
     * loads, not here.
     */
    public static DecrementAndIncreaseStrategy decrementAndIncreaseStrategy() {
        return decrementAndIncreaseStrategyFunction.apply(extensionHolder);
    }

    /**
     * Only static members, so no instance is ever made.
     */
    private TableLoadStrategyFactory() {
    }
}
