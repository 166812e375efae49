/*
 * Holds one window function application: the output alias, the function, its operands, the frame,
 * an optional filter expression and three flags for null handling, distinctness and approximation.
 * The create factories fill in the defaults ignoreNulls true, distinct false and approximate
 * false. withIgnoreNulls is the only method that derives a changed copy. Equality covers every
 * field, alias included.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class WindowCall {

    private final String alias;
    private final WindowFunction function;
    private final List<RowExpression> operands;
    private final WindowFrame frame;
    private final boolean ignoreNulls;
    private final boolean distinct;
    private final boolean approximate;
    private final Optional<RowExpression> filter;

    /**
     * Primary constructor, to which the seven-argument one delegates with an empty filter; it
     * stores all values as given, without checks.
     */
    public WindowCall(String alias, WindowFunction function,
                      List<RowExpression> operands, WindowFrame frame,
                      Optional<RowExpression> filter,
                      boolean ignoreNulls, boolean distinct, boolean approximate) {
        this.alias = alias;
        this.function = function;
        this.operands = operands;
        this.frame = frame;
        this.ignoreNulls = ignoreNulls;
        this.distinct = distinct;
        this.approximate = approximate;
        this.filter = filter;
    }

    public WindowCall(String alias,
                      WindowFunction function,
                      List<RowExpression> operands,
                      WindowFrame frame,
                      boolean ignoreNulls,
                      boolean distinct,
                      boolean approximate) {
        this(alias, function, operands, frame, Optional.empty(), ignoreNulls, distinct, approximate);
    }

    /**
     * Casts the Operator argument to WindowFunction, so any other Operator subtype throws
     * ClassCastException. Both Operator overloads set ignoreNulls true, distinct false and
     * approximate false.
     */
    public static WindowCall create(String alias, Operator function, List<RowExpression> operands, WindowFrame frame, Optional<RowExpression> filter) {
        return new WindowCall(alias, (WindowFunction) function, operands, frame, filter, true, false, false);
    }

    public static WindowCall create(String alias, Operator function, List<RowExpression> operands, WindowFrame frame) {
        return new WindowCall(alias, (WindowFunction) function, operands, frame, Optional.empty(), true, false, false);
    }

    /**
     * Uses an empty operand list and the OVER frame, with the same default flags as the other
     * factories.
     */
    public static WindowCall create(String alias, WindowFunction function) {
        return new WindowCall(alias, function, ImmutableList.of(), WindowFrame.OVER,
                Optional.empty(), true, false, false);
    }

    public String getAlias() {
        return alias;
    }

    public WindowFunction getFunction() {
        return function;
    }

    public List<RowExpression> getOperands() {
        return operands;
    }

    public WindowFrame getFrame() {
        return frame;
    }

    public Optional<RowExpression> getFilter() {
        return filter;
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

    /**
     * Returns a copy that differs only in ignoreNulls; the filter and the other two flags carry
     * over.
     */
    public WindowCall withIgnoreNulls(boolean ignoreNulls) {
        return new WindowCall(alias, function, operands, frame, filter, ignoreNulls, distinct, approximate);
    }

    /**
     * Two calls that differ only in alias are unequal; hashCode uses the same eight fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowCall that = (WindowCall) o;
        return Objects.equals(alias, that.alias)
                && Objects.equals(function, that.function)
                && Objects.equals(operands, that.operands)
                && Objects.equals(frame, that.frame)
                && Objects.equals(filter, that.filter)
                && ignoreNulls == that.ignoreNulls
                && distinct == that.distinct
                && approximate == that.approximate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(alias, function, operands, frame, filter, ignoreNulls, distinct, approximate);
    }
}
