/*
 * A formula leaf holding one float constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A float constant.
 */
public class FloatLiteral extends AstExpression {
    private final float value;

    public FloatLiteral(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitFloatLiteral(this, context);
    }

    @Override
    public String toString() {
        // Uses Float's string form, so a value of 3 prints as 3.0, and no f suffix is added.
        return String.valueOf(value);
    }
}
