package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.List;

/**
 * Printed forms of function calls, for toString and explain output.
 */
public final class FunctionUtils {
    private FunctionUtils() {
    }

    /**
     * "(left op right)", for example "(a + 1)".
     */
    public static String formatBinary(String operator, RowExpression left, RowExpression right) {
        return "(" + left + " " + operator + " " + right + ")";
    }

    /**
     * The operator followed by the operand, for example "(long)a" or "-a".
     */
    public static String formatUnary(String operator, RowExpression operand) {
        return operator + operand;
    }

    /**
     * "name(arg1, arg2)".
     */
    public static String formatCall(String name, RowExpression... arguments) {
        StringBuilder builder = new StringBuilder(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(arguments[i]);
        }
        return builder.append(')').toString();
    }

    public static String formatCall(String name, List<? extends RowExpression> arguments) {
        return formatCall(name, arguments.toArray(new RowExpression[0]));
    }
}
