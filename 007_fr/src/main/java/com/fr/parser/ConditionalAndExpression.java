/*
 * Logical AND over a chain of operands, evaluated left to right with each value converted by
 * toBoolean; it always yields a Boolean rather than an operand value.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;

/**
 * 逻辑与: &&, 遇到假值即停止
 */
public class ConditionalAndExpression extends BinaryExpression {

    public ConditionalAndExpression(Node[] nodes, String[] operators) {
        super(nodes, operators);
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        for (Node node : getNodes()) {
            // Returns as soon as an operand is false, so the operands after it are never
            // evaluated.
            if (!toBoolean(calculator.evalValue(node))) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    @Override
    protected Object apply(String operator, Object left, Object right) {
        // Gives the same pairwise rule as eval, but without stopping early.
        return toBoolean(left) && toBoolean(right);
    }
}
