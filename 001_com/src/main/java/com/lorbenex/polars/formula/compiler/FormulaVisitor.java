/*
 * Walks a parsed formula and builds the row expression tree from the leaves up. Each operator or
 * call first translates its operands, left to right, then asks the function translator for the
 * node. Names go to the variable resolver, and literals become constant expressions. Subclasses
 * reach both collaborators through the protected fields and override single visits, as the lambda
 * visitor does for lambda argument references.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.parser.ast.ArithmeticBinaryExpression;
import com.lorbenex.polars.formula.parser.ast.ArithmeticUnaryExpression;
import com.lorbenex.polars.formula.parser.ast.ArrayExpression;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.parser.ast.AstVisitor;
import com.lorbenex.polars.formula.parser.ast.BooleanLiteral;
import com.lorbenex.polars.formula.parser.ast.CharLiteral;
import com.lorbenex.polars.formula.parser.ast.ComparisonExpression;
import com.lorbenex.polars.formula.parser.ast.DateLiteral;
import com.lorbenex.polars.formula.parser.ast.DoubleLiteral;
import com.lorbenex.polars.formula.parser.ast.FloatLiteral;
import com.lorbenex.polars.formula.parser.ast.FunctionCall;
import com.lorbenex.polars.formula.parser.ast.IntLiteral;
import com.lorbenex.polars.formula.parser.ast.LambdaArgReference;
import com.lorbenex.polars.formula.parser.ast.LogicalBinaryExpression;
import com.lorbenex.polars.formula.parser.ast.LongLiteral;
import com.lorbenex.polars.formula.parser.ast.NotExpression;
import com.lorbenex.polars.formula.parser.ast.NullLiteral;
import com.lorbenex.polars.formula.parser.ast.StringLiteral;
import com.lorbenex.polars.formula.parser.ast.SymbolReference;
import com.lorbenex.polars.formula.parser.ast.TimeLiteral;
import com.lorbenex.polars.formula.parser.ast.TimestampLiteral;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Translates formula nodes bottom-up: operators and calls through the function translator,
 * references through the variable resolver, literals to constants.
 */
public class FormulaVisitor extends AstVisitor<RowExpression, Void> {

    /**
     * Protected so subclasses can build nodes with the same translator and resolver.
     */
    protected final FunctionTranslator functionTranslator;
    protected final Function<String, RowExpression> variableResolver;

    public FormulaVisitor(FunctionTranslator functionTranslator, Function<String, RowExpression> variableResolver) {
        this.functionTranslator = Objects.requireNonNull(functionTranslator, "functionTranslator is null");
        this.variableResolver = Objects.requireNonNull(variableResolver, "variableResolver is null");
    }

    /**
     * Keeps argument order: result[i] is the translation of nodes.get(i). An empty list gives an
     * empty array, so a call with no arguments still reaches the translator.
     */
    protected RowExpression[] processAll(List<AstExpression> nodes, Void context) {
        RowExpression[] result = new RowExpression[nodes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = process(nodes.get(i), context);
        }
        return result;
    }

    @Override
    protected RowExpression visitArithmeticBinary(ArithmeticBinaryExpression node, Void context) {
        // The left operand is translated before the right one, so the resolver and any lambda
        // argument registration see references in source order. For a + b, a is resolved first.
        RowExpression left = process(node.getLeft(), context);
        RowExpression right = process(node.getRight(), context);
        switch (node.getOperator()) {
            case ADD:
                return functionTranslator.add(left, right);
            case SUBTRACT:
                return functionTranslator.minus(left, right);
            case MULTIPLY:
                return functionTranslator.multiply(left, right);
            case DIVIDE:
                return functionTranslator.divide(left, right);
            case MODULUS:
                return functionTranslator.mod(left, right);
            case POWER:
                return functionTranslator.power(left, right);
            default:
                // Both operands have already been translated when an unknown operator is rejected.
                throw new UnsupportedOperationException("Unsupported arithmetic operator : " + node.getOperator());
        }
    }

    @Override
    protected RowExpression visitArithmeticUnary(ArithmeticUnaryExpression node, Void context) {
        RowExpression value = process(node.getValue(), context);
        // Only MINUS maps to negative; any other sign goes to positive, so -x becomes negative(x)
        // and +x becomes positive(x).
        return node.getSign() == ArithmeticUnaryExpression.Sign.MINUS
                ? functionTranslator.negative(value) : functionTranslator.positive(value);
    }

