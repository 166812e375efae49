/*
 * Base type for sub-query expressions: a function-like row expression that wraps a plan node
 * together with the sub-query's kind, operands and per-column null-equality flags. Static
 * factories build the scalar, IN and NOT IN subclasses, whose constructors validate the plan
 * shape. By default the expression exposes no arguments to rewriters, is neither foldable nor
 * idempotent, and compares by class and plan only.
 */
package com.lorbenex.polars.block.planner.plan.subquery;

import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public abstract class SubQueryExpression extends PolarsScalarFunction {

    /**
     * scalar: 值必须只有1个
     * in:比较某一列的值是否属于预设的值
     * exists:是否存在元素
     */
    public enum SubQueryKind {
        SCALAR,
        IN,
        EXISTS,
        NOT_IN
    }

    protected final PlanNode query;
    protected final ImmutableList<RowExpression> operands;
    protected final SubQueryKind kind;
    /**
     * Holds one flag per operand column for IN and NOT IN; it is null for scalar and EXISTS.
     */
    protected final boolean[] nullEqual;

    SubQueryExpression(PlanNode query, ImmutableList<RowExpression> operands, SubQueryKind kind, boolean[] nullEqual) {
        // 替换子查询
        this.query = query.getPlanNodeType() == PlanNode.PlanNodeType.OUT_PUT ? ((OutputNode) query).convertProject(query.getId()) : query;
        this.operands = operands;
        this.kind = kind;
        this.nullEqual = nullEqual;
    }

    public static ScalarSubQueryExpression scalar(PlanNode query) {
        return new ScalarSubQueryExpression(query);
    }

    public static InSubQueryExpression in(PlanNode query, List<RowExpression> operands, boolean[] nullEqual) {
        return new InSubQueryExpression(query, operands, nullEqual);
    }

    public static NotInSubQueryExpression notIn(PlanNode query, List<RowExpression> operands, boolean[] nullEqual) {
        return new NotInSubQueryExpression(query, operands, nullEqual);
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

    public boolean[] getNullEqual() {
        return nullEqual;
    }

    @Override
    public boolean foldable() {
        return false;
    }

    @Override
    public boolean isIdempotent() {
        return false;
    }

    @Override
    public ImmutableList<RowExpression> getArguments() {
        // Reports no child expressions; IN and NOT IN override this to expose their operands.
        return ImmutableList.of();
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments) {
        // Only an empty replacement list is accepted, and it returns this instance unchanged; any
        // other list throws.
        if (arguments.isEmpty()) {
            return this;
        }
        throw new UnsupportedOperationException("sub query unsupported replace arguments");
    }

    @Override
    public String toString() {
        return "SubQuery";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        SubQueryExpression that = (SubQueryExpression) obj;
        // Operands, kind and flags take no part, so two expressions of the same subclass over
        // equal plans are equal.
        return query.equals(that.query);
    }

}
