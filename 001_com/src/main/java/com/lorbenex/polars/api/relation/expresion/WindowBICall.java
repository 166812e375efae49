/*
 * Describes one window call: an alias, a WindowBIFunction, an optional filter, operands, order
 * keys and three flags. The short public constructors fill defaults (no filter, no order keys,
 * ignoreNulls true, distinct and approximate false) and delegate by overload. An argument typed
 * Operator reaches the checking constructor, while one typed WindowBIFunction skips the check.
 * Operand and order-key lists are copied into ImmutableList, and withIgnoreNulls and
 * withoutIgnoreNulls return new instances instead of changing this one.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class WindowBICall {
    private final String alias;
    private final WindowBIFunction function;
    private final Optional<RowExpression> filter;
    private final List<RowExpression> operands;
    private final List<RowExpression> orderKeys;
    /**
     * Every public constructor wraps a boolean here, so this is present unless the instance came
     * from withoutIgnoreNulls.
     */
    private final Optional<Boolean> ignoreNulls;
    private final boolean distinct;
    private final boolean approximate;

    public WindowBICall(String alias, Operator function, List<RowExpression> operands) {
        // The static type Operator selects the checking eight-argument constructor, so an operator
        // that is not a WindowBIFunction is rejected.
        this(alias, function, Optional.empty(), operands, ImmutableList.of(), true, false, false);
    }

    /**
     * With a WindowBIFunction argument, Java picks this more specific overload, which reaches the
     * unchecked constructor that takes a WindowBIFunction.
     */
    public WindowBICall(String alias, WindowBIFunction function, List<RowExpression> operands) {
        this(alias, function, Optional.empty(), operands, ImmutableList.of(), true, false, false);
    }

    public WindowBICall(String alias, WindowBIFunction function, Optional<RowExpression> filter, List<RowExpression> operands) {
        this(alias, function, filter, operands, ImmutableList.of(), true, false, false);
    }

    public WindowBICall(String alias, Operator function, Optional<RowExpression> filter, List<RowExpression> operands) {
        this(alias, function, filter, operands, ImmutableList.of(), true, false, false);
    }

    public WindowBICall(String alias, Operator function, List<RowExpression> operands, List<RowExpression> orderKeys) {
        this(alias, function, Optional.empty(), operands, orderKeys, true, false, false);
    }

    public WindowBICall(String alias, WindowBIFunction function, List<RowExpression> operands, List<RowExpression> orderKeys) {
        this(alias, function, Optional.empty(), operands, orderKeys, true, false, false);
    }

    public WindowBICall(String alias, Operator function, Optional<RowExpression> filter, List<RowExpression> operands, List<RowExpression> orderKeys, boolean ignoreNulls, boolean distinct, boolean approximate) {
        this.alias = alias;
        // Checked before the cast, so a wrong operator fails with its class in the message instead
        // of a ClassCastException.
        Preconditions.checkArgument(function instanceof WindowBIFunction, "error function:%s", function.getClass());
        this.function = (WindowBIFunction)function;
        this.filter = filter;
        this.operands = ImmutableList.copyOf(operands);
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.ignoreNulls = Optional.of(ignoreNulls);
        this.distinct = distinct;
        this.approximate = approximate;
    }

    /**
     * The only full public constructor without a filter parameter, so its filter is always empty.
     */
    public WindowBICall(String alias, WindowBIFunction function, List<RowExpression> operands, List<RowExpression> orderKeys, boolean ignoreNulls, boolean distinct, boolean approximate) {
        this.alias = alias;
        this.function = function;
        this.filter = Optional.empty();
        this.operands = ImmutableList.copyOf(operands);
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.ignoreNulls = Optional.of(ignoreNulls);
        this.distinct = distinct;
        this.approximate = approximate;
    }

    public WindowBICall(String alias, WindowBIFunction function, Optional<RowExpression> filter, List<RowExpression> operands, List<RowExpression> orderKeys, boolean ignoreNulls, boolean distinct, boolean approximate) {
        this.alias = alias;
        this.function = function;
        this.filter = filter;
        this.operands = ImmutableList.copyOf(operands);
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.ignoreNulls = Optional.of(ignoreNulls);
        this.distinct = distinct;
        this.approximate = approximate;
    }

    /**
     * The only constructor taking Optional<Boolean>, so it is the only way to store an absent
     * ignoreNulls. A null Optional is refused.
     */
    private WindowBICall(String alias, WindowBIFunction function, Optional<RowExpression> filter, List<RowExpression> operands, List<RowExpression> orderKeys, Optional<Boolean> ignoreNulls, boolean distinct, boolean approximate) {
        this.alias = alias;
        this.function = function;
        this.filter = filter;
        this.operands = ImmutableList.copyOf(operands);
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.ignoreNulls = Objects.requireNonNull(ignoreNulls);
        this.distinct = distinct;
        this.approximate = approximate;
    }

    public String getAlias() {
        return this.alias;
    }

    public WindowBIFunction getFunction() {
        return this.function;
    }

    public Optional<RowExpression> getFilter() {
        return this.filter;
    }

    public List<RowExpression> getOperands() {
        return this.operands;
    }

    public List<RowExpression> getOrderKeys() {
        return this.orderKeys;
    }

    /**
     * Call hasIgnoreNulls first when the instance may come from withoutIgnoreNulls; otherwise the
     * state check fails.
     */
    public boolean isIgnoreNulls() {
        Preconditions.checkState(this.ignoreNulls.isPresent(), "ignoreNulls should be set");
        return this.ignoreNulls.get();
    }

    public boolean hasIgnoreNulls() {
        return this.ignoreNulls.isPresent();
    }

    public boolean isDistinct() {
        return this.distinct;
    }

    public boolean isApproximate() {
        return this.approximate;
    }

    /**
     * A plain boolean routes to the public WindowBIFunction constructor, which wraps it, so the
     * result always has ignoreNulls present.
     */
    public WindowBICall withIgnoreNulls(boolean ignoreNulls) {
        return new WindowBICall(this.alias, this.function, this.filter, this.operands, this.orderKeys, ignoreNulls, this.distinct, this.approximate);
    }

    /**
     * Optional.empty() matches only the private constructor, giving an instance whose
     * isIgnoreNulls fails. withIgnoreNulls restores a value in a new copy.
     */
    public WindowBICall withoutIgnoreNulls() {
        return new WindowBICall(this.alias, this.function, this.filter, this.operands, this.orderKeys, Optional.empty(), this.distinct, this.approximate);
    }

    /**
     * Compares all eight fields, so an absent ignoreNulls differs from both true and false.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            WindowBICall that = (WindowBICall)o;
            return this.alias.equals(that.alias) && Objects.equals(this.function, that.function) && Objects.equals(this.filter, that.filter) && Objects.equals(this.operands, that.operands) && Objects.equals(this.ignoreNulls, that.ignoreNulls) && this.distinct == that.distinct && this.approximate == that.approximate && Objects.equals(this.orderKeys, that.orderKeys);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.alias, this.function, this.filter, this.operands, this.orderKeys, this.ignoreNulls, this.distinct, this.approximate});
    }

    /**
     * Order keys and ignoreNulls appear only when non-empty or present, and the filter is not
     * printed. For example, alias a with no keys and default flags gives
     * "[alias:a,function:...,operands:[...],ignoreNulls:Optional[true],distinct:false,approximate:false]".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[alias:").append(this.alias);
        builder.append(",").append("function:").append(this.function);
        builder.append(",").append("operands:").append(this.operands);
        if (!this.orderKeys.isEmpty()) {
            builder.append(",").append("orderKeys:").append(this.orderKeys);
        }

        if (this.ignoreNulls.isPresent()) {
            builder.append(",").append("ignoreNulls:").append(this.ignoreNulls);
        }

        builder.append(",").append("distinct:").append(this.distinct);
        builder.append(",").append("approximate:").append(this.approximate);
        return builder.append("]").toString();
    }
}
