/*
 * Static helpers that build Column values: literals wrapped in a literal expression, and calls to
 * the IF, IFS and CREATE_ARRAY operators. The operands of those calls are the expressions taken
 * from the given columns, in order.
 */
package com.lorbenex.polars.api.relation.expresion;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ScalarFunctions {
    public static Column lit(Object literal) {
        // Only values that RowExpressionLiteral accepts as literals pass; anything else raises
        // UnsupportedOperationException naming the value's class.
        if (!RowExpressionLiteral.isLiteral(literal)) {
            throw new UnsupportedOperationException(literal.getClass().getName() + " is not basic type");
        }
        return new Column(new RowExpressionLiteral(literal));
    }

    public static Column IF(Column condition, Column trueValue, Column falseValue) {
        return callCol(Operators.IF, condition, trueValue, falseValue);
    }

    public static Column ifs(Column... columns) {
        return callCol(Operators.IFS, columns);
    }

    public static Column ifs(List<Column> columns) {
        return callCol(Operators.IFS, columns);
    }

    public static Column array(Column... columns) {
        return callCol(Operators.CREATE_ARRAY, columns);
    }

    public static Column array(List<Column> columns) {
        return callCol(Operators.CREATE_ARRAY, columns);
    }

    /**
     * Both overloads map each Column to its expression and keep the order, so array(a, b) becomes
     * CREATE_ARRAY over a's expression and then b's.
     */
    private static Column callCol(ScalarFunction op, Column... columns) {
        return new Column(new RowExpressionCall(op, Arrays.stream(columns).map(Column::expr).collect(Collectors.toList())));
    }

    private static Column callCol(ScalarFunction op, List<Column> columns) {
        return new Column(new RowExpressionCall(op, columns.stream().map(Column::expr).collect(Collectors.toList())));
    }
}
