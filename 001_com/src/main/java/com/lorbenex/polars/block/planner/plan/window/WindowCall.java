/*
 * Immutable description of one window function call: its output alias, resolved signature,
 * argument list, optional filter, frame and three flags. The with-methods return a new call that
 * differs only in its arguments. Equality and hashing cover all eight fields, so two calls with
 * the same alias but a different frame or filter are unequal.
 */
package com.lorbenex.polars.block.planner.plan.window;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class WindowCall {
    private final String alias;
    private final WindowSignature signature;
    private final List<RowExpression> args;
    private final Optional<RowExpression> filter;
    private final WindowFrame frame;
    /**
     * WindowCallBuilder sets this false for lead or lag with a constant zero offset; its other
     * paths pass true or the caller's value.
     */
    private final boolean ignoreNulls;
    private final boolean distinct;
    private final boolean approximate;

    public WindowCall(String alias, WindowSignature signature, List<RowExpression> args, WindowFrame frame, Optional<RowExpression> filter, boolean ignoreNulls, boolean distinct, boolean approximate) {
        this.alias = alias;
        this.signature = signature;
        this.args = ImmutableList.copyOf(args);
        this.frame = frame;
        this.filter = filter;
        this.ignoreNulls = ignoreNulls;
        this.distinct = distinct;
        this.approximate = approximate;
    }

    public WindowCall withArg(RowExpression arg) {
        // Replaces the arguments with a one-element list and keeps the alias, signature, frame,
        // filter and flags. The signature isn't recomputed for the new argument's type.
        return new WindowCall(alias, signature, ImmutableList.of(arg), frame, filter, ignoreNulls, distinct, approximate);
    }

    public WindowCall withArgs(List<RowExpression> args) {
        return new WindowCall(alias, signature, args, frame, filter, ignoreNulls, distinct, approximate);
    }

    public boolean ignoreNulls() {
        return ignoreNulls;
    }

    public boolean distinct() {
        return distinct;
    }

    public boolean approximate() {
        return approximate;
    }

    public String getAlias() {
        return alias;
    }

    public WindowFrame getFrame() {
        return frame;
    }

    public List<RowExpression> getArgs() {
        return args;
    }

    public WindowSignature getSignature() {
        return signature;
    }

    public Optional<RowExpression> getFilter() {
        return filter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Classes must match exactly, so a subclass instance never equals a plain WindowCall.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowCall that = (WindowCall) o;
        return
                Objects.equals(alias, that.alias) &&
                        Objects.equals(signature, that.signature) &&
                        Objects.equals(frame, that.frame) &&
                        ignoreNulls == that.ignoreNulls &&
                        distinct == that.distinct &&
                        approximate == that.approximate &&
                        Objects.equals(args, that.args) &&
                        Objects.equals(filter, that.filter);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, which keeps the two consistent.
        return Objects.hash(alias, signature, frame, ignoreNulls, distinct, approximate, args, filter);
    }
}
