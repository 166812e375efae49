/*
 * Base for subquery row expressions: it holds the subquery plan, the outer operands and the
 * subquery kind. It offers factory methods for the concrete kinds. An output root is converted to
 * a projection when the node is built. By default it exposes no arguments and accepts only an
 * empty replacement, is neither foldable nor idempotent, and compares equal by concrete class and
 * plan.
 */
package com.lorbenex.polars.mpp.phy.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public abstract class SubQueryExpression extends PolarsScalarFunction {

    /**
     * The plan to evaluate, stored after any output root has been converted to a projection.
     */
    protected final PlanNode query;

    /**
     * Outer expressions compared against the subquery outputs; empty for scalar and exists.
     */
    protected final ImmutableList<RowExpression> operands;

    protected final SubQueryKind kind;

    SubQueryExpression(PlanNode query,
                       ImmutableList<RowExpression> operands,
                       SubQueryKind kind) {
        // When the root is an output node, it is swapped for the projection that convertProject
        // builds under the same node id; any other root is kept as given.
        this.query = query.getPlanNodeType() == PlanNode.PlanNodeType.OUT_PUT ?
                ((OutputNode) query).convertProject(query.getId()) : query;
        this.operands = operands;
        this.kind = kind;
    }

    public static ScalarSubQueryExpression scalar(PlanNode query) {
        return new ScalarSubQueryExpression(query);
    }

    public static InSubQueryExpression in(PlanNode query, List<RowExpression> operands) {
        return new InSubQueryExpression(query, operands);
    }

    public static ExistsSubQueryExpression exists(PlanNode query) {
        throw new UnsupportedOperationException();
    }

    public PlanNode getQuery() {
        return query;
    }

    public SubQueryKind getKind() {
        return kind;
    }

    public ImmutableList<RowExpression> getOperands() {
        return operands;
    }

    /**
     * Declared not foldable, so the expression is never treated as a constant that can be
     * evaluated ahead of time.
     */
    @Override
    public boolean foldable() {
        return false;
    }

    @Override
    public boolean isIdempotent() {
        return false;
    }

    /**
     * An empty argument list means generic argument rewriting has nothing to pass back, which fits
     * replaceArguments below.
     */
    @Override
    public ImmutableList<RowExpression> getArguments() {
        return ImmutableList.of();
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments) {
        // Only an empty list is accepted, and it returns this node unchanged; any non-empty list
        // throws.
        if (arguments.isEmpty()) {
            return this;
        } else {
            throw new UnsupportedOperationException("sub query unsupported replace arguments");
        }
    }

    @Override
    public String toString() {
        return "SubQuery";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && getClass().equals(obj.getClass())) {
            SubQueryExpression that = (SubQueryExpression) obj;
            // Equality compares only the plan and the concrete class; operands and kind are not
            // part of it.
            return query.equals(that.query);
        } else {
            return false;
        }
    }

    public enum SubQueryKind {
        SCALAR, IN, EXISTS;

        private SubQueryKind() {
        }
    }

}
