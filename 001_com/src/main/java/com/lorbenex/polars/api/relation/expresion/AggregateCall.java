/*
 * Holds one aggregate call as an immutable value: function, output alias, operands, optional
 * filter, order keys, null handling, distinct and approximate flags, and a period type. New
 * instances come only from the static factories, which fill in common defaults, and from the with
 * methods, which return a copy with one field replaced. equals and hashCode cover every field, so
 * two calls that differ only in one flag are different map keys. toString gives a bracketed
 * summary that leaves out unset or default parts.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class AggregateCall {
    private final AggregateFunction aggFunction;
    private final String alias;

    private final ImmutableList<RowExpression> operands;

    private final Optional<RowExpression> filter;

    private final ImmutableList<RowExpression> orderKeys;

    /**
     * Three states: empty means null handling was never chosen, otherwise it holds true or false;
     * the constructor rejects a null Optional.
     */
    private final Optional<Boolean> ignoreNulls;

    private final boolean distinct;
    private final boolean approximate;

    /**
     * Must be non-null for toString, which calls isNone on it; NONE marks a call without a period
     * comparison.
     */
    private final AggregatePeriod periodType;


    private AggregateCall(
            String alias,
            AggregateFunction aggFunction,
            List<RowExpression> operands,
            Optional<RowExpression> filter,
            List<RowExpression> orderKeys,
            Optional<Boolean> ignoreNulls,
            boolean distinct,
            boolean approximate,
            AggregatePeriod periodType) {
        this.alias = alias;
        this.aggFunction = aggFunction;
        this.operands = ImmutableList.copyOf(operands);
        this.filter = filter;
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.ignoreNulls = Objects.requireNonNull(ignoreNulls);
        this.distinct = distinct;
        this.approximate = approximate;
        this.periodType = periodType;
    }

    /**
     * Single-operand shortcut: no filter, no order keys, nulls ignored, not distinct and not
     * approximate.
     */
    public static AggregateCall createCommon(String alias,
                                             AggregateFunction aggFunction,
                                             RowExpression arg,
                                             AggregatePeriod periodType) {
        return new AggregateCall(
                alias,
                aggFunction,
                ImmutableList.of(arg),
                Optional.<RowExpression>empty(),
                ImmutableList.of(),
                Optional.of(true),
                false,
                false,
                periodType);
    }

    /**
     * Same defaults as the single-operand form, but it takes the operand list as given, for
     * functions with several arguments.
     */
    public static AggregateCall createCommon(String alias,
                                             AggregateFunction aggFunction,
                                             List<RowExpression> arg,
                                             AggregatePeriod periodType) {
        return new AggregateCall(
                alias,
                aggFunction,
                arg,
                Optional.<RowExpression>empty(),
                ImmutableList.of(),
                Optional.of(true),
                false,
                false,
                periodType);
    }

    /**
     * Same defaults as createCommon, but it keeps the given order keys.
     */
    public static AggregateCall createOrder(String alias,
                                            AggregateFunction aggFunction,
                                            RowExpression arg,
                                            AggregatePeriod periodType,
                                            List<RowExpression> orderKeys) {
        return new AggregateCall(
                alias,
                aggFunction,
                ImmutableList.of(arg),
                Optional.<RowExpression>empty(),
                orderKeys,
                Optional.of(true),
                false,
                false,
                periodType);
    }

    /**
     * The only factory that sets every field; ignoreNulls is wrapped, so calls built here report
     * hasIgnoreNulls as true.
     */
    public static AggregateCall create(String alias,
                                       AggregateFunction aggFunction,
                                       List<RowExpression> operands,
                                       Optional<RowExpression> filter,
                                       List<RowExpression> orderKeys,
                                       boolean ignoreNulls,
                                       boolean distinct,
                                       boolean approximate,
                                       AggregatePeriod periodType) {
        return new AggregateCall(
                alias,
                aggFunction,
                operands,
                filter,
                orderKeys,
                Optional.of(ignoreNulls),
                distinct,
                approximate,
                periodType);
    }

    /**
     * Sets null handling explicitly and keeps every other field, including the current order keys.
     */
    public AggregateCall withIgnoreNulls(boolean ignoreNulls) {
        return new AggregateCall(
                alias,
                aggFunction,
                operands,
                filter,
                orderKeys,
                Optional.of(ignoreNulls),
                distinct,
                approximate,
                periodType);
    }

    /**
     * Clears the null-handling choice; after this isIgnoreNulls fails its state check, so callers
     * should test hasIgnoreNulls first.
     */
    public AggregateCall withoutIgnoreNulls() {
        return new AggregateCall(
                alias,
                aggFunction,
                operands,
                filter,
                orderKeys,
                Optional.<Boolean>empty(),
                distinct,
                approximate,
                periodType);
    }

    /**
     * Replaces only the order keys and keeps the current ignoreNulls state, whether it is set or
     * empty.
     */
    public AggregateCall withOrder(List<RowExpression> orderKeys) {
        return new AggregateCall(
                alias,
                aggFunction,
                operands,
                filter,
                orderKeys,
                ignoreNulls,
                distinct,
                approximate,
                periodType);
    }

    public String getAlias() {
        return alias;
    }

    public AggregateFunction getAggFunction() {
        return aggFunction;
    }

    public ImmutableList<RowExpression> getOperands() {
        return this.operands;
    }

    public Optional<RowExpression> getFilter() {
        return filter;
    }

    public ImmutableList<RowExpression> getOrderKeys() {
        return this.orderKeys;
    }

    /**
     * True for every call except those passed through withoutIgnoreNulls.
     */
    public boolean hasIgnoreNulls() {
        return ignoreNulls.isPresent();
    }

    /**
     * Fails when ignoreNulls is empty, which only withoutIgnoreNulls produces, because every
     * factory sets it.
     */
    public boolean isIgnoreNulls() {
        Preconditions.checkState(ignoreNulls.isPresent(), "ignoreNulls should be set");
        return ignoreNulls.get();
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isApproximate() {
        return approximate;
    }

    public AggregatePeriod getPeriodType() {
        return periodType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AggregateCall that = (AggregateCall) o;
        // The alias is compared directly, so it must be non-null; every other field is compared
        // through Objects.equals.
        return alias.equals(that.alias) &&
                Objects.equals(aggFunction, that.aggFunction) &&
                Objects.equals(ignoreNulls, that.ignoreNulls) &&
                approximate == that.approximate &&
                distinct == that.distinct &&
                Objects.equals(filter, that.filter) &&
                Objects.equals(operands, that.operands) &&
                Objects.equals(orderKeys, that.orderKeys) &&
                Objects.equals(periodType, that.periodType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(aggFunction, alias, ignoreNulls, approximate, distinct, filter, operands, orderKeys, periodType);
    }

    @Override
    public String toString() {
        // For alias x, no filter, no order keys, period NONE and ignoreNulls true this gives
        // [alias:x,operands:...,ignoreNulls:Optional[true],approximate:false,distinct:false],
        // where the Optional prints through its own toString.
        StringBuilder builder = new StringBuilder();
        builder.append("[alias:").append(alias);
        builder.append(",").append("operands:").append(operands);
        filter.ifPresent(rowExpression -> builder.append(",").append("filter:").append(rowExpression));
        if (!orderKeys.isEmpty()) {
            builder.append(",").append("orderKeys:").append(orderKeys);
        }
        if (!periodType.isNone()) {
            builder.append(",").append("period:").append(periodType);
        }
        if (ignoreNulls.isPresent()) {
            builder.append(",").append("ignoreNulls:").append(ignoreNulls);
        }
        builder.append(",").append("approximate:").append(approximate);
        builder.append(",").append("distinct:").append(distinct).append("]");
        return builder.toString();
    }
}
