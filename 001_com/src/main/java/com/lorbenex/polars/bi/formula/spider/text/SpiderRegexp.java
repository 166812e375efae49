/*
 * Compiles the spiderregexp formula into bytecode that tests whether a whole string matches a
 * regular expression, yielding a nullable boolean. The constructor coerces the arguments to
 * string, string and an optional int. generateCall emits code that evaluates the pattern first and
 * turns a null pattern into an empty string. A non-null pattern of exactly "*" short-circuits to a
 * null result. Otherwise the code substitutes an empty string for a null source and 0 for null
 * flags, then calls processREGEXP. The compiler context's shared wasNull flag carries nullness
 * between these steps and is cleared after each substitution.
 */
package com.lorbenex.polars.bi.formula.spider.text;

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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.regex.Pattern;

/**
 * 正则匹配计算.
 *
 */

@FunctionName(value = "spiderregexp", isStatic = true)
public class SpiderRegexp extends CallFunction {

   /**
     * SpiderRegExp正则匹配方法.
     *
     * @param arguments:参数
     */
    public SpiderRegexp(final RowExpression[] arguments) {
        super(arguments);
        // Only the 2- and 3-argument forms exist; the third argument, when given, is the
        // java.util.regex flag bitmask handed to Pattern.compile.
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 or 3 parameters but found " + arguments.length);
        returnType = DataTypes.NULLABLE_BOOL;
        // Casting here, before generateCall compiles the arguments, lets the emitted code treat
        // source and pattern as UTF8String values and the flags as an int whatever their declared
        // types.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        if (arguments.length == 3) {
            arguments[2] = RowExpressions.castInt(arguments[2]);

        }
    }

    /**
     * 匹配方法.
     *
     * @param source
     * @param pattern
     * @param flags
     * @return 返回正则匹配结果
     */
    public static boolean processREGEXP(final UTF8String source,
                                        final UTF8String pattern, final int flags) {
        // The pattern is compiled again on every call. An invalid pattern makes Pattern.compile
        // throw PatternSyntaxException, and flag bits outside the defined ones make it throw
        // IllegalArgumentException.
        final Pattern compiledPattern = Pattern.compile(pattern.toString(), flags);
        // matches() requires the entire source to match, so source "abc" with pattern "a.c" gives
        // true while pattern "b" gives false.
        return compiledPattern.matcher(source.toString()).matches();
    }

    /**
     * 动态代码.
     *
     * @param rowExpressionCompiler
     * @param context
     * @return 正则匹配代码
     */
    @Override
    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        final BytecodeNode sourceNode = rowExpressionCompiler.compile(arguments[0], context);
        final BytecodeNode patternNode = rowExpressionCompiler.compile(arguments[1], context);
        // The pattern is kept in a local so it can be compared with "*" and then pushed again
        // after the source, giving the argument order processREGEXP expects.
        final Variable patternValue = context.getScope().createTempVariable(arguments[1].getPrimitiveType());
        // Snapshots the shared wasNull flag right after the pattern is evaluated, before
        // evaluating the source can overwrite it.
        final Variable patternWasNull = context.getScope().createTempVariable(boolean.class);
        final BytecodeNode flagsNode;
        if (arguments.length == 3) {
            flagsNode = rowExpressionCompiler.compile(arguments[2], context);

        } else {
            // With only two arguments the flags default to 0, meaning no regex options.
            flagsNode = rowExpressionCompiler.compile(RowExpressions.constant(0), context);

        }
        // Control reaches end from two places: from the "*" branch with a false placeholder on the
        // stack, and from the normal path after processREGEXP. Both leave exactly one boolean on
        // the stack.
        final LabelNode end = new LabelNode("end");
        final LabelNode patternNullLabel = new LabelNode("patternnull");
        // The null-pattern branch also falls through to this label, so an emptied pattern still
        // goes on to matching. Only a non-null "*" pattern skips it; a null pattern is never
        // compared with "*".
        final LabelNode patterNotStarLabel = new LabelNode("patternotstar");
        final BytecodeNode wasNull = context.getWasNull();
        // In the "*" branch wasNull is left true, so the caller reads the pushed false as null. On
        // the other paths wasNull is cleared wherever the source or flags came back null. For
        // example, a null source with a null pattern compares "" with "" and gives true.
        return new BytecodeBlock()
                .append(patternNode)
                .putVariable(patternValue)
                .append(patternWasNull.set(context.getWasNull()))
                .append(new IfStatement()
                        .condition(patternWasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("pattern is null")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                                .putVariable(patternValue)
                                .append(patternWasNull.set(context.getWasNull()))
                        )  //a null pattern is replaced by an empty string; a '*' pattern yields null
                        .ifFalse(new BytecodeBlock()
                                .setDescription("pattern is not null")
                                .append(patternValue)
                                .append(rowExpressionCompiler.compile(new ConstantExpression("*", DataTypes.STRING), context))
                                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)
                                .ifTrueGoto(patternNullLabel)
                                .gotoLabel(patterNotStarLabel)
                                .visitLabel(patternNullLabel)
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .pushJavaDefault(boolean.class)
                                .gotoLabel(end)
                        )
                )
                .visitLabel(patterNotStarLabel)
                .append(sourceNode)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("\u5de6\u503c\u4e3a\u7a7a\u7684\u5904\u7406")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(patternValue)
                .append(flagsNode)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("\u5de6\u503c\u4e3a\u7a7a\u7684\u5904\u7406")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(int.class)
                                .append(rowExpressionCompiler.compile(RowExpressions.constant(0), context))
                        )
                )
                .invokeStatic(getClass(), "processREGEXP", boolean.class, UTF8String.class, UTF8String.class, int.class)
                .visitLabel(end);
    }


}
