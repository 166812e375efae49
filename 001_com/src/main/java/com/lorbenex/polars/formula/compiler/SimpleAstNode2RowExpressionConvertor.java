/*
 * Converts a parsed formula AST into a RowExpression by running SimpleFormulaVisitor with the
 * given function translator and variable supplier. A null result is rejected, and a result typed
 * NULL is wrapped in a cast to string.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.parser.ast.LambdaArgReference;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Objects;
import java.util.function.Function;

public class SimpleAstNode2RowExpressionConvertor implements AstNode2RowExpressionConvertor {
    @Override
    public RowExpression convert(AstExpression expression,
                                 Function<String, RowExpression> variableSupplier,
                                 FunctionTranslator functionTranslator) {
        FormulaVisitor formulaVisitor = new SimpleFormulaVisitor(functionTranslator, variableSupplier);
        RowExpression result = formulaVisitor.process(expression);

        // A null translation fails here with a NullPointerException carrying this message.
        Objects.requireNonNull(result, "translated expression is null");

        // Only a result whose type equals DataTypes.NULL is cast; every other type passes through
        // unchanged.
        if (result.getType().equals(DataTypes.NULL)) {
            // null 需要强制转型为 string
            // todo 这里应该这么做吗?
            result = RowExpressions.castString(result);
        }

        return result;
    }

    /**
     * Differs from its parent only in how lambda argument references are resolved.
     */
    public static class SimpleFormulaVisitor extends FormulaVisitor {
        public SimpleFormulaVisitor(
                FunctionTranslator functionTranslator,
                Function<String, RowExpression> variableSupplier) {
            super(functionTranslator, variableSupplier);
        }

        @Override
        protected RowExpression visitLambdaArgReference(LambdaArgReference lambdaArgReference, Void context) {
            // The reference must already be bound to a value expression, or the check fails. The
            // bound expression is returned in place of the reference, so the argument's value is
            // inlined.
            Preconditions.checkArgument(lambdaArgReference.getValueExpression().isPresent(),
                    "VariableReference trans to rowExpression must need value expression");
            return lambdaArgReference.getValueExpression().get();
        }
    }
}
