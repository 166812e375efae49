/*
 * Holds one window function call: the output alias, its resolved signature, an optional row
 * filter, the argument expressions, sort keys and three flags. The constructor checks the argument
 * count against the function in the signature before any field beyond args is set. Getters return
 * the stored values, and equals and hashCode compare all eight fields.
 */
package com.lorbenex.polars.block.planner.plan.windowBI;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchemaBase;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class WindowBIFunctionCall {
    private final String alias;
    private final WindowBIFunctionSignature signature;

    private final Optional<RowExpression> filter;

    private final List<RowExpression> args;

    private final List<SortSchemaBase> orderKeys;

    private final boolean ignoreNulls;

    private final boolean distinct;

    private final boolean approximate;

    /**
     * Short form with no order keys, ignoreNulls true, and distinct and approximate false, the
     * same defaults the builder passes.
     */
    public WindowBIFunctionCall(String alias, WindowBIFunctionSignature signature, Optional<RowExpression> filter, List<RowExpression> args) {
        this(alias, signature, filter, args, ImmutableList.of(), true, false, false);
    }

    public WindowBIFunctionCall(String alias, WindowBIFunctionSignature signature, Optional<RowExpression> filter, List<RowExpression> args,
                                List<? extends SortSchemaBase> orderKeys, boolean ignoreNulls, boolean distinct,
                                boolean approximate) {
        this.alias = Objects.requireNonNull(alias, "alias is null");
        this.signature = Objects.requireNonNull(signature, "signature is null");
        // Stored as given, without a null check.
        this.filter = filter;
        // args is kept as the caller's list, not copied, so getArgs returns that same list.
        this.args = Objects.requireNonNull(args, "args is null");

        // NTH needs at least two arguments, the operand column and n; RANK alone may have none;
        // every other function, RANK_LIMIT and DENSE_RANK_LIMIT included, needs at least one.
        if (signature.getWindowBIFunction() == WindowBIFunction.NTH) {
            Preconditions.checkArgument(this.args.size() >= 2, WindowBIFunction.NTH + " should provide operand column and params n");
        } else if (signature.getWindowBIFunction() != WindowBIFunction.RANK) {
            // Rank 的操作数可以为空
            Preconditions.checkArgument(!this.args.isEmpty(), "Function[%s] args should not be empty", signature.getWindowBIFunction());
        }

        // ImmutableList.copyOf turns the List<? extends SortSchemaBase> parameter into the
        // List<SortSchemaBase> the field needs.
        this.orderKeys = ImmutableList.copyOf(Objects.requireNonNull(orderKeys));
        this.ignoreNulls = ignoreNulls;
        this.distinct = distinct;
        this.approximate = approximate;
    }

    public String getAlias() {
        return alias;
    }

    public List<RowExpression> getArgs() {
        return args;
    }

    public WindowBIFunctionSignature getSignature() {
        return signature;
    }

    public Optional<RowExpression> getFilter() {
        return filter;
    }

    public List<SortSchemaBase> getOrderKeys() {
        return orderKeys;
    }

    public boolean isIgnoreNulls() {
        return ignoreNulls;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isApproximate() {
        return approximate;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal calls hash alike.
        return Objects.hash(signature, alias, args, filter, orderKeys, ignoreNulls, distinct, approximate);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals one of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        WindowBIFunctionCall that = (WindowBIFunctionCall) obj;
        return Objects.equals(this.args, that.args) &&
                this.signature.equals(that.signature) &&
                this.alias.equals(that.alias) &&
                this.filter.equals(that.filter) &&
                this.ignoreNulls == that.ignoreNulls &&
                this.distinct == that.distinct &&
                this.approximate == that.approximate &&
                this.orderKeys.equals(that.orderKeys);
    }
}
