/*
 * Implements the spreadsheet REPLACE(text, start, count, newText) function for compiled row
 * expressions. The constructor coerces the four arguments to string, int, int, string.
 * generateCall emits bytecode that pushes them in order, resolves nulls and range checks on the
 * operand stack, and finally calls the static replace helper, which splices newText over count
 * characters starting at the 1-based position. Each argument compile, the null-start path and the
 * range check all share one end label, so their value-error results bypass the helper call.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("replace")
public class EXCEL_REPLACE extends AbstractBuiltinFunction {

    /**
     * Rejects any argument count other than four at construction time. After that, each slot is
     * wrapped in a cast, so the generated code can rely on fixed primitive stack types.
     */
    public EXCEL_REPLACE(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 4, "expect 4 parameters but found " + arguments.length);

        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        arguments[3] = RowExpressions.castString(arguments[3]);

        // Declared as both errable and nullable, because the generated code can produce a value
        // error.
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // Shared exit target for every early-exit path in the emitted block; it is visited once,
        // at the very end of ret.
        LabelNode endLabel = new LabelNode();
        initVariable(compilerContext);

        // Each later compile call receives the arguments compiled before it, newest first, which
        // matches the order they sit on the stack at that point.
        BytecodeNode first = errorSafeCompile(rowExpressionCompiler, compilerContext, arguments[0], endLabel);
        BytecodeNode second = errorSafeCompile(rowExpressionCompiler, compilerContext, arguments[1], endLabel, arguments[0]);
        BytecodeNode third = errorSafeCompile(rowExpressionCompiler, compilerContext, arguments[2], endLabel, arguments[1], arguments[0]);
        BytecodeNode forth = errorSafeCompile(rowExpressionCompiler, compilerContext, arguments[3], endLabel, arguments[2], arguments[1], arguments[0]);

        // The single wasNull flag is tested right after each argument is pushed. It is reset to
        // false before a substitute value is pushed, so a stale flag does not leak into the next
        // test.
        GlobalVariable wasNull = compilerContext.getWasNull();
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("first为空的处理")
                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), compilerContext))
                        )
                        .ifFalse(new BytecodeBlock()
                                .append(second)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .setDescription("second为空的处理")
                                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                                .pop(arguments[1].getPrimitiveType())
                                                .append(valueError())
                                                .gotoLabel(endLabel)
                                        )
                                )
                                .append(third)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .setDescription("third为空的处理")
                                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                                .pop(arguments[2].getPrimitiveType())
                                                .append(rowExpressionCompiler.compile(new ConstantExpression(0, DataTypes.INT), compilerContext))
                                        )
                                )
                                .append(checkGe(endLabel))
                                .append(forth)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .setDescription("first为空的处理")
                                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                                .pop(arguments[0].getPrimitiveType())
                                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), compilerContext))
                                        )
                                )
                                .invokeStatic(getClass(), "replace", UTF8String.class, UTF8String.class, int.class, int.class, UTF8String.class)
                        )
                );
        // Placed after the whole if/else so that value-error paths and the normal path leave
        // through the same point.
        ret.visitLabel(endLabel);
        return ret;
    }

    /**
     * Expects the stack to end with text, start, count. It branches to the value-error path when
     * start < 1 or count < 0; otherwise it leaves the three values in their original order.
     */
    protected final BytecodeBlock checkGe(LabelNode endNode) {
        LabelNode error = new LabelNode();
        LabelNode end = new LabelNode();

        // The first swap and dup expose start for the start < 1 test. The second swap restores
        // start beneath count and exposes count for the count < 0 test. Either failure appends
        // valueError(), pops two int slots and jumps to endNode.
        return new BytecodeBlock()

                .swap()
                .dup(int.class)
                .push(1)
                .append(new JumpInstruction(OpCode.IF_ICMPLT, error))

                .swap()
                .dup(int.class)
                .push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPLT, error))

                .gotoLabel(end)

                .visitLabel(error)
                .append(valueError())
                .pop(int.class)
                .pop(int.class)
                .gotoLabel(endNode)

                .visitLabel(end);
    }

    /**
     * Called by the generated code with a non-null text, start already checked to be at least 1,
     * count at least 0, and a non-null replacement.
     */
    public static UTF8String replace(UTF8String utf8String, int startIndex, int nums, UTF8String replace) {
        // getLength is compared against byte offsets below, so it is the byte length; an empty
        // text is returned as-is, with no replacement appended.
        if (utf8String.getLength() == 0) {
            return utf8String;
        }
        // Converts the 1-based spreadsheet position to a 0-based character index.
        startIndex--;
        // A start past the last character appends the replacement to the end. For example, "abc"
        // with start 5 becomes index 4, which is at least 3, so the result is "abc" followed by
        // newText.
        if (startIndex >= utf8String.getStringLen()) {
            UTF8StringBuilder utf8StringBuilder = new UTF8StringBuilder(utf8String.getLength() + replace.getLength());
            utf8StringBuilder.append(utf8String);
            utf8StringBuilder.append(replace);
            return utf8StringBuilder.build();
        }
        // Capacity estimate: the original bytes plus the replacement minus count, but no less than
        // the prefix plus the replacement. For "abcdef", 2, 3, "XY" this is max(6+2-3, 1+2) = 5.
        int size = Math.max(utf8String.getLength() + replace.getLength() - nums, startIndex + replace.getLength());
        UTF8StringBuilder utf8StringBuilder = new UTF8StringBuilder(size);
        // Maps the character index to a byte offset so that multi-byte characters in the prefix
        // are copied whole.
        int start = UTF8String.utf8StartIndex2ByteStartIndex(utf8String, startIndex);
        utf8StringBuilder.appendBytes(utf8String.getBase(), utf8String.getAddress(),  start);
        utf8StringBuilder.append(replace);

        int i = start;
        // Skips count characters by walking lead bytes. It stops early at the end of the bytes, so
        // a count longer than the remainder simply removes the whole tail.
        for (int len = 0; i < utf8String.getLength() && len != nums; len++) {
            byte b = UTF8String.getByte(utf8String, i);
            // Math.max(1, ...) guarantees progress by at least one byte even when the lead byte's
            // length is reported as zero or negative.
            int charLen = Math.max(1, UTF8String.lengthOfCodePointFromStartByteSafe(b));
            i += charLen;
        }
        // Copies whatever follows the skipped characters. Tracing "abcdef", 2, 3, "XY": the prefix
        // is "a", then "XY", then i = 4 gives "ef", so the result is "aXYef".
        utf8StringBuilder.appendBytes(utf8String.getBase(), utf8String.getAddress() + i, utf8String.getLength() - i);
        return utf8StringBuilder.build();
    }
}
