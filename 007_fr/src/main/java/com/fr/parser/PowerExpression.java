/*
 * Evaluates the ^ operator by turning both operands into BigDecimal and raising them with double
 * arithmetic. A non-numeric operand, or a NaN or infinite result, gives the error value.
 */
package com.fr.parser;

import com.fr.stable.Primitive;
import com.fr.stable.script.Node;

import java.math.BigDecimal;

/**
 * 乘方: ^
 */
public class PowerExpression extends BinaryExpression {

    public PowerExpression(Node[] nodes, String[] operators) {
        super(nodes, operators);
    }

    @Override
    protected Object apply(String operator, Object left, Object right) {
        BigDecimal l = toNumber(left);
        BigDecimal r = toNumber(right);
        if (l == null || r == null) {
            return Primitive.ERROR_VALUE;
        }
        // Goes through double, so large or very precise operands lose digits; a negative base with
        // a fractional exponent, such as -8 ^ 0.5, gives NaN and therefore the error value.
        double result = Math.pow(l.doubleValue(), r.doubleValue());
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            return Primitive.ERROR_VALUE;
        }
        return toResult(BigDecimal.valueOf(result));
    }
}
