/*
 * Base for left-associative chains of n operands joined by n-1 operators. eval evaluates every
 * operand through the calculator and folds the results left to right with the subclass's apply.
 * The static helpers convert loosely typed values (empty, numeric, boolean, date or text) to
 * BigDecimal or boolean and turn numeric results back into Integer, Long or Double. Traversals
 * visit this node first and then each child.
 */
package com.fr.parser;

import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Node;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 二元运算: n 个操作数和 n-1 个运算符, 从左到右结合
 */
public abstract class BinaryExpression implements Expression, Tiny {

    private final Node[] nodes;

    private final String[] operators;

    /**
     * nodes must be non-empty and operators must hold exactly nodes.length - 1 entries; eval and
     * both string methods index them on that basis.
     */
    protected BinaryExpression(Node[] nodes, String[] operators) {
        this.nodes = nodes;
        this.operators = operators;
    }

    public Node[] getNodes() {
        return nodes;
    }

    public String[] getOperators() {
        return operators;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        // Every operand is evaluated, with no short-circuit; the logical subclasses override eval
        // to stop early. Example: 10 - 3 - 2 folds as (10 - 3) - 2 = 5.
        Object result = calculator.evalValue(nodes[0]);
        for (int i = 1; i < nodes.length; i++) {
            result = apply(operators[i - 1], result, calculator.evalValue(nodes[i]));
        }
        return result;
    }

    /**
     * 计算一步
     */
    protected abstract Object apply(String operator, Object left, Object right) throws UtilEvalError;

    @Override
    public void trav4HuntBIL(List list) {
        // Only Expression children can contribute names; other nodes are skipped.
        for (Node node : nodes) {
            if (node instanceof Expression) {
                ((Expression) node).trav4HuntBIL(list);
            }
        }
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
        for (Node node : nodes) {
            if (node instanceof Tiny) {
                ((Tiny) node).traversal4Tiny(hunter);
            }
        }
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        // Operators are rejoined with single spaces, so the source spacing is not preserved.
        StringBuilder sb = new StringBuilder(nodes[0].exString(calculator));
        for (int i = 1; i < nodes.length; i++) {
            sb.append(' ').append(operators[i - 1]).append(' ').append(nodes[i].exString(calculator));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(nodes[0]));
        for (int i = 1; i < nodes.length; i++) {
            sb.append(' ').append(operators[i - 1]).append(' ').append(nodes[i]);
        }
        return sb.toString();
    }

    static boolean isEmpty(Object value) {
        // Treats null, Primitive.NULL and the empty string alike; the helpers below rely on this
        // to turn empty operands into 0, "" or false.
        return value == null || value == Primitive.NULL || (value instanceof String && ((String) value).isEmpty());
    }

    /**
     * @return 数字, 不能转换时为 null. 空值为 0, 布尔值为 1/0, 日期为毫秒数.
     */
    static BigDecimal toNumber(Object value) {
        // The empty check comes first, so null, Primitive.NULL and "" all become 0 before any type
        // test.
        if (isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // BigDecimal cannot hold NaN or infinity, so those count as not numeric.
            return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
        }
        if (value instanceof Number) {
            // Integer, Long and other Number types go through their decimal string, keeping
            // integer values exact.
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof Date) {
            return BigDecimal.valueOf(((Date) value).getTime());
        }
        try {
            // Other values are parsed from trimmed text, so " 12 " gives 12 and "abc" gives null.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 整数结果用 Integer 或 Long, 其余用 Double
     */
    static Object toResult(BigDecimal value) {
        // A value counts as integral when it is zero, has no fractional scale, or has only
        // trailing zeros after the point. Example: 2.50 + 2.50 = 5.00, which strips to 5 and is
        // returned as Integer 5; 1.5 is returned as Double.
        if (value.signum() == 0 || value.scale() <= 0 || value.stripTrailingZeros().scale() <= 0) {
            try {
                long l = value.longValueExact();
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            } catch (ArithmeticException e) {
                // longValueExact throws when the integer exceeds the long range, so such values
                // fall back to a double.
                return value.doubleValue();
            }
        }
        return value.doubleValue();
    }

    static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (isEmpty(value)) {
            return false;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, NaN included, since NaN != 0.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
            BigDecimal number = toNumber(s);
            // Numeric text is true unless it is zero, so "0" is false and "2" is true; text of
            // spaces only trims to "" and reads as 0, hence false; non-numeric text such as "abc"
            // is true.
            return number == null || number.signum() != 0;
        }
        // Any other non-empty object, such as a date, counts as true.
        return true;
    }
}
