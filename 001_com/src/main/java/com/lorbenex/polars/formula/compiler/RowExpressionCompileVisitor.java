/*
 * Generates bytecode for row expressions by visiting each node type. Scalar functions compile
 * themselves through the RowExpressionCompiler, input and non-lambda variable references go to the
 * InputCompiler, constants are pushed directly, and lambda variables are read from the current
 * bytecode scope. A LambdaScope records which lambda is being compiled so its parameters resolve
 * to scope variables. An optional identity check rejects compiling the same function object twice.
 * Constant and lambda-variable fragments push a value and then set the context's wasNull flag to
 * say whether it is null.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.SplitRowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaScope;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.IdentityHashMap;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

public class RowExpressionCompileVisitor implements RowExpressionVisitor<BytecodeNode, CompilerContext> {


    /**
     * Keyed by identity, so equal but distinct function objects are tracked separately; filled
     * only when duplicatedCheck is on.
     */
    private final IdentityHashMap<PolarsScalarFunction, Void> checker = new IdentityHashMap<>();

    /**
     * Entered before and left after each lambda body is compiled, so visitVariableReference can
     * tell lambda parameters apart from other variables.
     */
    protected final LambdaScope lambdaScope = new LambdaScope();

    protected final RowExpressionCompiler rowExpressionCompiler;

    protected final InputCompiler inputCompiler;

    /**
     * Read once from FormulaProperties when the visitor is built.
     */
    private boolean duplicatedCheck = FormulaProperties.getFormulaDuplicatedCheck();

    public RowExpressionCompileVisitor(RowExpressionCompiler rowExpressionCompiler, InputCompiler inputCompiler) {
        this.rowExpressionCompiler = rowExpressionCompiler;
        this.inputCompiler = inputCompiler;
    }


    @Override
    public BytecodeNode visitScalarFunction(PolarsScalarFunction function, CompilerContext context) {
        // The check runs before the split dispatch, so split expressions are registered too.
        if (duplicatedCheck) {
            if (checker.containsKey(function)) {
                //正确性检测，这里无法区分一个rowExpression是重复引用还是重复编译。
                throw new IllegalStateException(function.getClass().getSimpleName() + " has been compiled, recompilation is not allowed");
            } else {
                checker.put(function, null);
            }
        }
        if (function instanceof SplitRowExpression) {
            return processSplitRowExpression((SplitRowExpression) function, context);
        }
        return function.doCompile(rowExpressionCompiler, context);
    }

    /**
     * SplitRowExpression is not supported by this visitor.
     */
    protected BytecodeBlock processSplitRowExpression(SplitRowExpression splitRowExpression, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SimpleRowExpressionCompileVisitor can't compile SplitRowExpression");
    }


    @Override
    public BytecodeNode visitLambdaExpression(LambdaExpression lambdaExpression, CompilerContext context) {
        // The lambda is entered before compiling its body and left afterwards, so only references
        // inside the body resolve as lambda variables.
        lambdaScope.enterLambda(lambdaExpression);
        BytecodeNode result = visitScalarFunction(lambdaExpression, context);
        lambdaScope.leaveLambda(lambdaExpression);
        return result;
    }


    @Override
    public BytecodeNode visitInputReference(InputReferenceExpression reference, CompilerContext context) {
        return inputCompiler.compileInputReference(reference, context);
    }

    @Override
    public BytecodeNode visitConstant(ConstantExpression literal, CompilerContext context) {
        DataType literalType = literal.getType();
        // A NULL-typed literal pushes the Java default of its primitive type and marks wasNull
        // true.
        if (literal.getType().equals(DataTypes.NULL)) {
            return new BytecodeBlock()
                    .pushJavaDefault((Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(literalType))
                    .append(context.getWasNull().set(constantTrue()));
        }

        BytecodeBlock block = new BytecodeBlock();
        Object value = literal.getValue();
        // A literal of another type whose value is null also pushes the default with wasNull true,
        // but sets the flag before pushing the value.
        if (value == null) {
            // todo 有需求的话看看为啥要给null的时候pushDefault值
            block.setDescription("constant null")
                    .append(context.getWasNull().set(constantTrue()))
                    .pushJavaDefault((Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(literalType));
        } else {
            block.setDescription("constant " + literal.getType());
            // A non-null literal marks wasNull false, and ConstantCompiler pushes the value for
            // its type.
            block.append(context.getWasNull().set(constantFalse()))
                    .append(new SimpleRowExpressionCompiler.ConstantCompiler(value, context).process(literalType));
        }
        return block;
    }

    @Override
    public BytecodeNode visitVariableReference(VariableReferenceExpression variable, CompilerContext context) {
        if (lambdaScope.isLambdaVariable(variable)) {
            // A void primitive type marks a null-typed constant inside a lambda, so only a default
            // void value and a true wasNull are emitted.
            if (variable.getPrimitiveType().equals(void.class)) {//判断因为lambda函数中有常量表达式 仅对其进行ByteCode解析
                Preconditions.checkArgument(DataTypes.NULL.equals(variable.getType()));
                return new BytecodeBlock().pushJavaDefault(void.class).append(context.getWasNull().set(constantTrue()));
            }

            String variableName = variable.getName();
            Variable valueRef = null;
            Variable valueWasNull = null;
            // Each lambda variable has a companion flag named with the suffix "WasNull", so
            // variable "x" is read with "xWasNull". An unknown name surfaces as
            // IllegalArgumentException, which is rethrown with the name.
            try {
                Scope scope = context.getScope();
                valueRef = scope.getVariable(variableName);
                valueWasNull = scope.getVariable(variableName + "WasNull");
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException(String.format("Variable[%s] may not defined", variableName), e);
            }

            // Pushes the value and then its null flag. The branch copies that flag into the
            // context: false jumps to set wasNull false, otherwise wasNull is set true, and the
            // value stays on the stack.
            LabelNode falseNode = new LabelNode();
            LabelNode endNode = new LabelNode();
            return new BytecodeBlock()
                    .getVariable(valueRef)
                    .getVariable(valueWasNull)
                    .ifFalseGoto(falseNode)
                    .append(context.getWasNull().set(constantTrue()))
                    .gotoLabel(endNode)
                    .visitLabel(falseNode)
                    .append(context.getWasNull().set(constantFalse()))
                    .visitLabel(endNode);
        }
        // Non-lambda variables are compiled by the InputCompiler.
        return inputCompiler.compileVariableExpression(variable, context);
    }

}
