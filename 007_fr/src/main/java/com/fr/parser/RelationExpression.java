/*
 * Evaluates the comparison operators by reducing each pair of operands to an int ordering with
 * compare, then letting the operator decide which sign of that ordering counts as true. compare
 * tries empty values, dates, booleans and numbers in that order, and falls back to comparing the
 * toString forms.
 */
package com.fr.parser;

import com.fr.stable.script.Node;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 比较: = == <> != < > <= >=. 两边都能转成数字时按数字比较, 否则按字符串比较.
 */
public class RelationExpression extends BinaryExpression {

    public RelationExpression(Node[] nodes, String[] operators) {
        super(nodes, operators);
    }

    @Override
    protected Object apply(String operator, Object left, Object right) {
        int compare = compare(left, right);
        // Any operator not listed, ">=" included, reaches the default branch and is read as
        // greater-or-equal.
        switch (operator) {
            case "=":
            case "==":
                return compare == 0;
            case "<>":
            case "!=":
                return compare != 0;
            case "<":
                return compare < 0;
            case ">":
                return compare > 0;
            case "<=":
                return compare <= 0;
            default:
                return compare >= 0;
        }
    }

    private static int compare(Object left, Object right) {
        // An empty side sorts below a non-empty one, and two empties are equal; for empty < 5,
        // Boolean.compare(false, true) gives -1, so the result is true.
        if (isEmpty(left) || isEmpty(right)) {
            return Boolean.compare(!isEmpty(left), !isEmpty(right));
        }
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).compareTo((Date) right);
        }
        // When only one side is Boolean, the other side is converted with toBoolean as well, so
        // booleans never reach the number or text comparison.
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(toBoolean(left), toBoolean(right));
        }
        BigDecimal l = toNumber(left);
        BigDecimal r = toNumber(right);
        if (l != null && r != null) {
            return l.compareTo(r);
        }
        // The text fallback is the case-sensitive String.compareTo order; if "9a" is not numeric,
        // "10" compares below it because '1' < '9'.
        return left.toString().compareTo(right.toString());
    }
}
