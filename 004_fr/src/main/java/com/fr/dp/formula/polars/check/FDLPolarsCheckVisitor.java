/*
 * Infers and checks the result type of a parsed formula tree without running it. Each visit method
 * that has children gets their check types through recursive process calls. It passes the operator
 * or function name and those types to FDLFormulaCheckUtil, which returns the node's type. Literals
 * map straight to fixed types, and symbol references to their type in formulaTypeMap. Errors come
 * out as exceptions: unknown columns and non-numeric unary signs raise
 * FunctionParameterIllegalException with localized text, while arrays and lambdas raise
 * UnsupportedOperationException.
 */
package com.fr.dp.formula.polars.check;

import com.lorbenex.polars.formula.parser.ast.ArithmeticBinaryExpression;
import com.lorbenex.polars.formula.parser.ast.ArithmeticUnaryExpression;
import com.lorbenex.polars.formula.parser.ast.ArrayExpression;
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
import com.fr.dp.formula.check.CheckType;
import com.fr.dp.formula.check.CheckTypeFactory;
import com.fr.dp.formula.check.strategy.FDLFormulaCheckUtil;
import com.fr.dp.formula.contanst.Type;
import com.fr.dp.formula.exception.FunctionParameterIllegalException;
import com.fr.locale.InterProviderFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FDLPolarsCheckVisitor extends AstVisitor<CheckType, Void> {

    /**
     * Operator key passed to FDLFormulaCheckUtil for every NotExpression.
     */
    private static final String NOT_SIGN = "!";
    /**
     * 表达式中参数类型
     */
    public final Map<String, Type> formulaTypeMap;


    /**
     * The map is kept and only read. A column name missing from it makes visitSymbolReference
     * throw.
     */
    public FDLPolarsCheckVisitor(Map<String, Type> formulaTypeMap) {
        this.formulaTypeMap = formulaTypeMap;
    }


    @Override
    protected CheckType visitArithmeticBinary(ArithmeticBinaryExpression ast, Void context) {
        process(ast.getLeft());
        // Operand types are passed in source order, left then right, keyed by the operator's value
        // string.
        List<CheckType> list = Arrays.asList(process(ast.getLeft()), process(ast.getRight()));
        return FDLFormulaCheckUtil.checkFormulaType(ast.getOperator().getValue(), list);
    }

    @Override
    protected CheckType visitComparisonExpression(ComparisonExpression node, Void context) {
        List<CheckType> list = Arrays.asList(process(node.getLeft()), process(node.getRight()));
        return FDLFormulaCheckUtil.checkFormulaType(node.getOperator().getValue(), list);
    }

    @Override
    protected CheckType visitFunctionCall(FunctionCall node, Void context) {
        // Arguments are checked left to right, and the function is looked up by name; a call with
        // no arguments passes an empty list.
        List<CheckType> list = node.getArguments().stream().map(this::process).collect(Collectors.toList());
        return FDLFormulaCheckUtil.checkFormulaType(node.getName(), list);
    }

    @Override
    protected CheckType visitLogicalBinaryExpression(LogicalBinaryExpression logicalBinaryExpression, Void unused) {
        List<CheckType> list = Arrays.asList(process(logicalBinaryExpression.getLeft()), process(logicalBinaryExpression.getRight()));
        // Logical operators are keyed by the enum constant's name, not by a value string as
        // arithmetic and comparison operators are.
        return FDLFormulaCheckUtil.checkFormulaType(logicalBinaryExpression.getOperator().name(), list);
    }

    @Override
    protected CheckType visitNotExpression(NotExpression notExpression, Void unused) {
        CheckType process = process(notExpression.getChild());
        return FDLFormulaCheckUtil.checkFormulaType(NOT_SIGN, Collections.singletonList(process));
    }

    @Override
    protected CheckType visitSymbolReference(SymbolReference symbolReference, Void unused) {
        Type type = formulaTypeMap.get(symbolReference.getName());
        // An unknown column is a hard error, and its name is the only argument to the localized
        // message.
        if (type == null) {
            throw new FunctionParameterIllegalException(InterProviderFactory.getProvider().getLocText("FDL_Common_Formula_Column_Not_found", new String[]{symbolReference.getName()}));
        }
        return CheckTypeFactory.create(type);
    }

    @Override
    protected CheckType visitArithmeticUnary(ArithmeticUnaryExpression node, Void context) {
        CheckType process = process(node.getValue());
        // Unary plus and minus accept only number types, and the sign character fills both message
        // placeholders.
        if (!process.getType().isNumberType()) {
            String op = node.getSign() == ArithmeticUnaryExpression.Sign.MINUS ? "-" : "+";
            throw new FunctionParameterIllegalException(InterProviderFactory.getProvider().getLocText("FDL_Common_Formula_Column_Not_Support_Arithmetic_Unary", new String[]{op, op}));
        }
        // The result widens: INT or LONG gives LONG, and any other number type gives DOUBLE. So -x
        // on an INT column checks as LONG, and +y on a DOUBLE column as DOUBLE.
        if (process.getType() == Type.INT || process.getType() == Type.LONG) {
            return CheckTypeFactory.create(Type.LONG);
        } else {
            return CheckTypeFactory.create(Type.DOUBLE);
        }
    }


    @Override
    protected CheckType visitStringLiteral(StringLiteral node, Void context) {
        return CheckTypeFactory.create(Type.STRING);
    }

    @Override
    protected CheckType visitCharLiteral(CharLiteral node, Void context) {
        // A char literal checks as STRING, the same as a string literal.
        return CheckTypeFactory.create(Type.STRING);
    }

    @Override
    protected CheckType visitBooleanLiteral(BooleanLiteral node, Void context) {
        return CheckTypeFactory.create(Type.BOOL);
    }

    @Override
    protected CheckType visitDoubleLiteral(DoubleLiteral node, Void context) {
        return CheckTypeFactory.create(Type.DOUBLE);
    }

    @Override
    protected CheckType visitIntLiteral(IntLiteral node, Void context) {
        return CheckTypeFactory.create(Type.INT);
    }

    @Override
    protected CheckType visitFloatLiteral(FloatLiteral node, Void context) {
        return CheckTypeFactory.create(Type.FLOAT);
    }


    @Override
    protected CheckType visitLongLiteral(LongLiteral node, Void context) {
        return CheckTypeFactory.create(Type.LONG);
    }


    @Override
    protected CheckType visitDateLiteral(DateLiteral node, Void context) {
        return CheckTypeFactory.create(Type.DATE);
    }


    @Override
    protected CheckType visitTimeLiteral(TimeLiteral node, Void context) {
        return CheckTypeFactory.create(Type.TIME);
    }


    @Override
    protected CheckType visitTimestampLiteral(TimestampLiteral node, Void context) {
        return CheckTypeFactory.create(Type.TIMESTAMP);
    }


    @Override
    protected CheckType visitNullLiteral(NullLiteral node, Void context) {
        // A null literal gets a dedicated null check type from createNull rather than one built
        // from a Type.
        return CheckTypeFactory.createNull();
    }

    @Override
    protected CheckType visitArrayExpression(ArrayExpression node, Void context) {
        // Arrays and lambdas throw UnsupportedOperationException, not
        // FunctionParameterIllegalException. PolarsExpressionCheck catches any Exception, so both
        // still become error results carrying the message.
        throw new UnsupportedOperationException(InterProviderFactory.getProvider().getLocText("FDL_Common_Formula_Column_Not_Support_Array"));
    }

    @Override
    protected CheckType visitLambdaArgReference(LambdaArgReference lambdaArgReference, Void unused) {
        throw new UnsupportedOperationException(InterProviderFactory.getProvider().getLocText("FDL_Common_Formula_Column_Not_Support_Lambda"));
    }

}
