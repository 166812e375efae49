/*
 * Builds LogicalTopNNode trees ordered by column a and runs the split and one-phase TopN rules
 * over them. The split rule's result is read as a final node over a partial input. The partial
 * must start at offset 0 and keep offset plus limit rows, so the final node can skip the offset
 * itself. Other cases check that the one-phase node is final and flagged split. Nodes differing
 * only in sort order must compare unequal. independentNode must keep an aggregation's split flag.
 */
package com.lorbenex.polars.mpp.planner;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.common.block.SortOrder;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.aggregation.AggType;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalAggregationNode;
import com.lorbenex.polars.mpp.planner.node.logical.LogicalTopNNode;
import com.lorbenex.polars.mpp.planner.node.order.OrderSpec;
import com.lorbenex.polars.mpp.planner.node.order.Ordering;
import com.lorbenex.polars.mpp.planner.rule.transformation.OnePhaseTopNRule;
import com.lorbenex.polars.mpp.planner.rule.transformation.SplitTopNRule;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Planner nodes and the TopN rules: copies keep what the planner relies on, and a split TopN
 * returns the same rows as the unsplit one.
 */
class PlannerNodeRuleTest {
    /**
     * Column ref at index 0, named a, of type INT. Every node uses it as both sort key and output.
     */
    private static final ColumnRefExpression A = new ColumnRefExpression(0, "a", DataTypes.INT);

    /**
     * TopN with one sort key, a, and output a. Callers set offset and limit by copying this node
     * through withNode.
     */
    private static LogicalTopNNode topN(SortOrder order) {
        return LogicalTopNNode.builder()
                .setSpec(new OrderSpec(ImmutableList.of(new Ordering(A, order))))
                .setOutput(new ColumnRefSet(ImmutableList.of(A)))
                .independent()
                .build();
    }

    @Test
    void splitTopNPartialKeepsOffsetRowsForFinal() {
        // withNode starts a builder from the base node; offset 5 and limit 10 are then set on the
        // copy.
        LogicalTopNNode src = LogicalTopNNode.builder().withNode(topN(SortOrder.ASC_NULLS_LAST))
                .setOffset(5).setLimit(10).independent().build();
        List<NodeExpression> result = new SplitTopNRule().transform(new NodeExpression(src), null);
        LogicalTopNNode fin = (LogicalTopNNode) result.get(0).getNode();
        // The first input of the final node is the partial node.
        LogicalTopNNode partial = (LogicalTopNNode) result.get(0).getInputs().get(0).getNode();
        assertEquals(5, fin.getOffset());
        assertEquals(10, fin.getLimit());
        assertEquals(0, partial.getOffset());
        // 15 is offset 5 plus limit 10. With only 10 rows from the partial, the final node could
        // return just 5 after skipping the first 5.
        assertEquals(15, partial.getLimit());
    }

    @Test
    void onePhaseTopNStaysFinal() {
        LogicalTopNNode src = LogicalTopNNode.builder().withNode(topN(SortOrder.ASC_NULLS_LAST))
                .setLimit(10).independent().build();
        // No offset is set here, only limit 10.
        List<NodeExpression> result = new OnePhaseTopNRule().transform(new NodeExpression(src), null);
        LogicalTopNNode one = (LogicalTopNNode) result.get(0).getNode();
        assertTrue(one.getSortPhase().isFinal());
        // After the one-phase rule, the node is expected to be final and flagged split at the same
        // time.
        assertTrue(one.isSplit());
    }

    @Test
    void topNNodesWithDifferentOrderAreNotEqual() {
        LogicalTopNNode asc = topN(SortOrder.ASC_NULLS_LAST);
        LogicalTopNNode desc = topN(SortOrder.DESC_NULLS_LAST);
        // Same column, output, offset and limit, so only the sort order differs.
        assertNotEquals(asc, desc);
    }

    @Test
    void independentAggregationKeepsSplitFlag() {
        LogicalAggregationNode agg = LogicalAggregationNode.builder()
                .setType(AggType.GLOBAL)
                .setSplit(true)
                .setGroupKeys(ImmutableList.of(A))
                .setAggregations(ImmutableMap.of())
                .setOutput(new ColumnRefSet(ImmutableList.of(A)))
                .independent()
                .build();
        // independentNode returns the base node type, hence the cast before reading the flag.
        assertTrue(((LogicalAggregationNode) agg.independentNode()).isSplit());
    }
}
