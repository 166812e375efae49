/*
 * Common base for sub-query expressions, holding a plan, its operand columns and its kind. It is
 * treated as a scalar function with no arguments that is never foldable or idempotent. Static
 * factories build the scalar and IN kinds, while the EXISTS factory throws. The constructor
 * replaces an output node with its project form under the same id, so every subclass sees the
 * converted plan through the field.
 */
package com.lorbenex.polars.mpp.planner.plan.subquery;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * 子查询表达式
 */
public abstract class SubQueryExpression extends PolarsScalarFunction
{
    protected final PlanNode query;
    protected final ImmutableList<RowExpression> operands;
    protected final SubQueryKind kind;

    SubQueryExpression(PlanNode query, ImmutableList<RowExpression> operands, SubQueryKind kind)
    {
        this.query = query.getPlanNodeType() == PlanNode.PlanNodeType.OUT_PUT  ? ((OutputNode) query).convertProject(query.getId()) : query;
        this.operands = operands;
        this.kind = kind;
    }

    public static ScalarSubQueryExpression scalar(PlanNode query)
    {
        return new ScalarSubQueryExpression(query);
    }

    public static InSubQueryExpression in(PlanNode query, List<RowExpression> operands)
    {
        return new InSubQueryExpression(query, operands);
    }

    public static ExistsSubQueryExpression exists(PlanNode query)
    {
        throw new UnsupportedOperationException();
    }

    public PlanNode getQuery()
    {
        return query;
    }

    public SubQueryKind getKind()
    {
        return kind;
    }

    public ImmutableList<RowExpression> getOperands()
    {
        return operands;
    }

    @Override
    public boolean foldable()
    {
        return false;
    }

    @Override
    public boolean isIdempotent()
    {
        return false;
    }

    @Override
    public ImmutableList<RowExpression> getArguments()
    {
        // Returns an empty list, which pairs with replaceArguments: passing that empty list back
        // returns this instance, while any non-empty list throws.
        return ImmutableList.of();
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments)
    {
        if (arguments.isEmpty()) {
            return this;
        }
        throw new UnsupportedOperationException("sub query unsupported replace arguments");
    }

    /**
     * The kind is set by each subclass constructor and takes no part in equals.
     */
    public enum SubQueryKind
    {
        SCALAR,
        IN,
        EXISTS
    }

    @Override
    public String toString()
    {
        return "SubQuery";
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        SubQueryExpression that = (SubQueryExpression) obj;
        // Equality ignores operands and kind, so two IN expressions over the same plan but with
        // different operands compare equal.
        return query.equals(that.query);
    }
}
