/*
 * Logical OR over a chain of operands, evaluated left to right with each value converted by
 * toBoolean; it always yields a Boolean rather than an operand value.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;

/**
 * 逻辑或: ||, 遇到真值即停止
 */
public class ConditionalOrExpression extends BinaryExpression {

    public ConditionalOrExpression(Node[] nodes, String[] operators) {
        super(nodes, operators);
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        for (Node node : getNodes()) {
            // Returns as soon as an operand is true, so the operands after it are never evaluated.
            if (toBoolean(calculator.evalValue(node))) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    @Override
    protected Object apply(String operator, Object left, Object right) {
        // Gives the same pairwise rule as eval, but without stopping early.
        return toBoolean(left) || toBoolean(right);
    }
}
