/*
 * Walks an ExecutionTask's original plan and registers each supported data source as a Spark
 * temporary view, so Spark SQL can query it by name. RegisterVisitor recurses through each
 * PlanNode's sources. A PolarsTableSource is loaded through the Polars table data source with
 * transaction, task and resource options. An IteratorDataSource is either turned into an in-memory
 * DataFrame or exposed through PolarsIteratorSource after its block iterator is registered under
 * its key, and a common table expression is walked into its own plan. View names come from
 * tableViewMapping and fall back to the source's own name.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.BaseHandler;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.source.read.PolarsIteratorSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.spark.sql.SparkSession;

public class TableRegister {
    public static void registerAll(ExecutionTask task, Context context, SparkSession sparkSession, Map<String, String> tableViewMapping,
                                   boolean iteratorLoadMemory) {
        Set<String> set = new HashSet<>();
        // A fresh name set is created for each call and threaded through the whole walk.
        new RegisterVisitor(task, context, sparkSession, tableViewMapping, iteratorLoadMemory).process(task.getOriginal(), set);
    }

    /**
     * Uses an empty view mapping and the non-memory iterator path.
     */
    public static void registerAll(ExecutionTask task, Context context, SparkSession sparkSession) {
        Set<String> set = new HashSet<>();
        new RegisterVisitor(task, context, sparkSession).process(task.getOriginal(), set);
    }

    private static class RegisterVisitor extends InternalPlanVisitor<Void, Set<String>> {
        private final ExecutionTask task;
        private final Context context;
        private final SparkSession session;
        private final Map<String, String> tableViewMapping;
        private final boolean iteratorLoadMemory;

        public RegisterVisitor(ExecutionTask task, Context context, SparkSession session) {
            this(task, context, session, new HashMap<>(), false);
        }

        public RegisterVisitor(ExecutionTask task, Context context, SparkSession session, Map<String, String> tableViewMapping,
                               boolean iteratorLoadMemory) {
            this.task = task;
            this.context = context;
            this.session = session;
            this.tableViewMapping = tableViewMapping;
            this.iteratorLoadMemory = iteratorLoadMemory;
        }

        @Override
        public Void visitPlan(PlanNode node, Set<String> set) {
            // Recurses into each child source with the same name set and returns no value.
            node.getSources().forEach(s -> process(s, set));
            return null;
        }

        @Override
        public Void visitDataSource(DataSourceNode dataSourceNode, Set<String> set) {
            DataSource dataSource = dataSourceNode.getDataSource();
            if (dataSource instanceof PolarsTableSource) {
                PolarsTableSource tableScanSource = (PolarsTableSource) dataSource;
                // A table whose name is already in the set is not loaded or registered again.
                if (set.contains(tableScanSource.tableName())) {
                    return null;
                }
                // The options name the table plus the current transaction, job and resource space,
                // all read from context and task at registration time. createOrReplaceTempView
                // replaces any existing view with the same name.
                session.read().format(com.lorbenex.polars.spark.source.PolarsTableSource.class.getName())
                        .option(PolarsOptions.Options.TableName.name(), tableScanSource.tableName())
                        .option(PolarsOptions.Options.TableSpace.name(), tableScanSource.tableSpace())
                        .option(PolarsOptions.Options.TxnId.name(), context.getTxn().getTransactionId())
                        .option(PolarsOptions.Options.TaskName.name(), task.getJob().getName())
                        .option(PolarsOptions.Options.ResourceName.name(), task.getResourceSpaceName())
                        .option(PolarsOptions.Options.SchemaName.name(), tableScanSource.schemaName())
                        .load()
                        .createOrReplaceTempView(tableViewMapping.getOrDefault(tableScanSource.tableName(), tableScanSource.tableName()));
            } else if (dataSource instanceof IteratorDataSource) {
                IteratorDataSource iteratorDataSource = (IteratorDataSource) dataSource;
                // In memory mode, rows from DataFrameProvider.createRowListByMemData over the
                // block iterator become a DataFrame with a schema built from the source outputs,
                // and the iterator-source path below is skipped.
                if (iteratorLoadMemory) {
                    session.createDataFrame(DataFrameProvider.createRowListByMemData(
                            dataSource.createBlockIterator(null), context), TypeUtil.covert2Schema(dataSource.getOutputs()))
                            .createOrReplaceTempView(tableViewMapping.getOrDefault(iteratorDataSource.getSourceName(), iteratorDataSource.getSourceName()));
                    return null;
                }
                // The block iterator is wrapped in a BaseHandler and stored in
                // BlockHandlerResourceMap under the source key, which is the same key passed below
                // as the IteratorKey option.
                BlockHandlerResourceMap.register(
                        iteratorDataSource.getKey(),
                        new BaseHandler(dataSource.createBlockIterator(null), new FakeContext())
                );
                session.read().format(PolarsIteratorSource.class.getName())
                        .option(PolarsOptions.Options.IteratorKey.name(), iteratorDataSource.getKey())
                        .option(PolarsOptions.Options.Schema.name(), TypeUtil.transSchema2Str(TypeUtil.covert2Schema(dataSource.getOutputs())))
                        .load()
                        .createOrReplaceTempView(tableViewMapping.getOrDefault(iteratorDataSource.getSourceName(), iteratorDataSource.getSourceName()));
            } else if (dataSource instanceof CommonTableExpressionDataSource) {
                CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
                // Runs visitPlan on the CTE's node with the same name set, so its sources get
                // registered; no view is created for the CTE itself.
                visitPlan(cte.getNode(), set);
            } else {
                // Any other DataSource kind stops registration with an
                // UnsupportedOperationException naming its class, and views registered earlier in
                // the walk stay in the session.
                throw new UnsupportedOperationException(dataSource.getClass().getName());
            }
            return null;
        }
    }
}
