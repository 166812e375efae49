/*
 * Compiles the REPLACE call into bytecode that runs for each row. With three arguments, all three
 * are cast to strings and the text's own replace method is called with the second and third
 * strings. With four arguments, the types become string, int, int, string, and the static replace
 * below swaps a range of characters, counted from 1, for new text. The generated code evaluates
 * the arguments in order and checks the shared wasNull flag right after each one. A null value is
 * popped, a default is pushed in its place, and the flag is cleared.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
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

/**
 * REPLACE(text1,start_num,num_chars,text2) replace的四个参数为：字符串1，起始位置，长度，字符串2 如果是三个参数则在原有的字符串上进行替换，并将替换后的结果返回
 * 起始位置是从1开始的，但是utf8string里是0开始的，使用的时候需要转换一下！做兼容
 */
@FunctionName("replace")
public class REPLACE extends CallFunction {
    public REPLACE(RowExpression... arguments) {
        super(arguments);
        // Only three or four arguments are accepted, and any other count fails here before any
        // cast. Because of this, generateCall can choose the form by the length alone.
        Preconditions.checkArgument(arguments.length == 3 || arguments.length == 4, "expect 3 or 4 parameters but found " + arguments.length);
        //三个和四个参数的代码不同 四个的时候分别转换成string int int string
        //如果三个参数的话输入是三个string
        if (arguments.length == 3) {
            // In the three-argument form every argument, the second included, is a string. That is
            // why every null default in threeArguments is an empty string.
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = RowExpressions.castString(arguments[i]);
            }
        } else {
            // These casts match the static replace signature (UTF8String, int, int, UTF8String).
            // Changing them needs the same change in fourArguments and in replace.
            arguments[0] = RowExpressions.castString(arguments[0]);
            arguments[1] = RowExpressions.castInt(arguments[1]);
            arguments[2] = RowExpressions.castInt(arguments[2]);
            arguments[3] = RowExpressions.castString(arguments[3]);
        }
        // The type is declared nullable, but both generators clear wasNull after every null
        // argument. The produced value therefore ends with the flag cleared.
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Chooses the generator by argument count, which the constructor has limited to three or
        // four.
        if (arguments.length == 3) {
            return threeArguments(rowExpressionCompiler, context);
        }
        return fourArguments(rowExpressionCompiler, context);
    }

    /**
     * Each argument is pushed and tested at once, because wasNull reflects only the most recently
     * evaluated expression. A null is popped and replaced by an empty string, so all three
     * arguments are always evaluated. The three strings then sit on the stack as the receiver and
     * two parameters of UTF8String.replace, which leaves one UTF8String. Example: a null second
     * argument runs the call with an empty second string.
     */
    private BytecodeNode threeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode wasNull = context.getWasNull();
        BytecodeBlock ret = new BytecodeBlock().setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first).append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("first为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                )).append(second).append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("second为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[1].getPrimitiveType())
                        .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                )).append(third).append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("third为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[2].getPrimitiveType())
                        .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                )).invokeVirtual(ParameterizedType.type(UTF8String.class), "replace", ParameterizedType.type(UTF8String.class),
                ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class));
        return ret;
    }

    /**
     * A null first argument short-circuits: the empty string becomes the result, and the other
     * three arguments are not evaluated. Otherwise a null start or length becomes 0, and a null
     * replacement becomes an empty string, before the static replace is called. Example: a null
     * start gives replace(text, 0, n, s), which yields an empty string because the start is below
     * 1. A null length gives 0, so the replacement is inserted without removing anything.
     */
    private BytecodeNode fourArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode forth = rowExpressionCompiler.compile(arguments[3], context);

        BytecodeNode wasNull = context.getWasNull();
        BytecodeBlock ret = new BytecodeBlock().setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first).append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("first为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        ).ifFalse(new BytecodeBlock().append(second).append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("second为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(new ConstantExpression(0, DataTypes.INT), context))
                                )).append(third).append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("third为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[2].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(new ConstantExpression(0, DataTypes.INT), context))
                                )).append(forth).append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("first为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[0].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                                ))
                                .invokeStatic(getClass(), "replace", UTF8String.class, UTF8String.class, int.class, int.class, UTF8String.class)));
        return ret;
    }

    /**
     * @param startIndex 从1开始
     * @param nums       需要替换的长度，长度不符合时返回空字符串
     */
    public static UTF8String replace(UTF8String utf8String, int startIndex, int nums, UTF8String replace) {
        // An empty text (zero bytes) is returned unchanged before any bounds check. So even an
        // out-of-range start gives back the same empty value.
        if (utf8String.getLength() == 0) {
            return utf8String;
        }
        // Returns the empty string when the start is below 1, the length is negative, or the range
        // runs past the last character, counted with getStringLen rather than bytes. Example: for
        // a 6-character text, start 5 with 3 characters ends at 5+3-1=7 > 6 and returns empty.
        // Start 7 with 0 characters ends at 6, which passes, and inserts at the end.
        if (startIndex < 1 || nums < 0 || ((startIndex + nums - 1) > utf8String.getStringLen())) {
            return UTF8StringUtils.EMPTY;
        } else {
            // Converts the 1-based start into the 0-based character index that UTF8String uses.
            startIndex--;
        }
        // The capacity mixes the replacement's byte length with a character count. It is only a
        // starting size for the builder, not the exact result length.
        int increase = replace.getLength() - nums; //按替换前后的长度差确定初始容量
        UTF8StringBuilder utf8StringBuilder = new UTF8StringBuilder(utf8String.getLength() + increase);
        // Maps the character index to a byte offset, so multi-byte characters before the start are
        // copied whole.
        int start = UTF8String.utf8StartIndex2ByteStartIndex(utf8String, startIndex);
        //前半部分拼接
        utf8StringBuilder.appendBytes(utf8String.getBase(), utf8String.getAddress(), start);
        utf8StringBuilder.append(replace);
        // From the byte offset, the loop below steps over nums characters. Each step uses the
        // length read from the lead byte, but at least 1 so the cursor always moves, and the loop
        // stops early at the end of the bytes. Example: replace("abcdef", 2, 3, "XY") copies "a",
        // appends "XY", skips "bcd" to byte 4 and appends "ef", giving "aXYef".
        int i = start;
        //跳过被替换的nums个字符
        for (int len = 0; i < utf8String.getLength() && len != nums; len++, i += Math.max(1, UTF8String.lengthOfCodePointFromStartByteSafe(UTF8String.getByte(utf8String, i)))) {
        }
        // Copies every byte after the skipped characters; this is empty when the range reached the
        // end of the text.
        utf8StringBuilder.appendBytes(utf8String.getBase(), utf8String.getAddress() + i, utf8String.getLength() - i);
        return utf8StringBuilder.build();
    }


}
