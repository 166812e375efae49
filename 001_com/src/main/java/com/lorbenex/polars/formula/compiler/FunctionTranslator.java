/*
 * Defines how formula operators and named functions become row expressions: each default builds
 * its expression through a RowExpressions factory, a StdFunction, or a call by a fixed function
 * name. An implementation overrides only the methods it spells differently and inherits the rest.
 * The four methods ending in Class return the expression classes of the built-in and, equality,
 * greater-or-equal and less-or-equal functions, and a translator that builds those operators
 * another way can override them as well.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.GreaterThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.LessThanOrEqualFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical.AndFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.spi.data.type.DataType;

/**
 * Turns operators and function names into row expressions. The defaults build the built-in
 * functions; a translator registered for a formula dialect overrides what it spells differently.
 */
public interface FunctionTranslator {

    /**
     * The generic path for any named function: the name and the argument array go to
     * RowExpressions.call as they are, and nothing here checks that the name is known.
     */
    default RowExpression call(String funcName, RowExpression... args) {
        return RowExpressions.call(funcName, args);
    }

    default RowExpression and(RowExpression left, RowExpression right) {
        return RowExpressions.and(left, right);
    }

    default RowExpression or(RowExpression left, RowExpression right) {
        return RowExpressions.or(left, right);
    }

    default RowExpression not(RowExpression expression) {
        return RowExpressions.not(expression);
    }

    default RowExpression eq(RowExpression left, RowExpression right) {
        return RowExpressions.eq(left, right);
    }

    default RowExpression ne(RowExpression left, RowExpression right) {
        return RowExpressions.ne(left, right);
    }

    default RowExpression gt(RowExpression left, RowExpression right) {
        return RowExpressions.gt(left, right);
    }

    default RowExpression gte(RowExpression left, RowExpression right) {
        return RowExpressions.gte(left, right);
    }

    default RowExpression lt(RowExpression left, RowExpression right) {
        return RowExpressions.lt(left, right);
    }

    default RowExpression lte(RowExpression left, RowExpression right) {
        return RowExpressions.lte(left, right);
    }

    /**
     * Null-aware comparisons go through the standard ISDISTINCTFROM and ISNOTDISTINCTFROM
     * functions and not through eq or ne, so overriding eq or ne leaves these two unchanged.
     */
    default RowExpression isDistinctFrom(RowExpression left, RowExpression right) {
        return StdFunction.ISDISTINCTFROM.call(left, right);
    }

    default RowExpression isNotDistinctFrom(RowExpression left, RowExpression right) {
        return StdFunction.ISNOTDISTINCTFROM.call(left, right);
    }

    default RowExpression add(RowExpression left, RowExpression right) {
        return RowExpressions.add(left, right);
    }

    default RowExpression minus(RowExpression left, RowExpression right) {
        return RowExpressions.minus(left, right);
    }

    default RowExpression multiply(RowExpression left, RowExpression right) {
        return RowExpressions.multiply(left, right);
    }

    default RowExpression divide(RowExpression left, RowExpression right) {
        return RowExpressions.divide(left, right);
    }

    /**
     * mod has no factory of its own and is built as a call to the function named "mod"; a dialect
     * that names it differently overrides this method.
     */
    default RowExpression mod(RowExpression left, RowExpression right) {
        return RowExpressions.call("mod", left, right);
    }

    /**
     * power is likewise a call by the name "power", with left as the base and right as the
     * exponent.
     */
    default RowExpression power(RowExpression left, RowExpression right) {
        return RowExpressions.call("power", left, right);
    }

    default RowExpression positive(RowExpression expression) {
        return RowExpressions.positive(expression);
    }

    default RowExpression negative(RowExpression expression) {
        return RowExpressions.negative(expression);
    }

    /**
     * Casts src to desType with the built-in cast functions; the rules for each destination type
     * are in RowExpressions.cast.
     */
    default RowExpression cast(RowExpression src, DataType desType) {
        return RowExpressions.cast(src, desType);
    }

    default RowExpression createArray(RowExpression... args) {
        return RowExpressions.call("@createarray", args);
    }

    /**
     * Week of year of a date.
     */
    default RowExpression extractWeek0(RowExpression[] arguments) {
        return RowExpressions.call("@extract_week_of_year", arguments);
    }

    /**
     * A date truncated to the first day of its week.
     */
    default RowExpression truncWeek0(RowExpression[] arguments) {
        return RowExpressions.call("@trunc_week", arguments);
    }

    /**
     * The error-aware dialect's translator overrides this together with and, returning the class
     * of its own and function.
     */
    default Class<? extends RowExpression> andClass() {
        return AndFunction.class;
    }

    /**
     * Returns the class of the built-in equality function; the error-aware dialect's translator
     * overrides it with its own equality class.
     */
    default Class<? extends RowExpression> eqClass() {
        return EqualsFunction.class;
    }

    /**
     * Built-in greater-or-equal class; a dialect translator can return its own class here.
     */
    default Class<? extends RowExpression> gteClass() {
        return GreaterThanOrEqualFunction.class;
    }

    /**
     * Built-in less-or-equal class; overridden in the same way as gteClass.
     */
    default Class<? extends RowExpression> lteClass() {
        return LessThanOrEqualFunction.class;
    }
}
