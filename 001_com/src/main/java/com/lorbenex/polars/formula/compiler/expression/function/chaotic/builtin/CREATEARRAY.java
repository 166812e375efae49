/*
 * Builds, for each row, an array value from a fixed list of argument expressions. The constructor
 * merges the argument types into one element type and wraps each argument in a cast to it.
 * generateCall emits code that creates a DataColumnBuilder for that element type, writes each
 * argument's value into it in order and builds the result. Nested arrays and scalar elements take
 * separate paths, and only the scalar path checks wasNull per element.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 按行构建数组
 */
@FunctionName("@createarray")
public class CREATEARRAY extends CallFunction {
    /**
     * Common element type of every argument, chosen by DataTypes.autoCastType; it decides which
     * branch generateCall takes.
     */
    protected DataType innerType;

    public CREATEARRAY(RowExpression... arguments) {
        super(arguments);
        // An empty argument list is rejected, since the element type is derived from the
        // arguments.
        Preconditions.checkArgument(arguments.length > 0, "暂不支持创建空数组");
        DataType[] argTypes = new DataType[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            argTypes[i] = arguments[i].getType();
        }
        innerType = DataTypes.autoCastType(argTypes);
        // Arguments are replaced in place by casts to innerType, so the generated code writes
        // values of a single type.
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = RowExpressions.cast(arguments[i], innerType);
        }
        // The result type is a nullable array of innerType, though both branches of generateCall
        // clear wasNull after building.
        returnType = DataTypes.createNullable(DataTypes.createArray(innerType));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock res = new BytecodeBlock();
        Scope scope = context.getScope();
        if (innerType instanceof ArrayDataType) {
            // 列的列
            Variable array = scope.createTempVariable(DataColumnBuilder.class);
            // The builder is created for innerType together with the argument count, so
            // @createarray(a, b, c) passes 3 and then writes three entries.
            res.append(array.set(BytecodeExpressions.invokeStatic(
                    DataColumnCreator.class,
                    "create",
                    DataColumnBuilder.class,
                    ConstantBytecodeExpression.constant(context.getCallSiteBinder(), innerType, DataType.class),
                    BytecodeExpressions.constantInt(arguments.length))));
            Variable tmpColumn = scope.createTempVariable(DataColumn.class);
            for (RowExpression rowExpression : arguments) {
                //写入 子数组列
                res.append(rowExpressionCompiler.compile(rowExpression, context)).putVariable(tmpColumn);
                res.append(array.invoke("writeArray", void.class, tmpColumn));
            }
            return res.append(array.invoke("build", DataColumn.class))
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        } else {
            // 元素的列
            DataWriterSignature writerSignature = DataWriterSignature.create(innerType);
            Variable innerArray = scope.createTempVariable(DataColumnBuilder.class);
            res.append(innerArray.set(BytecodeExpressions.invokeStatic(
                    DataColumnCreator.class,
                    "create",
                    DataColumnBuilder.class,
                    ConstantBytecodeExpression.constant(context.getCallSiteBinder(), innerType, DataType.class),
                    BytecodeExpressions.constantInt(arguments.length))));
            // Holds one element in the Java type that the visitor maps innerType to.
            Variable tmpData = scope.createTempVariable(innerType.accept(PrimitiveTypeVisitorFactory.getVisitor()));
            for (RowExpression rowExpression : arguments) {
                // 写入指定元素列
                res.append(rowExpressionCompiler.compile(rowExpression, context)).putVariable(tmpData)
                        .append(new IfStatement().condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock().append(innerArray.invoke("writeNull", void.class)))
                                .ifFalse(new BytecodeBlock().append(innerArray.invoke(writerSignature.getMethodName(), void.class, tmpData))));
            }
            return res.append(innerArray.invoke("build", DataColumn.class))
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()));

        }
    }
}
