package com.solberix.expression.api;

import com.solberix.constant.Type;
import com.solberix.exception.EngineException;
import com.solberix.expression.api.check.ExpressionChecker;
import com.solberix.expression.api.field.CheckField;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.polars.expression.PolarsExpression;

import java.util.HashSet;
import java.util.Map;

/**
 * The formula dialect of the extraction engine. The engine registers its dialect at start; types
 * and checks go to the dialect registered last.
 */
public enum ExpressionManager implements Expression {
    INSTANCE;

    private volatile Expression expression;

    public void register(Expression expression) {
        this.expression = expression;
    }

    private Expression expression() {
        Expression current = expression;
        if (current == null) {
            throw new EngineException("No formula dialect registered");
        }
        return current;
    }

    @Override
    public Type resultType0(FormulaNode formulaNode, Map<String, Type> typeMap) {
        return expression().resultType0(formulaNode, typeMap);
    }

    public Type resultType0(FunctionNode functionNode, Map<String, Type> typeMap) {
        return resultType0((FormulaNode) functionNode, typeMap);
    }

    /**
     * The type of the field's formula as the dialect computes it; booleans are not mapped.
     */
    public Type resultTypeOrigin(CheckField checkField) {
        Expression current = expression();
        if (current instanceof PolarsExpression) {
            return ((PolarsExpression) current).resultType(checkField.getFormula(), checkField.getParaTypes());
        }
        FormulaNode node = Expressions.parser(checkField.getFormula(), new HashSet<>(checkField.getParaTypes().keySet())).parse();
        return current.resultType0(node, checkField.getParaTypes());
    }

    public ExpressionChecker checker() {
        return this::resultTypeOrigin;
    }
}
