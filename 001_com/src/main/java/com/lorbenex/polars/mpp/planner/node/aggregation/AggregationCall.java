/*
 * Holds one aggregate call as an immutable value: the function, the argument expressions, the
 * result type, the filter, the order keys and the approximate, distinct and ignore-nulls flags.
 * Instances compare and hash by all eight fields, so equal calls can serve as map keys or be
 * deduplicated.
 */
package com.lorbenex.polars.mpp.planner.node.aggregation;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * One aggregate call: the function, its arguments and return type, and the options of the call.
 */
public class AggregationCall {
    private final AggregationFunction func;
    private final List<RowExpression> arguments;
    private final DataType retType;
    /**
     * Empty when the call has no filter; the constructor rejects null.
     */
    private final Optional<RowExpression> filter;
    private final List<SortSchemaBase> orderKeys;
    private final boolean approximate;
    private final boolean distinct;
    private final boolean ignoreNulls;

    public AggregationCall(AggregationFunction func, List<RowExpression> arguments, DataType retType,
                           Optional<RowExpression> filter, List<SortSchemaBase> orderKeys,
                           boolean approximate, boolean distinct, boolean ignoreNulls) {
        this.func = Objects.requireNonNull(func);
        // The lists are copied into immutable lists, so later changes to the caller's lists do not
        // alter this call. The constructor null-checks func and filter but not retType.
        this.arguments = ImmutableList.copyOf(arguments);
        this.retType = retType;
        this.filter = Objects.requireNonNull(filter);
        this.orderKeys = ImmutableList.copyOf(orderKeys);
        this.approximate = approximate;
        this.distinct = distinct;
        this.ignoreNulls = ignoreNulls;
    }

    /**
     * A call over one argument, without filter, order keys or options.
     */
    public static AggregationCall createCommon(AggregationFunction func, RowExpression argument, DataType retType) {
        // For example, SUM over one column yields a call with a one-element argument list, an
        // empty filter, no order keys and all three flags false.
        return new AggregationCall(func, ImmutableList.of(argument), retType, Optional.empty(), ImmutableList.of(),
                false, false, false);
    }

    public AggregationFunction getFunc() {
        return func;
    }

    public List<RowExpression> getArguments() {
        return arguments;
    }

    public DataType getRetType() {
        return retType;
    }

    public Optional<RowExpression> getFilter() {
        return filter;
    }

    public List<SortSchemaBase> getOrderKeys() {
        return orderKeys;
    }

    public boolean isApproximate() {
        return approximate;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean isIgnoreNulls() {
        return ignoreNulls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AggregationCall that = (AggregationCall) o;
        // func is an enum, so identity comparison is enough. The lists compare element by element
        // in order, so the same arguments in a different order give unequal calls.
        return approximate == that.approximate &&
                distinct == that.distinct &&
                ignoreNulls == that.ignoreNulls &&
                func == that.func &&
                Objects.equals(arguments, that.arguments) &&
                Objects.equals(retType, that.retType) &&
                Objects.equals(filter, that.filter) &&
                Objects.equals(orderKeys, that.orderKeys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(func, arguments, retType, filter, orderKeys, approximate, distinct, ignoreNulls);
    }

    @Override
    public String toString() {
        // Prints only the function and the arguments, so calls that differ in flags, filter, order
        // keys or type can print alike.
        return func + arguments.toString();
    }
}
