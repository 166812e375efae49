/*
 * Turns a plan tree into a tree of PlanNodeCostValue with estimated rows, cpu and memory per node,
 * which explainJson then writes as JSON. Row counts come from a StatsProvider whose scan
 * statistics are read by tableStats from the metadata stored for the table. The recursive explain
 * fills in each node's children before the node itself, so cpu and memory add up from the leaves
 * to the root. Unknown row counts come through as -1 rows and NaN cpu and memory.
 */
package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.TableScanNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.model.StatisticsResult;
import com.lorbenex.polars.operator.StatisticUtils;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.lorbenex.polars.tools.SnapTableIdentity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Explains a plan as a tree of estimated costs. The rows of a node come from the table statistics
 * of its scans and the plan shape; its cpu is the rows it reads plus the cpu of its inputs, and its memory is what the blocking nodes
 * (sort, top n, aggregation, window, join, cache) hold: 8 bytes per output value of the rows they
 * read, added to the memory of the inputs.
 */
public class ExplainPlanner {
    /**
     * Every output value is counted as 8 bytes, whatever its type.
     */
    private static final double BYTES_PER_VALUE = 8;

    /**
     * Jackson writes a PlanNodeCostValue through its public getters, so the JSON carries name,
     * rows, cpu, memory and children.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public static ExplainPlanner planner() {
        return new ExplainPlanner();
    }

    public PlanNodeCostValue explain(PlanNode root, CostContext context) {
        // The provider gets no lookup, and tableStats as its function for scans, bound to the
        // caller's context.
        return explain(root, StatsProvider.create(Lookup.noLookup(), scan -> tableStats(scan, context)));
    }

    /**
     * The statistics an analyze stored for the scanned table (rows; low, high, nulls and distinct
     * values of its columns), unknown when there are none.
     */
    private static PlanNodeStatsEstimate tableStats(PlanNode scan, CostContext context) {
        // Only a TableScanNode, or a DataSourceNode over a TableScanSource, yields a table; any
        // other data source leaves it null, which ends in unknown stats.
        SnapTable table = scan instanceof TableScanNode ? ((TableScanNode) scan).getSnapTable()
                : ((DataSourceNode) scan).getDataSource() instanceof TableScanSource
                ? ((TableScanSource) ((DataSourceNode) scan).getDataSource()).getSnapTable() : null;
        try {
            // With no table or no stored metadata there is nothing to read, so the estimate is
            // unknown.
            Optional<SnapTableMetadata> meta = table == null ? Optional.empty() : context.getPrimaryContext().getTxn()
                    .getSnapTableMetadataManager().getTableBaseMeta(SnapTableIdentity.create(table));
            if (!meta.isPresent()) {
                return PlanNodeStatsEstimate.unknown();
            }
            // Holds the stored statistic bytes by variable name, only for output variables that
            // are table columns and have a statistic stored.
            Map<String, byte[]> columns = new HashMap<>();
            for (VariableReferenceExpression variable : scan.getOutputVariables()) {
                table.getColumn(variable.getName()).flatMap(column -> StatisticUtils.getColumnStatistic(meta.get(), column))
                        .ifPresent(bytes -> columns.put(variable.getName(), bytes));
            }
            Optional<Statistics> statistics = new StatisticsResult(-1, StatisticUtils.getTableStatistic(meta.get()), columns).getStatistics();
            if (!statistics.isPresent()) {
                return PlanNodeStatsEstimate.unknown();
            }
            double rows = statistics.get().getTableStats().getRowsCount();
            PlanNodeStatsEstimate.Builder estimate = PlanNodeStatsEstimate.builder().setOutputRowCount(rows);
            for (VariableReferenceExpression variable : scan.getOutputVariables()) {
                ColumnStatistics column = statistics.get().getColStatsMap().get(variable.getName());
                if (column != null) {
                    // The nulls fraction is the null count over the row count, e.g. 50 nulls in
                    // 1000 rows gives 0.05, and 0 for an empty table; the fourth value is left
                    // NaN, and a negative distinct count becomes NaN.
                    estimate.addVariableStatistics(variable, new VariableStatsEstimate(column.minValue(), column.maxValue(),
                            rows == 0 ? 0 : column.getNullsCount() / rows, Double.NaN,
                            column.getDistinctCount() < 0 ? Double.NaN : column.getDistinctCount()));
                }
            }
            return estimate.build();
        } catch (IOException | RuntimeException e) {
            return PlanNodeStatsEstimate.unknown();
        }
    }

    public String explainJson(PlanNode root, CostContext context) {
        try {
            return mapper.writeValueAsString(explain(root, context));
        } catch (JsonProcessingException e) {
            // Wrapped unchecked, so callers need not handle a JSON error.
            throw new RuntimeException(e);
        }
    }

    private PlanNodeCostValue explain(PlanNode node, StatsProvider stats) {
        PlanNodeCostValue value = PlanNodeCostValue.create().name(node.getPlanNodeType().name());
        double inputRows = 0;
        double cpu = 0;
        double memory = 0;
        for (PlanNode source : node.getSources()) {
            PlanNodeCostValue child = explain(source, stats);
            value.child(child);
            // A child with unknown rows (-1) makes inputRows NaN, and with it this node's cpu, and
            // for blocking nodes its memory.
            inputRows += child.getRows() < 0 ? Double.NaN : child.getRows();
            cpu += child.getCpu();
            memory += child.getMemory();
        }
        PlanNodeStatsEstimate estimate = stats.getStats(node);
        double rows = estimate.getOutputRowCount();
        // A leaf has no inputs, so the rows it outputs count as the rows it reads.
        if (node.getSources().isEmpty()) {
            inputRows = rows;
        }
        cpu += inputRows;
        if (isBlocking(node)) {
            // E.g. a sort reading 1000 rows with 3 output variables holds 1000 * 3 * 8 = 24000
            // bytes.
            memory += inputRows * node.getOutputVariables().size() * BYTES_PER_VALUE;
        }
        // Unknown rows are written as -1; known ones are cut to a whole number.
        return value.rows(Double.isNaN(rows) ? -1 : (long) rows).cpu(cpu).memory(memory);
    }

    /**
     * These node types hold their input before emitting, so only they add memory.
     */
    private static boolean isBlocking(PlanNode node) {
        switch (node.getPlanNodeType()) {
            case SORT:
            case TOP_N:
            case AGG:
            case WINDOW:
            case WINDOW_BI:
            case JOIN:
            case CACHE:
                return true;
            default:
                return false;
        }
    }
}
