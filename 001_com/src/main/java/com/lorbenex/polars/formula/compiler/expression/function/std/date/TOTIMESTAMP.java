/*
 * Compiles the TOTIMESTAMP formula call, which parses a date string with a Joda-Time pattern,
 * optionally under a locale, into epoch milliseconds. The two static run methods parse at runtime
 * and return null instead of throwing when the pattern or the text is invalid. generateCall picks
 * the two- or three-argument emitter by arity. Each emitter evaluates arguments left to right,
 * stops at the first null one, and turns a null result from run into 0 with the null flag set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * input date string and format, return java time stamp
 *
 * @call TOTIMESTAMP(String date, String format[, String locale])
 * @return timestamp, null if the date can't be parsed
 */
@StandardFunction(StdFunction.TOTIMESTAMP)
public class TOTIMESTAMP extends CallFunction {

    private boolean isNullable = false;

    public TOTIMESTAMP(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Builds a formatter from the pattern on every call and parses the whole text in the
     * formatter's default zone. Any exception, such as an illegal pattern or unparseable text,
     * becomes null. For example, date "2020-01-31" with pattern "yyyy-MM-dd" yields the millis of
     * the start of that day.
     */
    public static Long run(UTF8String date, UTF8String format) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(format.toString());
            return formatter.parseMillis(date.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as the two-argument form but parses under the given locale, which matters for
     * locale-dependent fields such as month or day names; for example "zh_CN" is turned into the
     * tag "zh-CN".
     */
    public static Long run(UTF8String date, UTF8String format, UTF8String locale) {
        // The locale string is read as a language tag, with underscores accepted as separators.
        Locale locale1 = Locale.forLanguageTag(locale.toString().replace('_', '-'));
        // Only the pattern and parse steps are inside the try; the locale is built before it, and
        // Locale.forLanguageTag does not reject an ill-formed tag.
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(format.toString());
            return formatter.withLocale(locale1).parseMillis(date.toString());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // checkArgSize admits only 2 or 3 arguments, so any count other than 2 takes the
        // three-argument path.
        if (arguments.length == 2) {
            return processTwo(rowExpressionCompiler, context);
        } else {
            return processThree(rowExpressionCompiler, context);
        }
    }

    /**
     * Emits nested null checks so the format is evaluated only when the date is non-null. On a
     * null date, the date slot is popped and long 0 pushed. On a null format, both slots are
     * popped, last pushed first. Otherwise run is invoked and its Long duplicated, so one copy is
     * tested for null and the other unboxed with longValue. A null result pops the copy, pushes 0L
     * and sets the null flag, which is why the return type is nullable.
     */
    private BytecodeNode processTwo(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode format = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // labelNode marks the null-result path and end the join point where both paths leave one
        // long on the stack.
        LabelNode labelNode = new LabelNode();
        LabelNode end = new LabelNode();

        return new BytecodeBlock().append(date)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(long.class))
                        .ifFalse(new BytecodeBlock()
                                .append(format)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(long.class))
                                        .ifFalse(new BytecodeBlock()
                                                .invokeStatic(getClass(), "run", Long.class, UTF8String.class, UTF8String.class)
                                                .dup(Long.class)
                                                .ifNullGoto(labelNode)
                                                .invokeVirtual(Long.class, "longValue", long.class)
                                                .gotoLabel(end)
                                                .visitLabel(labelNode)
                                                .pop(Long.class)
                                                .pushJavaDefault(long.class)
                                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                                .visitLabel(end))))
                );
    }

    /**
     * Same shape as processTwo with a third nesting level for the locale. Each argument is
     * compiled into the path taken only when every earlier one is non-null. A null at depth k pops
     * the k values already pushed, last first, and then pushes 0L.
     */
    private BytecodeNode processThree(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode format = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode locale = rowExpressionCompiler.compile(arguments[2], context);
        LabelNode labelNode = new LabelNode();
        LabelNode end = new LabelNode();

        BytecodeNode wasNull = context.getWasNull();

        return new BytecodeBlock().append(date)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(long.class))
                        .ifFalse(new BytecodeBlock()
                                .append(format)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(long.class))
                                        .ifFalse(new BytecodeBlock()
                                                .append(locale)
                                                .append(new IfStatement()
                                                        .condition(wasNull)
                                                        .ifTrue(new BytecodeBlock()
                                                                .pop(arguments[2].getPrimitiveType())
                                                                .pop(arguments[1].getPrimitiveType())
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(long.class))
                                                        .ifFalse(new BytecodeBlock()
                                                                .invokeStatic(getClass(), "run", Long.class, UTF8String.class, UTF8String.class, UTF8String.class)
                                                                .dup(Long.class)
                                                                .ifNullGoto(labelNode)
                                                                .invokeVirtual(Long.class, "longValue", long.class)
                                                                .gotoLabel(end)
                                                                .visitLabel(labelNode)
                                                                .pop(Long.class)
                                                                .pushJavaDefault(long.class)
                                                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                                                .visitLabel(end))))))
                );
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3,
                wrongArgSizeMessage(arguments.length, 2, 3));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Every argument must be a string type, including the optional locale.
        for (int i = 0; i < arguments.length; i++) {
            Preconditions.checkArgument(DataTypes.isString(arguments[i].getType()),
                    wrongArgTypeMessage(i, arguments[i].getType(), "String"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Always nullable, because an unparseable date or pattern yields null even when all inputs
        // are non-null.
        returnType = DataTypes.NULLABLE_TIMESTAMP;
    }

}
