package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.rule.cpp.CommonTableExpressionNativePlanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Planning of common table expressions: their bodies are separate sub-plans referenced by name
 * from data source nodes.
 */
public final class CommonTableExpressionPlanner {
    private CommonTableExpressionPlanner() {
    }

    /**
     * A planner that runs planner on the body of every common table expression of the plan
     * (nested ones included) and puts the planned bodies back.
     */
    public static LogicalPlanner optimizePlanner(LogicalPlanner planner) {
        return CommonTableExpressionNativePlanner.optimizePlanner(planner);
    }

    /**
     * Collects the common table expressions referenced by a plan, by name; the first reference of
     * a name wins. Bodies are not searched.
     */
    public static class CTEExtractor extends InternalPlanVisitor<Void, Map<String, CommonTableExpressionDataSource>> {

        @Override
        public Void visitPlan(PlanNode node, Map<String, CommonTableExpressionDataSource> found) {
            for (PlanNode source : node.getSources()) {
                process(source, found);
            }
            return null;
        }

        @Override
        public Void visitDataSource(DataSourceNode node, Map<String, CommonTableExpressionDataSource> found) {
            if (node.getDataSource() instanceof CommonTableExpressionDataSource) {
                CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) node.getDataSource();
                found.putIfAbsent(cte.getName(), cte);
            }
            return null;
        }
    }

    /**
     * Replaces each reference to a common table expression named in the map by the map's
     * expression of that name; other nodes are rebuilt only when a source changed.
     */
    public static class Replace extends InternalPlanVisitor<PlanNode, Map<String, CommonTableExpressionDataSource>> {

        @Override
        public PlanNode visitPlan(PlanNode node, Map<String, CommonTableExpressionDataSource> replacements) {
            List<PlanNode> sources = node.getSources();
            if (sources.isEmpty()) {
                return node;
            }
            List<PlanNode> newSources = new ArrayList<>(sources.size());
            boolean changed = false;
            for (PlanNode source : sources) {
                PlanNode newSource = process(source, replacements);
                changed |= newSource != source;
                newSources.add(newSource);
            }
            return changed ? node.replaceChildren(newSources) : node;
        }

        @Override
        public PlanNode visitDataSource(DataSourceNode node, Map<String, CommonTableExpressionDataSource> replacements) {
            if (node.getDataSource() instanceof CommonTableExpressionDataSource) {
                CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) node.getDataSource();
                CommonTableExpressionDataSource replacement = replacements.get(cte.getName());
                if (replacement != null && replacement != cte) {
                    return new DataSourceNode(node.getId(), replacement);
                }
            }
            return node;
        }
    }
}
