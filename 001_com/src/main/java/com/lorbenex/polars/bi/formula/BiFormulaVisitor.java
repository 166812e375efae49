/*
 * Converts parsed formula trees into row expressions, changing only how AND and OR are built.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.formula.compiler.AstNode2RowExpressionLambdaConvertor;
import com.lorbenex.polars.formula.compiler.FunctionTranslator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpressionBuilder;
import com.lorbenex.polars.formula.parser.ast.LogicalBinaryExpression;

import java.util.function.Function;

public class BiFormulaVisitor extends AstNode2RowExpressionLambdaConvertor.LambdaFormulaVisitor {
    public BiFormulaVisitor(FunctionTranslator translator, Function<String, RowExpression> variableResolver, LambdaExpressionBuilder lambdaExpressionBuilder) {
        super(translator, variableResolver, lambdaExpressionBuilder);
    }

    /**
     * Passes a null lambda builder to the parent.
     */
    public BiFormulaVisitor(FunctionTranslator translator, Function<String, RowExpression> variableResolver) {
        super(translator, variableResolver, null);
    }


    /**
     * Both operands are converted before the operator is checked, left then right, and combined
     * with the SpiderFunction AND or OR call; for a AND b, a and b go in that order. Any other
     * operator raises UnsupportedOperationException.
     */
    @Override
    protected RowExpression visitLogicalBinaryExpression(LogicalBinaryExpression node, Void context) {
        RowExpression left = process(node.getLeft(), context);
        RowExpression right = process(node.getRight(), context);
        switch (node.getOperator()){
            case AND:{
                return SpiderFunction.call(SpiderFunction.AND, left, right);
            }
            case OR:{
                return SpiderFunction.call(SpiderFunction.OR, left, right);
            }
            default:{
                throw new UnsupportedOperationException("不合法类型");
            }
        }
    }
}
