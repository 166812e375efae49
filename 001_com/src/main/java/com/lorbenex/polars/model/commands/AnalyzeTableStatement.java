/*
 * Builds an analyze job for chosen columns of a snapshot table, then turns it into a
 * DataFlowStatement. That statement's transformation root is a StatisticWriterNode, optionally
 * built over a query, and its destination has type EMPTY. The first three constructors only
 * delegate to the five-argument one, passing null for the parts they omit.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.StatisticWriterNode;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.etl.SimpleDataFlow;
import com.lorbenex.polars.etl.Transformation;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.model.DDLStatement;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AnalyzeTableStatement extends DDLStatement {
    private final SnapTable table;
    /**
     * The column list is copied into an immutable list at construction, so later changes to the
     * caller's list have no effect.
     */
    private final ImmutableList<String> colNames;
    private final PlanNode query;
    private final Job task;

    AnalyzeTableStatement(SnapTable table, List<String> colNames) {
        this(table, colNames, null, null, null);
    }

    AnalyzeTableStatement(SnapTable table, List<String> colNames, PlanNode query) {
        this(table, colNames, query, null, null);
    }

    AnalyzeTableStatement(SnapTable table, List<String> colNames, String taskName, String detail) {
        this(table, colNames, null, taskName, detail);
    }

    AnalyzeTableStatement(SnapTable table, List<String> colNames, PlanNode query, String taskName,
                          String detail) {
        super(table.tablespace, table.schemaName);
        this.table = table;
        this.colNames = ImmutableList.copyOf(colNames);
        this.query = query;
        // StringUtils.isEmpty treats both null and "" as empty, though not blank text. In that
        // case the name becomes "analyze ts.s.t " followed by the current timestamp, for
        // tablespace ts, schema s and table t.
        taskName = StringUtils.isEmpty(taskName)
                ? "analyze " + getTableSpace() + '.' + getSchemaName() + '.' + table.name + ' '
                + new Timestamp(System.currentTimeMillis())
                : taskName;
        // The detail falls back to "analyze " followed by the table name when it is null or empty.
        this.task = Task.createAnalyze(taskName, getTableSpace(),
                StringUtils.isEmpty(detail) ? "analyze " + table.name : detail);
    }

    private PlanNode createRoot() {
        // Without a query, the writer node is built from the table and columns alone.
        return query == null
                ? StatisticWriterNode.create(table, colNames)
                : StatisticWriterNode.create(table, colNames, query);
    }

    public List<String> getColNames() {
        return this.colNames;
    }

    public DataFlowStatement transToDataFlowStatement() {
        DataFlowStatement.DataFlowConfig config = DataFlowStatement.DataFlowConfig.defaultConfig();
        // Columns are resolved by name, in colNames order. A name not found in the table fails at
        // the get() call.
        Column[] columns = new Column[colNames.size()];
        for (int i = 0; i < colNames.size(); i++) {
            columns[i] = table.getColumn(colNames.get(i)).get();
        }
        // The statement is named after the table and runs under the task built in the constructor,
        // with the default data flow config.
        return new DataFlowStatement(table.name, new SimpleDataFlow(new Transformation(createRoot()),
                new Destination(getTableSpace(), getSchemaName(),
                        table, columns, Destination.Type.EMPTY)), task, config);
    }
}
