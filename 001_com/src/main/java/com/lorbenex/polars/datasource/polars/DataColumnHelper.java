/*
 * Carries the state that DateLogicalPlanner passes up its bottom-up plan walk, and rebuilds plan
 * subtrees after a scan's outputs grow. A DataColumnHelper holds four things: the subtree rebuilt
 * so far, the table scan node feeding it, the scan's date and timestamp variables mapped to their
 * columns, and a flag telling whether anything below was rewritten. Each visited node calls
 * replaceSource to put itself on top. ExpandPlanVisitor walks a rebuilt subtree down to its data
 * sources and recreates each node over its rebuilt child, expanding project assignments with the
 * supplied variable map and recording rewritten common table expressions in the shared maps.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataColumnHelper {
    /**
     * Stays false until a rewrite happens below. In replaceSource it decides whether the parent
     * node is kept as is or put over the rewritten child.
     */
    private boolean isReplace = false;
    private PlanNode source;
    /**
     * Scan that the map refers to. It is null once the walk has passed an aggregate, join, union,
     * unnest or unknown node, and then no rewrite is tried above.
     */
    public DataSourceNode tableScanNode;
    /**
     * Keys are plan variables visible at this level and values are the scan's date or timestamp
     * columns they carry. It is null on Empty and after aggregates or unnests.
     */
    public Map<VariableReferenceExpression, Column> map;

    /**
     * Helper with no source, no scan and no map, and with the replace flag false, so a parent
     * calling replaceSource just keeps its own original node.
     */
    public static DataColumnHelper Empty() {
        return new DataColumnHelper(null, null);
    }

    public DataColumnHelper(PlanNode source, DataSourceNode tableScanNode) {
        this.source = source;
        this.tableScanNode = tableScanNode;
    }

    public boolean isReplace() {
        return isReplace;
    }

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    public PlanNode getSource() {
        return source;
    }

    public void setSource(PlanNode source) {
        this.source = source;
    }

    /**
     * With isReplace false the given node is kept whole, since nothing below changed. With it
     * true, the node is copied with a one-element child list holding the rewritten subtree, as
     * used by the single-source visitors. For example, a filter above a rewritten project ends up
     * over the new project.
     */
    public DataColumnHelper replaceSource(PlanNode source) {
        if (!isReplace) {
            this.source = source;
        } else {
            this.source = source.replaceChildren(ImmutableList.of(this.source));
        }
        return this;
    }

    /**
     * Source and scan node are shared with the copy, but the map is copied into a new HashMap, so
     * entries added to one helper's map do not show in the other; CTE helpers are cached and
     * handed out this way.
     */
    public DataColumnHelper copy() {
        DataColumnHelper helper = new DataColumnHelper(source, tableScanNode);
        helper.setReplace(isReplace);
        if (map != null) {
            helper.map = new HashMap<>(map);
        }
        return helper;
    }

    /**
     * Rebuilds a subtree bottom-up after expandOutputs has added accessory columns to a scan, so
     * nodes between the scan and the current node are recreated over the widened input. Only
     * project, topN, window, BI window, data source, filter, sort and limit nodes are handled; any
     * other node type reaches visitPlan and throws.
     */
    public static class ExpandPlanVisitor extends InternalPlanVisitor<PlanNode, LinkedHashMap<VariableReferenceExpression, RowExpression>> {
        private final Map<String, CommonTableExpressionDataSource> cteFinalMap;
        private final Map<String, DataColumnHelper> cteMap;

        public ExpandPlanVisitor(Map<String, CommonTableExpressionDataSource> cteFinalMap, Map<String, DataColumnHelper> cteMap) {
            this.cteFinalMap = cteFinalMap;
            this.cteMap = cteMap;
        }

        @Override
        public PlanNode visitProject(ProjectNode project, LinkedHashMap<VariableReferenceExpression, RowExpression> map) {
            // The child is rebuilt first, so the new project sits over the expanded child while
            // its assignments are expanded with the same variable map.
            PlanNode source = project.getSource().accept(this, map);
            return new ProjectNode(project.getId(), source, project.getAssignments().expand(map));
        }

        @Override
        public PlanNode visitTopN(TopNNode topn, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            PlanNode source = topn.getSource().accept(this, context);
            return topn.replaceChildren(ImmutableList.of(source));
        }

        @Override
        public PlanNode visitPlan(PlanNode node, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            throw new UnsupportedOperationException("not implement" + node);
        }

        @Override
        public PlanNode visitWindowBI(WindowBINode window, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            PlanNode source = window.getSource().accept(this, context);
            // A new node is built with the same id, keys, sort schemas and calls; only the source
            // differs.
            return new WindowBINode(window.getId(), source, window.getGroupingKeys(), window.getSortSchemas(), window.getFunctionCalls());
        }

        @Override
        public PlanNode visitWindow(WindowNode window, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            PlanNode source = window.getSource().accept(this, context);
            return new WindowNode(window.getId(), source, window.getGroupingKeys(), window.getSortSchemas(), window.getCalls());
        }

        @Override
        public PlanNode visitDataSource(DataSourceNode dataSourceNode, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            DataSource dataSource = dataSourceNode.getDataSource();
            if (dataSource instanceof CommonTableExpressionDataSource) {
                CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
                String name = cte.getName();
                // Marks the cached CTE helper as rewritten, so later copies taken from cteMap
                // carry the replace flag.
                DataColumnHelper helper = cteMap.get(name);
                helper.setReplace(true);
                PlanNode source = cte.getNode();
                // Rebuilds the CTE body with the same variable map, then stores the new CTE under
                // its name in cteFinalMap, overwriting the earlier entry, so the final replacement
                // pass sees the expanded body.
                PlanNode node = source.accept(this, context);
                CommonTableExpressionDataSource newCte = cte.replaceAll(node);
                cteFinalMap.put(name, newCte);
                return dataSourceNode.replaceDataSource(newCte);
            }
            // Any other data source, including the widened table scan, is returned unchanged and
            // ends the descent.
            return dataSourceNode;
        }

        @Override
        public PlanNode visitFilter(FilterNode filter, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            PlanNode source = filter.getSource().accept(this, context);
            return filter.replaceChildren(ImmutableList.of(source));
        }

        @Override
        public PlanNode visitSort(SortNode sort, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            PlanNode source = sort.getSource().accept(this, context);
            return new SortNode(sort.getId(), source, sort.getOrderingSchemas());
        }

        @Override
        public PlanNode visitLimit(LimitNode limit, LinkedHashMap<VariableReferenceExpression, RowExpression> context) {
            PlanNode source = limit.getSource().accept(this, context);
            return new LimitNode(limit.getId(), source, limit.getOffset(), limit.getLimit());
        }


    }
}
