/*
 * Holds a numeric literal of a formula: the source text is kept for printing, and the value is
 * computed once at construction, so every evaluation returns that same object without using the
 * calculator. The literal contributes nothing to reference hunting.
 */
package com.fr.parser;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Tiny;
import com.fr.stable.script.TinyHunter;

import java.math.BigDecimal;
import java.util.List;

/**
 * 数字字面量
 */
public class NumberLiteral implements Expression, Tiny {

    private final String text;

    private final Object value;

    public NumberLiteral(String text) {
        this.text = text;
        // new BigDecimal throws NumberFormatException on text it cannot parse, so a malformed
        // literal fails when the node is built, not when it is evaluated.
        this.value = BinaryExpression.toResult(new BigDecimal(text));
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Object eval(CalculatorProvider calculator) {
        return value;
    }

    @Override
    public void trav4HuntBIL(List list) {
        // a literal refers to nothing
    }

    @Override
    public void traversal4Tiny(TinyHunter hunter) {
        hunter.hunter4Tiny(this);
    }

    @Override
    public String exString(CalculatorProvider calculator) {
        // Returns the text exactly as written, whatever form the computed value takes.
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
