/*
 * Every typing call goes to one swappable dialect, a PolarsExpression until register replaces it
 * for all later calls. The checker types a field's formula through resultTypeOrigin.
 */
package com.solberix.direct.expression.impl;

import com.solberix.constant.Type;
import com.solberix.expression.api.Expression;
import com.solberix.expression.api.Expressions;
import com.solberix.expression.api.check.ExpressionChecker;
import com.solberix.expression.api.field.CheckField;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.expression.impl.polars.expression.PolarsExpression;

import java.util.HashSet;
import java.util.Map;

/**
 * The formula dialect of direct queries. Formula types follow the engine's formula typing, so a
 * formula has the same type whichever engine runs it; another dialect can be registered instead.
 */
public enum ExpressionManager implements Expression {
    INSTANCE;

    /**
     * Volatile so that a dialect registered on one thread is used by formulas typed afterwards on
     * others.
     */
    private volatile Expression expression = new PolarsExpression();

    public void register(Expression expression) {
        this.expression = expression;
    }

    @Override
    public Type resultType0(FormulaNode formulaNode, Map<String, Type> typeMap) {
        return expression.resultType0(formulaNode, typeMap);
    }

    public Type resultType0(FunctionNode functionNode, Map<String, Type> typeMap) {
        // The cast selects the FormulaNode overload; without it the call would pick this method
        // again and recurse forever.
        return resultType0((FormulaNode) functionNode, typeMap);
    }

    public Type resultTypeOrigin(CheckField checkField) {
        // Read once, so the instanceof test and the call use the same dialect even if register
        // runs in between.
        Expression current = expression;
        if (current instanceof PolarsExpression) {
            return ((PolarsExpression) current).resultType(checkField.getFormula(), checkField.getParaTypes());
        }
        // Other dialects get a parse tree, with the field's parameter names given to the parser as
        // known names.
        FormulaNode node = Expressions.parser(checkField.getFormula(), new HashSet<>(checkField.getParaTypes().keySet())).parse();
        return current.resultType0(node, checkField.getParaTypes());
    }

    public ExpressionChecker checker() {
        return this::resultTypeOrigin;
    }
}
