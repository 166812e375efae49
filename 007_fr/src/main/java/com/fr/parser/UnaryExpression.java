/*
 * Evaluates a prefix operator on one operand. The operand is evaluated through the calculator
 * first; then "!" inverts its boolean form, and any other operator works on its number form.
 * Reference hunting and tiny traversal reach the operand only when it implements the matching
 * interface.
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
import java.util.List;

/**
 * 一元运算: - + !
 */
public class UnaryExpression implements Expression, Tiny {

    private final String operator;

    private final Node node;

    public UnaryExpression(String operator, Node node) {
        this.operator = operator;
        this.node = node;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        Object value = calculator.evalValue(node);
        if ("!".equals(operator)) {
            // "!" never yields the error value; it inverts whatever toBoolean makes of the
            // operand.
            return !BinaryExpression.toBoolean(value);
        }
        BigDecimal number = BinaryExpression.toNumber(value);
        // A value that toNumber cannot convert makes "-" or "+" return the error value.
        if (number == null) {
            return Primitive.ERROR_VALUE;
        }
        // Any operator other than "-" leaves the number unchanged, so "+x" only converts x to a
        // number; for an operand of 3, "-" gives toResult(-3).
        return BinaryExpression.toResult("-".equals(operator) ? number.negate() : number);
    }

    @Override
    public void trav4HuntBIL(List list) {
        if (node instanceof Expression) {
            ((Expression) node).trav4HuntBIL(list);
        }
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
        if (node instanceof Tiny) {
            ((Tiny) node).traversal4Tiny(hunter);
        }
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        // No space or parentheses are added, so the operand prints directly after the operator.
        return operator + node.exString(calculator);
    }

    @Override
    public String toString() {
        return operator + node;
    }
}
