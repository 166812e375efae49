package com.lorbenex.polars.mpp.planner.plan;

import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A node of an mpp logical plan. Nodes are immutable; rewrites build new nodes through replaceChildren.
 */
public abstract class PlanNode {

    public enum PlanNodeType {
        DATA_SOURCE,
        TABLE_SCAN,
        FILTER,
        PROJECT,
        LIMIT,
        SORT,
        TOP_N,
        OUT_PUT,
        AGG,
        WINDOW,
        WINDOW_BI,
        UNION,
        JOIN,
        UNNEST,
        CACHE,
        DESTINATION,
        STATISTIC_WRITER,
        ROW_RESTRICT,
        GROUP_REFERENCE
    }

    private final PlanNodeId id;

    protected PlanNode(PlanNodeId id) {
        this.id = Objects.requireNonNull(id, "id is null");
    }

    public PlanNodeId getId() {
        return id;
    }

    public abstract PlanNodeType getPlanNodeType();

    public abstract ImmutableList<PlanNode> getSources();

    public abstract ImmutableList<VariableReferenceExpression> getOutputVariables();

    public abstract PlanNode replaceChildren(List<PlanNode> newChildren);

    public abstract byte[] encode(PlanNodeSerializerContext context);

    /**
     * Encodes this plan with a fresh serializer context.
     */
    public byte[] encode() {
        Set<String> cteNames = new HashSet<>();
        return encode(new PlanNodeSerializerContext() {
            @Override
            public boolean containsCTE(String name) {
                return cteNames.contains(name);
            }

            @Override
            public void putCTE(String name) {
                cteNames.add(name);
            }
        });
    }
}
