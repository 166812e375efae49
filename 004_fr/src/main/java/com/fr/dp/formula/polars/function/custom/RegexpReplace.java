/*
 * Implements the regexpReplace formula function by emitting bytecode that evaluates the source,
 * pattern, replacement and an optional flags value, then calls the static replace helper. That
 * helper compiles the pattern through RegexpUtils and replaces every match. The constructor
 * converts argument types before generateCall runs, so the compiled operands line up with
 * replace's UTF8String, UTF8String, UTF8String, int parameters. A null operand never propagates:
 * each one is swapped for an empty string or 0, and the shared wasNull flag is cleared.
 */
package com.fr.dp.formula.polars.function.custom;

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

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("regexpReplace")
public class RegexpReplace extends CallFunction {

    public RegexpReplace(RowExpression[] rowExpressions) {
        super(rowExpressions);
        // Only the three- and four-argument forms are accepted; the optional fourth argument
        // carries java.util.regex.Pattern flag bits.
        Preconditions.checkArgument(rowExpressions.length == 3 || rowExpressions.length == 4,
                "expect 3 or 4 parameters but found " + rowExpressions.length);
        this.returnType = DataTypes.STRING;
        // Converts the operands to the string and int types that replace takes.
        rowExpressions[0] = RowExpressions.castString(rowExpressions[0]);
        rowExpressions[1] = RowExpressions.castString(rowExpressions[1]);
        rowExpressions[2] = RowExpressions.castString(rowExpressions[2]);
        if (rowExpressions.length == 4) {
            rowExpressions[3] = RowExpressions.castInt(rowExpressions[3]);
        }
    }

    /**
     * The int n is used as Pattern flag bits, not a count. Matcher.replaceAll replaces every match
     * and treats $ and backslash in target as group references, so target "[$1]" with pattern
     * "(\d)" turns "a1" into "a[1]".
     */
    public static String replace(UTF8String source, UTF8String pattern, UTF8String target, int n) {
        return RegexpUtils.getMatcher(source, pattern, n).replaceAll(target.toString());
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode str = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode pattern = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode target = rowExpressionCompiler.compile(arguments[2], context);
        // Without a fourth argument the flags default to 0, which means no Pattern options.
        BytecodeNode num = arguments.length == 4 ? rowExpressionCompiler.compile(arguments[3], context) :
                rowExpressionCompiler.compile(RowExpressions.constant(0), context);
        BytecodeNode wasNull = context.getWasNull();
        // After each operand is pushed, wasNull is tested. If it is set, the flag is reset so
        // later checks and the caller do not see a null, the placeholder is popped, and an empty
        // string (or 0 for the flags) is pushed instead. A null source therefore gives an empty
        // result. A null pattern becomes the empty regex, which matches between every character:
        // source "ab" with target "-" yields "-a-b-".
        return new BytecodeBlock()
                .append(str)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .append(pattern)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .append(target)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[2].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .append(num)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(int.class)
                                .append(rowExpressionCompiler.compile(RowExpressions.constant(0), context))))
                .invokeStatic(getClass(), "replace", String.class, UTF8String.class, UTF8String.class, UTF8String.class, int.class);
    }
}
