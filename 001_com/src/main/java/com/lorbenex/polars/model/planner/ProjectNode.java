/*
 * Plan node that computes output fields from each input row through a Projection, with an
 * optimized input and the input's tablespace. The nested IdentityProjection is a Projection that
 * simply returns the field names and columns it was built with.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.model.Projection;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 投影节点：对输入的每一行按投影输出字段
 */
public class ProjectNode implements PlanNode {
    private final PlanNode input;
    private final Projection projection;

    public ProjectNode(Projection projection, PlanNode input) {
        this.projection = projection;
        this.input = input.optimize();
    }

    public PlanNode getInput() {
        return input;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    public String getTablespace() {
        return input.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitProjectNode(this, context);
    }

    @Override
    public String toString() {
        return "ProjectOp{" + "projection=" + projection + ", input=" + input + '}';
    }

    /**
     * 原样输出字段的投影
     */
    @SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
    public static class IdentityProjection implements Projection {
        // Both arrays are kept and returned as the same instances, as the SpotBugs suppression
        // allows; changing them after construction changes what this projection reports.
        private final String[] fieldNames;
        private final Column[] columns;

        public IdentityProjection(String[] fieldNames, Column[] columns) {
            this.fieldNames = fieldNames;
            this.columns = columns;
        }

        @Override
        public Column[] getColumns() {
            return columns;
        }

        @Override
        public String[] getFieldNames() {
            return fieldNames;
        }
    }
}
