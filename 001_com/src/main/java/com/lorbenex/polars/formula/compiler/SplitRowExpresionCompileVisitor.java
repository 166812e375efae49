/*
 * Compiles each SplitRowExpression into its own private, parameterless method on the generated
 * class and emits a call to it in place of the subtree. The sub-method is named `subEval_` plus a
 * runtime id and returns the Java type of the original expression. Its body is compiled through a
 * fresh context, so its locals stay in that method, while `row`, `wasNull` and the input columns
 * are reached through instance fields.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.SplitRowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.spi.data.utils.Ids;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;

import static io.airlift.bytecode.Access.PRIVATE;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.ParameterizedType.type;

/**
 * 对于 SplitRowExpression 的处理，统一用一个函数去执行
 */
public class SplitRowExpresionCompileVisitor extends RowExpressionCompileVisitor {
    public SplitRowExpresionCompileVisitor(RowExpressionCompiler rowExpressionCompiler, InputCompiler inputCompiler) {
        super(rowExpressionCompiler, inputCompiler);
    }

    @Override
    protected BytecodeBlock processSplitRowExpression(SplitRowExpression splitRowExpression, CompilerContext compilerContext) {
        // 用 splitRowExpression 生成自身函数
        String methodName = "subEval_" + Ids.runtimeIncreaseId();
        // 返回值
        Class<?> javaType = (Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(splitRowExpression.getOriginalExpression().getType());

        // The method takes no parameters, because all of its inputs are instance fields.
        MethodDefinition evalMethod = compilerContext.getClassDefinition().declareMethod(a(PRIVATE), methodName, type(javaType));

        CompilerContext newCompilerContext = generateNewCompilerContext(compilerContext.getClassDefinition(), evalMethod, compilerContext.getCallSiteBinder());

        evalMethod.getBody().append(rowExpressionCompiler.compile(splitRowExpression.getOriginalExpression(), newCompilerContext))
                .ret(javaType);

        // The call pushes `this` and uses invokespecial, as it targets a private method of the
        // same class.
        return new BytecodeBlock().append(compilerContext.getScope().getThis())
                                  .invokeSpecial(evalMethod);
    }

    /**
     * Overridable so subclasses can supply their own context type for sub-methods.
     */
    protected CompilerContext generateNewCompilerContext(ClassDefinition classDefinition, MethodDefinition methodDefinition, CallSiteBinder callSiteBinder) {
        return new SplitRowExpressionCompiler.SplitCompilerContext(classDefinition, methodDefinition, callSiteBinder);
    }

}
