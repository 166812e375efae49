/*
 * match first refuses ETL tasks whose destination type is neither WRITE nor APPEND. It then picks
 * a visitor: with a "spark.sql" key in the operator parameters it walks the task's original plan
 * with SourceVisitor, which judges data sources; otherwise it walks the given root with
 * PlanMatchVisitor. PlanMatchVisitor extends SourceVisitor, refusing several node kinds outright
 * and putting conditions on limits, unnests, joins and sources. Both stop at the first refusal.
 * Because process dispatches to the running visitor, a CTE's inner plan is checked under the same
 * rules as the outer plan.
 */
package com.lorbenex.polars.spark.match;

import com.lorbenex.polars.block.planner.optimizer.GroupReference;
import com.lorbenex.polars.block.planner.plan.CacheNode;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.block.planner.plan.RowRestrictNode;
import com.lorbenex.polars.block.planner.plan.StatisticWriterNode;
import com.lorbenex.polars.block.planner.plan.TableScanNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.block.planner.plan.ValuesDataSource;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.rule.remove.EmptyDataSource;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.execution.ETLExecutionTask;
import com.lorbenex.polars.execution.ExecutionTask;

/**
 * Tells whether a task can run on Spark as a whole: with a raw "spark.sql" every source of the
 * plan must be registrable as a view, otherwise every node of the plan must be convertible to a
 * Spark dataset. An ETL also needs a destination Spark can write (write or append).
 */
public class Matcher {

    public boolean match(PlanNode root, ExecutionTask task) {
        if (task instanceof ETLExecutionTask) {
            Destination.Type type = ((ETLExecutionTask) task).getDataFlow().getDestination().getType();
            if (type != Destination.Type.WRITE && type != Destination.Type.APPEND) {
                return false;
            }
        }
        // In raw SQL mode only the sources of the original plan are checked and the root passed in
        // is ignored, since plan nodes are not converted there.
        if (task.getContext().getConfiguration().getOperatorParameters().containsKey("spark.sql")) {
            return new SourceVisitor().process(task.getOriginal(), null);
        }
        return new PlanMatchVisitor().process(root, null);
    }

    /**
     * Sources a raw SQL task can register as views.
     */
    private static class SourceVisitor extends InternalPlanVisitor<Boolean, Void> {

        @Override
        public Boolean visitPlan(PlanNode node, Void context) {
            // The first refused source refuses the node; a node with no sources is accepted.
            for (PlanNode source : node.getSources()) {
                if (!process(source, context)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Boolean visitDataSource(DataSourceNode dataSourceNode, Void context) {
            DataSource dataSource = dataSourceNode.getDataSource();
            // Table and iterator sources are accepted directly; a CTE source passes only if its
            // whole inner plan passes this same visitor.
            if (dataSource instanceof PolarsTableSource || dataSource instanceof IteratorDataSource) {
                return true;
            }
            if (dataSource instanceof CommonTableExpressionDataSource) {
                return process(((CommonTableExpressionDataSource) dataSource).getNode(), context);
            }
            return false;
        }
    }

    /**
     * Nodes and sources the plan conversion supports.
     */
    private static class PlanMatchVisitor extends SourceVisitor {

        /**
         * These node kinds refuse the whole plan, whatever their sources.
         */
        @Override
        public Boolean visitGroupReference(GroupReference groupReference, Void context) {
            return false;
        }

        @Override
        public Boolean visitTableScan(TableScanNode tableScan, Void context) {
            return false;
        }

        @Override
        public Boolean visitWindow(WindowNode window, Void context) {
            return false;
        }

        @Override
        public Boolean visitTopN(TopNNode topNNode, Void context) {
            return false;
        }

        @Override
        public Boolean visitCache(CacheNode cacheNode, Void context) {
            return false;
        }

        @Override
        public Boolean visitStatisticsWrite(StatisticWriterNode statisticWriter, Void context) {
            return false;
        }

        @Override
        public Boolean visitRowRestrict(RowRestrictNode rowRestrictNode, Void context) {
            return false;
        }

        @Override
        public Boolean visitLimit(LimitNode limit, Void context) {
            // Only a limit with offset zero passes: LIMIT 10 passes but LIMIT 10 OFFSET 5 refuses
            // the plan; the offset is checked first, so the sources of a refused limit are not
            // walked.
            return limit.getOffset() == 0 && visitPlan(limit, context);
        }

        @Override
        public Boolean visitUnnest(UnnestNode unnest, Void context) {
            // An unnest passes only with exactly one unnested column and no ordinality column; two
            // columns, or WITH ORDINALITY, refuse the plan.
            return unnest.getUnnestCols().size() == 1 && !unnest.getOrdinality().isPresent() && visitPlan(unnest, context);
        }

        @Override
        public Boolean visitJoin(JoinNode join, Void context) {
            // Inner, left, right and full joins pass when their sources do; any other join type,
            // such as a semi or cross join, refuses the plan.
            switch (join.getJoinType()) {
                case INNER:
                case LEFT:
                case RIGHT:
                case FULL:
                    return visitPlan(join, context);
                default:
                    return false;
            }
        }

        @Override
        public Boolean visitDataSource(DataSourceNode dataSourceNode, Void context) {
            DataSource dataSource = dataSourceNode.getDataSource();
            // Checked before the parent's rules, so values and empty sources are accepted in plan
            // mode.
            if (dataSource instanceof ValuesDataSource || dataSource instanceof EmptyDataSource) {
                return true;
            }
            // Rows streamed into this process: the Spark save encodes the plan, which they can't be.
            if (dataSource instanceof IteratorDataSource) {
                return false;
            }
            // Other sources fall back to the SourceVisitor rules: table sources pass, and CTEs
            // recurse through this visitor.
            return super.visitDataSource(dataSourceNode, context);
        }
    }
}
