/*
 * Emits bytecode that binds lambda arguments to local variables and then runs the lambda body.
 * Arguments are paired with values by index. Each value is compiled, then its result and the
 * context's null, error and error-code flags are copied into variables named after the argument,
 * and the context flags are reset before the next argument. The body is compiled last, so it runs
 * after every binding and can read those variables.
 */
package com.lorbenex.polars.hihidata.data.formula.expression.lambda;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.List;

public class HiLambdaGenerator implements LambdaExpression.LambdaGenerator {

    @Override
    public BytecodeNode generator(RowExpressionCompiler compiler, CompilerContext context, List<VariableReferenceExpression> lambdaArgs, List<RowExpression> argValues, RowExpression body) {
        // Lambdas are refused unless FormulaProperties.FORMULA_DUPLICATED_CHECK is true.
        Preconditions.checkArgument(FormulaProperties.FORMULA_DUPLICATED_CHECK, "enable FORMULA_DUPLICATED_CHECK to use lambda");
        Scope scope = context.getScope();
        BytecodeBlock ret = new BytecodeBlock();
        for (int i = 0; i < lambdaArgs.size(); i++) {
            VariableReferenceExpression lambdaArg = lambdaArgs.get(i);
            RowExpression argValue = argValues.get(i);
            Class<?> primitiveType = lambdaArg.getPrimitiveType();
            // A void primitive type carries no value, so no variables are declared and the
            // argument must be of null type.
            if (primitiveType.equals(void.class)) {
                Preconditions.checkArgument(lambdaArg.getType().isNull());
            } else {
                String varName = lambdaArg.getName();
                Variable value = scope.declareVariable(primitiveType, varName);
                Variable wasNull = scope.declareVariable(boolean.class, varName + "WasNull");
                Variable wasErr = scope.declareVariable(boolean.class, varName + "WasErr");
                Variable errorCode = scope.declareVariable(int.class, varName + "ErrorCode");
                // The compiled value is left on the stack and popped into value. Each context flag
                // is then loaded and stored in turn; for example, argument x yields x, xWasNull,
                // xWasErr and xErrorCode.
                ret.append(compiler.compile(argValue, context))
                        .putVariable(value)
                        .append(context.getWasNull())
                        .putVariable(wasNull)
                        .append(context.getWasErr())
                        .putVariable(wasErr)
                        .append(context.getErrorCode())
                        .putVariable(errorCode);

                // Clearing the flags keeps one argument's null or error state from leaking into
                // the next argument or into the body.
                BytecodeBlock resetVariables = new BytecodeBlock()
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .append(context.getWasErr().set(BytecodeExpressions.constantFalse()))
                        .append(context.getErrorCode().set(BytecodeExpressions.constantInt(ErrorValueType.NO_ERROR.getCode())));
                ret.append(resetVariables);
            }
        }
        return ret.append(compiler.compile(body, context));
    }
}
