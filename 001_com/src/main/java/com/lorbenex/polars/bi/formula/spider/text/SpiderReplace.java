/*
 * Compiles the spiderreplace formula, which has two forms and yields a nullable string. With three
 * string arguments, the emitted code substitutes an empty string for any null argument and calls
 * UTF8String.replace on the source with the other two. The four-argument form takes a source, a
 * 1-based character start, a character count and a replacement. It returns an empty string for a
 * null source and null for a null count, treats a null start as 0 and a null replacement as empty.
 * It then calls the static replace, which splices the replacement over the chosen characters.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;
import com.lorbenex.polars.spi.data.utils.UTF8StringUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spiderreplace", isStatic = true)
public class SpiderReplace extends CallFunction {

    /**
     * Casting happens in the constructor, so generateCall and both helpers can assume UTF8String
     * for text slots and int for the position and count slots.
     */
    public SpiderReplace(RowExpression... arguments) {
        super(arguments);
        // Any count other than 3 or 4 fails immediately, and the count alone later picks between
        // the two code shapes.
        Preconditions.checkArgument(arguments.length == 3 || arguments.length == 4, "expect 3 or 4 parameters but found " + arguments.length);
        if (arguments.length == 3) {
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = RowExpressions.castString(arguments[i]);
            }
        } else {
            arguments[0] = RowExpressions.castString(arguments[0]);
            // The second and third arguments are cast to int because they become the startIndex
            // and nums parameters of the static replace.
            arguments[1] = RowExpressions.castInt(arguments[1]);
            arguments[2] = RowExpressions.castInt(arguments[2]);
            arguments[3] = RowExpressions.castString(arguments[3]);
        }

        // Declared nullable because the four-argument form returns null when the count is null.
        this.returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode ret;
        // The argument count fixed in the constructor selects the helper; each leaves a single
        // UTF8String on the stack.
        if (arguments.length == 3) {
            ret = threeArguments(rowExpressionCompiler, context);
        } else {
            ret = fourArguments(rowExpressionCompiler, context);
        }

        return ret;
    }

    private BytecodeNode threeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        final BytecodeNode wasNull = context.getWasNull();
        // The description names only the first three argument types, even when reused in the
        // four-argument form; it labels the block and does not affect the emitted instructions.
        BytecodeBlock ret = new BytecodeBlock().setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName());
        // The arguments are evaluated in order, so the stack builds up as source, second, third.
        // Each null one is popped and replaced by "", and wasNull is cleared so the null does not
        // reach the caller.
        ret.append(first)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("first\u4e3a\u7a7a\u7684\u5904\u7406")
                    .append((context.getWasNull().set(BytecodeExpressions.constantFalse())))
                    .pop(arguments[0].getPrimitiveType())
                    .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                )
            )
            .append(second)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("second\u4e3a\u7a7a\u7684\u5904\u7406")
                    .append((context.getWasNull().set(BytecodeExpressions.constantFalse())))
                    .pop(arguments[1].getPrimitiveType())
                    .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                )
            )
            .append(third)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("third\u4e3a\u7a7a\u7684\u5904\u7406")
                    .append((context.getWasNull().set(BytecodeExpressions.constantFalse())))
                    .pop(arguments[2].getPrimitiveType())
                    .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                )
            )
            .invokeVirtual(ParameterizedType.type(UTF8String.class), "replace",
                ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class));

        return ret;
    }

    private BytecodeNode fourArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        // A null start is replaced by 0, which the static replace rejects, so a non-empty source
        // with a null start yields the empty string.
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode forth = rowExpressionCompiler.compile(arguments[3], context);
        // wasNull is read after each argument. Only the null-count branch leaves it true, so the
        // default it pushes becomes a null result; every other substitution clears it.
        final BytecodeNode wasNull = context.getWasNull();
        // endLabel is the jump target of the null-count branch. The other paths reach the same
        // point by falling through the outer IfStatement.
        final LabelNode endLabel = new LabelNode("end");
        BytecodeBlock ret = new BytecodeBlock().setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName());
        // The null-source check wraps all remaining work in its ifFalse branch. A null source
        // therefore leaves just "" on the stack with wasNull false, and the other three arguments
        // are never evaluated.
        ret.append(first)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("first\u4e3a\u7a7a\u7684\u5904\u7406")
                    .append((context.getWasNull().set(BytecodeExpressions.constantFalse())))
                    .pop(arguments[0].getPrimitiveType())
                    .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                ).ifFalse(
                    new BytecodeBlock()
                        .append(second)
                        .append(new IfStatement().condition(wasNull)
                            .ifTrue(new BytecodeBlock().setDescription("second\u4e3a\u7a7a\u7684\u5904\u7406")
                                .append((context.getWasNull().set(BytecodeExpressions.constantFalse())))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression(0, DataTypes.INT), context))
                            )
                        )
                        .append(third)
                        .append(new IfStatement().condition(wasNull)
                            .ifTrue(new BytecodeBlock().setDescription("third\u4e3a\u7a7a\u7684\u5904\u7406")
                                .pop(arguments[2].getPrimitiveType())
                                .pop(arguments[1].getPrimitiveType())
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .gotoLabel(endLabel)
                            )
                        )
                        .append(forth)
                        .append(new IfStatement().condition(wasNull)
                            .ifTrue(new BytecodeBlock().setDescription("first\u4e3a\u7a7a\u7684\u5904\u7406")
                                .append((context.getWasNull().set(BytecodeExpressions.constantFalse())))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                            )
                        )
                        .invokeStatic(getClass(), "replace", UTF8String.class, UTF8String.class, int.class, int.class, UTF8String.class)
                )
            );
        ret.visitLabel(endLabel);
        return ret;
    }

    /**
     *
     * @param utf8String
     * @param startIndex 替换子字符串开始位置(起始位置为1)
     * @param nums 子字符总数
     * @param replace 要替换的子字符串
     * @return
     */
    public static UTF8String replace(UTF8String utf8String, final int startIndex, int nums, final UTF8String replace) {

        // A source with zero bytes is returned as is before any range check, so "" with any start,
        // count or replacement stays "".
        if (utf8String.getLength() == 0) {
            return utf8String;
        }
        // Positions count characters from 1, and the last replaced character, startIndex + nums -
        // 1, must lie within the string. For "hello", start 5 with count 1 is accepted, but start
        // 5 with count 2, start 0 or a negative count all return the empty string.
        if (startIndex < 1 || nums < 0 || startIndex + nums - 1 > utf8String.getStringLen()) {
            return UTF8StringUtils.EMPTY;
        }
        int startIndex2 = startIndex - 1;
        // The builder is sized from the source byte length plus the replacement byte length less
        // nums.
        int increase = replace.getLength() - nums;
        UTF8StringBuilder utf8StringBuilder = new UTF8StringBuilder(utf8String.getLength() + increase);
        // Converts the 0-based character position to a byte offset, so multi-byte characters
        // before the start are copied whole.
        int start = UTF8String.utf8StartIndex2ByteStartIndex(utf8String, startIndex2);
        // Copies the untouched prefix, the first start bytes of the source.
        utf8StringBuilder.appendBytes(utf8String.getBase(), utf8String.getAddress(), start);
        utf8StringBuilder.append(replace);
        int i = start;
        // Advances nums code points from start, stopping early at the end of the bytes. For
        // "hello" with start 2, count 3 and replacement "XY", it skips "ell" and leaves i on "o",
        // giving "hXYo".
        for (int len = 0; i < utf8String.getLength() && len != nums; len++) {
            // Math.max(1, ...) makes each step advance at least one byte even when the reported
            // code point length is zero or less, so the loop always ends.
            i += Math.max(1, UTF8String.lengthOfCodePointFromStartByteSafe(UTF8String.getByte(utf8String, i)));
        }
        // Appends every byte after the skipped characters. With nums 0 nothing is skipped, so
        // "hello", 2, 0, "XY" yields "hXYello".
        utf8StringBuilder.appendBytes(utf8String.getBase(), utf8String.getAddress() + i, utf8String.getLength() - i);

        return utf8StringBuilder.build();
    }

}
