/*
 * A formula node naming a function and holding its argument nodes in call order.
 */
package com.lorbenex.polars.formula.parser.ast;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A call of a function by name.
 */
public class FunctionCall extends AstExpression {
    private final String name;
    private final List<AstExpression> arguments;

    public FunctionCall(String name, List<AstExpression> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public List<AstExpression> getArguments() {
        return arguments;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitFunctionCall(this, context);
    }

    @Override
    public String toString() {
        // Joins the argument strings with commas inside parentheses. The parentheses appear even
        // with no arguments, so a call named now with an empty list prints now().
        return name + arguments.stream().map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
    }
}
