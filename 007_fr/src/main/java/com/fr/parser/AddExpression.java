/*
 * Evaluates one step of + - or &. The & operator always joins the text of both sides. + adds
 * numbers but falls back to joining text when either side is not numeric, and - then gives an
 * error value; results are numbers normalized by toResult.
 */
package com.fr.parser;

import com.fr.stable.Primitive;
import com.fr.stable.script.Node;

import java.math.BigDecimal;

/**
 * 加减和字符串连接: + - &. 有一边不是数字时 + 做字符串连接.
 */
public class AddExpression extends BinaryExpression {

    public AddExpression(Node[] nodes, String[] operators) {
        super(nodes, operators);
    }

    @Override
    protected Object apply(String operator, Object left, Object right) {
        if ("&".equals(operator)) {
            return text(left) + text(right);
        }
        BigDecimal l = toNumber(left);
        BigDecimal r = toNumber(right);
        // toNumber parses strings and treats empty values as 0, so "2"+"3" gives 5 and null+1
        // gives 1, while "a"+1 gives "a1" and "a"-1 gives ERROR_VALUE.
        if (l == null || r == null) {
            if ("+".equals(operator)) {
                return text(left) + text(right);
            }
            return Primitive.ERROR_VALUE;
        }
        return toResult("+".equals(operator) ? l.add(r) : l.subtract(r));
    }

    private static String text(Object value) {
        return isEmpty(value) ? "" : value.toString();
    }
}
