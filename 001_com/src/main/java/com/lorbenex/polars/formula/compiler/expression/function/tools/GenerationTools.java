/*
 * Helpers for emitting JVM bytecode with the airlift bytecode library. invoke picks
 * invokeinterface or invokevirtual from the instance type. generate compiles a run of argument
 * expressions into nested null checks, where each argument's not-null path is a block from the
 * caller's supplier, and the next argument is compiled into that block.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.control.IfStatement;

import java.util.List;

/**
 * 代码生成工具类
 */
public class GenerationTools {

    public static BytecodeBlock invoke(ParameterizedType instanceType,
                        ParameterizedType methodTargetType,
                        String methodName,
                        ParameterizedType returnType,
                        List<ParameterizedType> parameterTypes) {
        BytecodeBlock ret = new BytecodeBlock();
        // The instruction kind is chosen from instanceType, while the call itself names
        // methodTargetType as the method's owner.
        if (instanceType.isInterface()) {
            return ret.invokeInterface(methodTargetType, methodName, returnType, parameterTypes);
        }
        return ret.invokeVirtual(methodTargetType, methodName, returnType, parameterTypes);
    }


    /**
     * Bytecode models are mutable, so each notNullHandler is filled in the next loop iteration,
     * building a nested chain:
     * IfStatement
     * BytecodeExpression
     * BytecodeBlock
     * IfStatement
     * BytecodeExpression
     * BytecodeBlock
     * IfStatement
     * BytecodeExpression
     * BytecodeBlock
     * ....
     */
    public static BytecodeBlock generate(Scope scope,
                                         SimpleRowExpressionCompiler sqlToByteCodeTranslator,
                                         CompilerContext context,
                                         BytecodeBlockSupplier supplier,
                                         PolarsScalarFunction... args) {
        int len = args.length;
        // At least two arguments are required, and fewer fails this precondition before any
        // bytecode is built.
        Preconditions.checkArgument(len >= 2);
        BytecodeBlock ret = new BytecodeBlock();
        BytecodeBlock top = ret;
        for (int i = 0; i < len; i++) {
            // The argument is compiled into top, which is ret on the first pass and afterwards the
            // previous argument's not-null block.
            top.append(sqlToByteCodeTranslator.compile(args[i], context));
            BytecodeBlock wasNullHandler = new BytecodeBlock();
            // Nothing is popped for the first argument. From the second on, the null path first
            // emits a pop typed by the previous argument's primitive type, then pushes the Java
            // default for this argument's type.
            if (i > 0) {
                wasNullHandler.pop(args[i - 1].getPrimitiveType());
            }
            wasNullHandler.pushJavaDefault(args[i].getPrimitiveType());
            BytecodeBlock notNullHandler = supplier.get(i);
            top.append(new IfStatement()
                    .condition(context.getWasNull())
                    .ifTrue(wasNullHandler)
                    .ifFalse(notNullHandler));
            // Descending into the supplier's block means the next argument is compiled only on the
            // path where this one was not null. For example, with two arguments the second one's
            // code lands after the contents of supplier.get(0), and supplier.get(1) is the
            // innermost block.
            top = notNullHandler;
        }
        return ret;
    }
}
