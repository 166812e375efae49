/*
 * Compiles the @contains predicate: both operands are cast to strings, and the generated code
 * leaves a boolean. The left operand is evaluated first. The right operand is evaluated only when
 * the left is usable, and UTF8String.contains runs only when both are. A trailing block clears any
 * error state, so a failed operand shows up to the caller only as false.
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
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("@contains")
public class EXCEL_CONTAINS extends Function2Arg {

    public EXCEL_CONTAINS(RowExpression[] arguments) {
        super(arguments);
        // Non-nullable BOOL, which the generated code matches by turning every null or error into
        // false.
        returnType = DataTypes.BOOL;
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // Both operands are compiled up front, but the right block is appended only inside the
        // left-is-valid branch. It therefore runs at most once, and not at all after a failed left
        // operand.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], compilerContext);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], compilerContext);
        GlobalVariable wasNull = compilerContext.getWasNull();
        // Each failure branch resets wasNull and pops every value already pushed, by its primitive
        // type, before pushing false. As a result all three paths end with exactly one boolean on
        // the stack.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("contains " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left)
                .append(new IfStatement().condition(BytecodeExpressions.or(compilerContext.getWasErr(), wasNull))
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                .pop(arguments[0].getPrimitiveType())
                                .push(false)
                        ).ifFalse(new BytecodeBlock().setDescription("左值不为空")
                                .append(right)
                                .append(new IfStatement().condition(BytecodeExpressions.or(compilerContext.getWasErr(), wasNull))
                                        //左值不为空，右值为空
                                        .ifTrue(new BytecodeBlock().setDescription("右值为空")
                                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .push(false)
                                        )
                                        .ifFalse(
                                                //左右值都不为空
                                                new BytecodeBlock()
                                                        .invokeVirtual(UTF8String.class, "contains", boolean.class, UTF8String.class)))));
        // The failure branches above leave wasErr set. Here the pushed result is replaced by 0
        // (false), and both the error flag and the error code are reset, so the error does not
        // reach enclosing expressions.
        ret.append(new IfStatement()
                .condition(Variables.getWasErr(compilerContext))
                .ifTrue(new BytecodeBlock()
                        .append(OpCode.POP)
                        .append(OpCode.ICONST_0)
                        .append(Variables.getWasErr(compilerContext).set(BytecodeExpressions.constantFalse()))
                        .append(Variables.getErrorCode(compilerContext).set(BytecodeExpressions.constantInt(0)))));

        // The returned block is self-contained: callers receive one boolean and cleared null and
        // error flags.
        return ret;

    }
}
