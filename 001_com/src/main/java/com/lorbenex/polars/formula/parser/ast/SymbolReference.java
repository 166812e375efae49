/*
 * A formula leaf that carries only a symbol name.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A reference to a column or variable by name.
 */
public class SymbolReference extends AstExpression {
    private final String name;

    public SymbolReference(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitSymbolReference(this, context);
    }

    @Override
    public String toString() {
        // Wraps the name in dollar-brace form, so a symbol named price prints ${price}. This keeps
        // it distinct from lambda arguments, which print with #{}.
        return "${" + name + "}";
    }
}
