package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpressionBuilder;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.parser.ast.LambdaArgReference;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Translates a formula whose lambda arguments become the arguments of a lambda expression: the
 * bound value of each argument is computed once and the formula body reads it through a lambda
 * variable. A formula without lambda arguments translates to its plain expression.
 */
public class AstNode2RowExpressionLambdaConvertor implements AstNode2RowExpressionConvertor {

    /**
     * Creates the visitor that translates the formula body.
     */
    @FunctionalInterface
    public interface LambdaFormulaVisitorCreator {
        LambdaFormulaVisitor create(FunctionTranslator translator,
                                    Function<String, RowExpression> variableResolver,
                                    LambdaExpressionBuilder lambdaExpressionBuilder);
    }

    private static volatile LambdaFormulaVisitorCreator visitorCreator = LambdaFormulaVisitor::new;

    /**
     * Replaces the visitor used by every later conversion.
     */
    public static void registerVisitor(LambdaFormulaVisitorCreator creator) {
        visitorCreator = Objects.requireNonNull(creator, "creator is null");
    }

    @Override
    public RowExpression convert(AstExpression expression,
                                 Function<String, RowExpression> variableSupplier,
                                 FunctionTranslator functionTranslator) {
        LambdaExpressionBuilder builder = new LambdaExpressionBuilder();
        LambdaFormulaVisitor visitor = visitorCreator.create(functionTranslator, variableSupplier, builder);
        RowExpression result = visitor.process(expression);
        Objects.requireNonNull(result, "translated expression is null");
        // A NULL typed result is cast to string, so the result never has type NULL.
        if (result.getType().equals(DataTypes.NULL)) {
            result = RowExpressions.castString(result);
        }
        if (builder.getArgs().isEmpty()) {
            return result;
        }
        builder.setBody(result);
        return builder.build();
    }

    public static class LambdaFormulaVisitor extends FormulaVisitor {

        private final LambdaExpressionBuilder lambdaExpressionBuilder;
        private final Map<String, RowExpression> lambdaArgs = new HashMap<>();

        /**
         * @param lambdaExpressionBuilder collects the lambda arguments; null puts each bound value
         *                                in place of its reference
         */
        public LambdaFormulaVisitor(FunctionTranslator translator,
                                    Function<String, RowExpression> variableResolver,
                                    LambdaExpressionBuilder lambdaExpressionBuilder) {
            super(translator, variableResolver);
            this.lambdaExpressionBuilder = lambdaExpressionBuilder;
        }

        /**
         * Each argument name becomes one lambda variable, however often it is referenced.
         */
        @Override
        protected RowExpression visitLambdaArgReference(LambdaArgReference node, Void context) {
            Preconditions.checkArgument(node.getValueExpression().isPresent(),
                    "Lambda argument %s has no value expression", node.getName());
            RowExpression value = node.getValueExpression().get();
            if (lambdaExpressionBuilder == null) {
                return value;
            }
            return lambdaArgs.computeIfAbsent(node.getName(),
                    name -> lambdaExpressionBuilder.arg(lambdaExpressionBuilder.addArg(value)));
        }
    }
}
