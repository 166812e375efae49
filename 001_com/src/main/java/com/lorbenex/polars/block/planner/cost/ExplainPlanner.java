package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.block.planner.optimizer.Lookup;
import com.lorbenex.polars.block.planner.plan.PlanNode;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Explains a plan as a tree of estimated costs. The rows of a node come from the plan shape; its
 * cpu is the rows it reads plus the cpu of its inputs, and its memory is what the blocking nodes
 * (sort, top n, aggregation, window, join, cache) hold: 8 bytes per output value of the rows they
 * read, added to the memory of the inputs.
 */
public class ExplainPlanner {
    private static final double BYTES_PER_VALUE = 8;

    private final ObjectMapper mapper = new ObjectMapper();

    public static ExplainPlanner planner() {
        return new ExplainPlanner();
    }

    public PlanNodeCostValue explain(PlanNode root, CostContext context) {
        return explain(root, StatsProvider.create(Lookup.noLookup()));
    }

    public String explainJson(PlanNode root, CostContext context) {
        try {
            return mapper.writeValueAsString(explain(root, context));
        } catch (JsonProcessingException e) {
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
            inputRows += child.getRows() < 0 ? Double.NaN : child.getRows();
            cpu += child.getCpu();
            memory += child.getMemory();
        }
        PlanNodeStatsEstimate estimate = stats.getStats(node);
        double rows = estimate.getOutputRowCount();
        if (node.getSources().isEmpty()) {
            inputRows = rows;
        }
        cpu += inputRows;
        if (isBlocking(node)) {
            memory += inputRows * node.getOutputVariables().size() * BYTES_PER_VALUE;
        }
        return value.rows(Double.isNaN(rows) ? -1 : (long) rows).cpu(cpu).memory(memory);
    }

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
