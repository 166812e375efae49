/*
 * Evaluates one step of *, / or %. Operands are converted with toNumber, so empty values count as
 * 0 and text is parsed; a non-numeric operand, or a zero divisor for / or %, gives ERROR_VALUE.
 * Numeric results are normalized by toResult.
 */
package com.fr.parser;

import com.fr.stable.Primitive;
import com.fr.stable.script.Node;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 乘除和取余: * / %. 除数为 0 或操作数不是数字时结果为 #VALUE!
 */
public class MultiExpression extends BinaryExpression {

    public MultiExpression(Node[] nodes, String[] operators) {
        super(nodes, operators);
    }

    @Override
    protected Object apply(String operator, Object left, Object right) {
        BigDecimal l = toNumber(left);
        BigDecimal r = toNumber(right);
        if (l == null || r == null) {
            return Primitive.ERROR_VALUE;
        }
        switch (operator) {
            case "*":
                return toResult(l.multiply(r));
            case "/":
                // DECIMAL64 rounds to 16 significant digits, so a non-terminating quotient such as
                // 1/3 gives 0.3333333333333333 instead of throwing; 6/3 gives 2, which is returned
                // as Integer.
                return r.signum() == 0 ? Primitive.ERROR_VALUE : toResult(l.divide(r, MathContext.DECIMAL64));
            default:
                // Any operator other than * and / is treated as "%". BigDecimal.remainder takes
                // the sign of the dividend, so -7 % 3 gives -1.
                return r.signum() == 0 ? Primitive.ERROR_VALUE : toResult(l.remainder(r));
        }
    }
}
