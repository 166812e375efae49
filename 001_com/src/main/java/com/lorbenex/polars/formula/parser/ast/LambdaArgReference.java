/*
 * A formula leaf naming a lambda argument, optionally paired with the row expression it has been
 * bound to. An unbound reference is made with the one-argument constructor.
 */
package com.lorbenex.polars.formula.parser.ast;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.Optional;

/**
 * A reference to an argument of a lambda formula. Once bound, it carries the expression the
 * argument stands for.
 */
public class LambdaArgReference extends AstExpression {
    private final String name;
    private final RowExpression valueExpression;

    public LambdaArgReference(String name) {
        this(name, null);
    }

    /**
     * Both fields are final, so binding means creating a new node rather than changing this one.
     */
    public LambdaArgReference(String name, RowExpression valueExpression) {
        this.name = name;
        this.valueExpression = valueExpression;
    }

    public String getName() {
        return name;
    }

    public Optional<RowExpression> getValueExpression() {
        // Empty when unbound, so callers must check presence before using the value.
        return Optional.ofNullable(valueExpression);
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitLambdaArgReference(this, context);
    }

    @Override
    public String toString() {
        // The bound value is not printed: a reference named x prints #{x} whether bound or not.
        return "#{" + name + "}";
    }
}