    @Override
    protected RowExpression visitComparisonExpression(ComparisonExpression node, Void context) {
        // Same order as arithmetic: left first, then right, then the operator picks the translator
        // method.
        RowExpression left = process(node.getLeft(), context);
        RowExpression right = process(node.getRight(), context);
        switch (node.getOperator()) {
            case EQUAL:
                return functionTranslator.eq(left, right);
            case NOT_EQUAL:
                return functionTranslator.ne(left, right);
            case LESS_THAN:
                return functionTranslator.lt(left, right);
            case LESS_THAN_OR_EQUAL:
                return functionTranslator.lte(left, right);
            case GREATER_THAN:
                return functionTranslator.gt(left, right);
            case GREATER_THAN_OR_EQUAL:
                return functionTranslator.gte(left, right);
            default:
                throw new UnsupportedOperationException("Unsupported comparison operator : " + node.getOperator());
        }
    }

    @Override
    protected RowExpression visitLogicalBinaryExpression(LogicalBinaryExpression node, Void context) {
        // Both sides are always translated here; whether the right side is evaluated at run time
        // is left to the node the translator builds.
        RowExpression left = process(node.getLeft(), context);
        RowExpression right = process(node.getRight(), context);
        switch (node.getOperator()) {
            case AND:
                return functionTranslator.and(left, right);
            case OR:
                return functionTranslator.or(left, right);
            default:
                throw new UnsupportedOperationException("Unsupported logical operator : " + node.getOperator());
        }
    }

    @Override
    protected RowExpression visitNotExpression(NotExpression node, Void context) {
        return functionTranslator.not(process(node.getChild(), context));
    }

    @Override
    protected RowExpression visitFunctionCall(FunctionCall node, Void context) {
        // The name is passed as parsed; checking the name and the number of arguments is left to
        // the translator.
        return functionTranslator.call(node.getName(), processAll(node.getArguments(), context));
    }

    @Override
    protected RowExpression visitArrayExpression(ArrayExpression node, Void context) {
        return functionTranslator.createArray(processAll(node.getValues(), context));
    }

    @Override
    protected RowExpression visitSymbolReference(SymbolReference node, Void context) {
        // The resolver may throw for an unknown name, as the translator's default one does, or
        // return null, which the check below rejects with the name in the message.
        RowExpression variable = variableResolver.apply(node.getName());
        Preconditions.checkArgument(variable != null, "Can't find variable : %s", node.getName());
        return variable;
    }

    /**
     * A bound lambda argument stands for its value expression.
     */
    @Override
    protected RowExpression visitLambdaArgReference(LambdaArgReference node, Void context) {
        // An unbound argument is rejected. A bound value is already a row expression, so it is
        // returned as is and not visited again; each reference to the same argument yields that
        // same object.
        Preconditions.checkArgument(node.getValueExpression().isPresent(),
                "Lambda argument %s has no value expression", node.getName());
        return node.getValueExpression().get();
    }

    @Override
    protected RowExpression visitNullLiteral(NullLiteral node, Void context) {
        // The result has type NULL; when it is the whole formula, the lambda convertor casts it to
        // string.
        return RowExpressions.constantNull();
    }

    @Override
    protected RowExpression visitBooleanLiteral(BooleanLiteral node, Void context) {
        return RowExpressions.constantBool(node.getValue());
    }

    @Override
    protected RowExpression visitStringLiteral(StringLiteral node, Void context) {
        return RowExpressions.constant(node.getValue());
    }

    @Override
    protected RowExpression visitCharLiteral(CharLiteral node, Void context) {
        return RowExpressions.constant(node.getValue());
    }

    @Override
    protected RowExpression visitIntLiteral(IntLiteral node, Void context) {
        // Int and long literals go through different factories, constant and constantLong, so the
        // constant keeps the literal's width: 5 stays int, 5L stays long.
        return RowExpressions.constant(node.getValue());
    }

    @Override
    protected RowExpression visitLongLiteral(LongLiteral node, Void context) {
        return RowExpressions.constantLong(node.getValue());
    }

    @Override
    protected RowExpression visitFloatLiteral(FloatLiteral node, Void context) {
        // Float has no factory used here, so the constant is built directly and typed FLOAT.
        return new ConstantExpression(node.getValue(), DataTypes.FLOAT);
    }

    @Override
    protected RowExpression visitDoubleLiteral(DoubleLiteral node, Void context) {
        return RowExpressions.constantDouble(node.getValue());
    }

    @Override
    protected RowExpression visitDateLiteral(DateLiteral node, Void context) {
        // Date, time and timestamp literals each have their own factory; columns of these types
        // are read as longs by the default getter.
        return RowExpressions.constantDate(node.getValue());
    }

    @Override
    protected RowExpression visitTimeLiteral(TimeLiteral node, Void context) {
        return RowExpressions.constantTime(node.getValue());
    }

    @Override
    protected RowExpression visitTimestampLiteral(TimestampLiteral node, Void context) {
        return RowExpressions.constantTimestamp(node.getValue());
    }
}
