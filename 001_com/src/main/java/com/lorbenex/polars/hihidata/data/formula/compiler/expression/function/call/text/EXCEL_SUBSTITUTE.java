/*
 * Implements the spreadsheet SUBSTITUTE(text, old, new[, instance]) function. The first three
 * arguments are cast to string and the optional fourth to int, and generateCall picks a code path
 * by argument count. With three arguments, each null string becomes an empty string and the
 * target's own UTF8String.replace(search, replacement) is invoked. With four, OutlierBytecodeBlock
 * loads the arguments and sends an instance number that is null or not greater than zero to a
 * value error. Otherwise the static replace helper swaps only the chosen occurrence.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("substitute")
public class EXCEL_SUBSTITUTE extends AbstractBuiltinFunction {

    /**
     * Accepts three or four arguments only. The loop casts exactly indexes 0 through 2, and index
     * 3 is cast to int only when it exists.
     */
    public EXCEL_SUBSTITUTE(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3 || arguments.length == 4, "expect 3 or 4 parameters but found " + arguments.length);
        for (int i = 0; i <= 2; i++) {
            arguments[i] = RowExpressions.castString(arguments[i]);
        }
        if (arguments.length == 4) {
            arguments[3] = RowExpressions.castInt(arguments[3]);
        }
        // Declared errable because the four-argument path can produce a value error.
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    /**
     * 编译方法，根据参数个数调用对应的方法生成字节码
     *
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (arguments.length == 3) {
            return threeArguments(rowExpressionCompiler, context, new LabelNode());
        }
        return forthArguments(rowExpressionCompiler, context, new LabelNode());
    }

    /**
     * 当参数为三个时，生成字节码
     */
    private BytecodeNode threeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context, LabelNode endLabel) {
        BytecodeBlock ret = processThreeArguments(rowExpressionCompiler, context, endLabel);
        // 调用UTF8String的对应方法生成代码
        return ret.invokeVirtual(ParameterizedType.type(UTF8String.class), "replace", ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class))
                .visitLabel(endLabel);
    }

    /**
     * 当参数为四个时，生成字节码
     */
    private BytecodeNode forthArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context, LabelNode endLabel) {
        // The error label is reached either from a null instance number or from the IFGT test
        // failing. The normal label is reached only when the instance number is greater than zero.
        LabelNode error = new LabelNode();
        LabelNode normal = new LabelNode();
        initVariable(context);
        // setEnd ties the helper's end to endLabel. The three strings are registered at positions
        // 0 to 2 and the instance number is pushed last, matching the parameter order of the
        // static replace.
        OutlierBytecodeBlock replace = new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                .returnNullLoad(0)
                .defaultLoad(1, 2)
                .defaultLoad(2, 3)
                .pushParameterAt(3)
                .ifErrorHappen()
                .defaultStrategy(4)
                .handleNull()
                .ifWasNull()
                .customStrategy(new BytecodeBlock().gotoLabel(error))
                .dup(int.class)
                .append(new JumpInstruction(OpCode.IFGT, normal))
                .visitLabel(error)
                .pop(int.class)
                .pop(UTF8String.class)
                .pop(UTF8String.class)
                .append(setWasNull(false))
                .append(valueError())
                .gotoEnd()
                .visitLabel(normal)
                .invokeStatic(EXCEL_SUBSTITUTE.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class, UTF8String.class, int.class)
                .visitEnd();
        // The returned block already contains the end label through visitEnd, so the caller adds
        // nothing after it.
        return replace;
    }

    /**
     * 生成的字节码会调用这个方法
     * @param target 待替换文本
     * @param search 查找的文本
     * @param replace 替换文本
     * @param num 替换的序号
     */
    @UsedByGeneratedCode
    public static UTF8String replace(UTF8String target, UTF8String search, UTF8String replace, int num) {
        if (search == null || search.isEmpty()) {
            return target;
        }
        if (replace == null) {
            replace = UTF8Strings.EMPTY_UTF_8_STRING;
        }
        // Each occurrence of a non-empty search string takes at least one byte. An instance number
        // above the target's byte length therefore cannot match, and the target is returned
        // without searching.
        if (num > target.getLength()) {
            return target;
        }
        return target.replace(search, replace, num);
    }

    /**
     * 处理参与替换的三个参数，将其按顺序编译为对应的字节码
     */
    private BytecodeBlock processThreeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context, LabelNode endLabel) {
        // 编译第一个参数
        BytecodeNode first = errorSafeCompile(rowExpressionCompiler, context, arguments[0], endLabel);
        // 编译第二个参数
        BytecodeNode second = errorSafeCompile(rowExpressionCompiler, context, arguments[1], endLabel, arguments[0]);
        // 编译第三个参数
        BytecodeNode third = errorSafeCompile(rowExpressionCompiler, context, arguments[2], endLabel, arguments[1], arguments[0]);
        // 获取wasNull的标记
        BytecodeNode wasNull = context.getWasNull();

        // Unlike REPLACE, every null here, including the target, is replaced by an empty string,
        // and evaluation carries on. Each null branch clears wasNull before pushing the empty
        // constant, so the next check sees only the following argument's state.
        BytecodeBlock ret = new BytecodeBlock()
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("first为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(second)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("second为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(third)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("third为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[2].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .visitLabel(endLabel);
        return ret;
    }
}
