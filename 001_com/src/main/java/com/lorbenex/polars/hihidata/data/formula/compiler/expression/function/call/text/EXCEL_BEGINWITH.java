/*
 * Compiles a starts-with test on two strings into a call to UTF8String.startsWith. The result type
 * is a plain bool, so a null or error on either side becomes false. Every flag the operands set is
 * cleared before the value moves on.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("@beginwith")
public class EXCEL_BEGINWITH extends Function2Arg {

  public EXCEL_BEGINWITH(RowExpression[] arguments) {
    super(arguments);
    arguments[0] = RowExpressions.castString(arguments[0]);
    arguments[1] = RowExpressions.castString(arguments[1]);
    returnType = HiDataTypes.BOOL;
  }

  @Override
  public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler,
                                   CompilerContext compilerContext) {
    // Both operands are compiled here, but the right one is only emitted inside the branch for a
    // usable left value.
    BytecodeNode left = rowExpressionCompiler.compile(arguments[0], compilerContext);
    BytecodeNode right = rowExpressionCompiler.compile(arguments[1], compilerContext);
    GlobalVariable wasNull = compilerContext.getWasNull();
    BytecodeBlock ret = new BytecodeBlock().setDescription("BeginWith "
        + arguments[0].getType().getName() + " " + arguments[1].getType().getName()).append(left);
    // A null or erroring left value skips the right operand entirely. Here wasNull is cleared and
    // the left value is swapped for false; wasErr is left for the block below. If the right value
    // is null, both operands are popped.
    ret.append(new IfStatement().
        condition(BytecodeExpressions.or(compilerContext.getWasErr(), wasNull))
        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
            .append(wasNull.set(BytecodeExpressions.constantBoolean(false))).pop(arguments[0].getPrimitiveType())
            .push(false))
        .ifFalse(new BytecodeBlock().setDescription("左值不为空").append(right)
            .append(new IfStatement().condition(wasNull).ifTrue(
                new BytecodeBlock().setDescription("右值为空")
                    .append(wasNull.set(BytecodeExpressions.constantBoolean(false))).pop(arguments[1].getPrimitiveType())
                    .pop(arguments[0].getPrimitiveType()).push(false))
                .ifFalse(new BytecodeBlock().invokeVirtual(ParameterizedType.type(UTF8String.class), "startsWith",
                    ParameterizedType.type(boolean.class), ParameterizedType.type(UTF8String.class))))
        )
    );
    //处理wasErr：结果置为false，并清除wasErr和errorCode
    ret.append(new IfStatement()
        .condition(Variables.getWasErr(compilerContext))
        .ifTrue(new BytecodeBlock()
            .append(OpCode.POP)
            .append(OpCode.ICONST_0)
            .append(Variables.getWasErr(compilerContext).set(BytecodeExpressions.constantFalse()))
            .append(Variables.getErrorCode(compilerContext).set(BytecodeExpressions.constantInt(0)))
        )
    );
    // On every path exactly one boolean is on the stack and both wasNull and wasErr are false.
    // This includes an erroring right operand that was not null: startsWith runs, and the
    // following block then swaps its result for false.
    return ret;
  }
}
