/*
 * Compiles the formula function "regexp", which tests whether a whole string matches a Java
 * regular expression, with optional Pattern flags. The constructor takes two or three arguments
 * and coerces them to string, string and int. generateCall pushes the three values in that order,
 * patches each null with a default, and then calls processREGEXP on them. Native code reaches the
 * same matching through run, which wraps plain Java strings.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.regex.Pattern;

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.castInt;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.castString;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.constant;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

@FunctionName("regexp")
public class REGEXP extends CallFunction {
    public REGEXP(RowExpression[] arguments) {
        super(arguments);
        checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 or 3 parameters but found " + arguments.length);
        returnType = DataTypes.NULLABLE_BOOL;
        arguments[0] = castString(arguments[0]);
        arguments[1] = castString(arguments[1]);
        // Only a third argument needs an int cast, because with two arguments generateCall
        // supplies flag 0 itself.
        if (arguments.length == 3) {
            arguments[2] = castInt(arguments[2]);
        }
    }

    /**
     * The pattern is compiled anew on every call, and matches() requires the entire source to
     * match. With pattern "a.c" and flags 0, "abc" gives true but "abcd" gives false. Flags are
     * java.util.regex.Pattern bit flags; for example, 2 (CASE_INSENSITIVE) lets "ABC" match "a.c".
     * An invalid pattern throws PatternSyntaxException from Pattern.compile.
     */
    public static boolean processREGEXP(UTF8String source, UTF8String pattern, int flags) {
        Pattern patterner = Pattern.compile(pattern.toString(), flags);
        return patterner.matcher(source.toString()).matches();
    }

    /**
     * This is the entry point for native callers, which pass java.lang.String values. It converts
     * them to UTF8String and delegates, so both paths share one matching rule.
     */
    @UsedByJNI
    public static boolean run(String source, String pattern, int flags) {
        return processREGEXP(UTF8String.fromString(source), UTF8String.fromString(pattern), flags);
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The blocks are appended in source, pattern, flags order, which is the parameter order
        // processREGEXP expects on the stack.
        BytecodeNode str = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode pattern = rowExpressionCompiler.compile(arguments[1], context);
        // Without a third argument, flag 0 is compiled as a constant, so processREGEXP always
        // receives three values.
        BytecodeNode num = arguments.length == 3 ? rowExpressionCompiler.compile(arguments[2], context) : rowExpressionCompiler.compile(constant(0), context);
        // After each argument this one flag is tested, and when set it is cleared before the next
        // argument runs, so a null source cannot make the pattern look null. Every branch leaves
        // the flag false, so the call always yields a boolean. A null source with a null pattern
        // becomes "" against "", which matches and gives true.
        BytecodeNode wasNull = context.getWasNull();
        // null arguments are replaced by an empty string or flag 0 instead of yielding null
        return new BytecodeBlock()
                .append(str)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(pattern)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(num)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(constantFalse()))
                                .pop(int.class)
                                .append(rowExpressionCompiler.compile(constant(0), context))
                        )
                )
                .invokeStatic(getClass(), "processREGEXP", boolean.class
                        , UTF8String.class, UTF8String.class, int.class);
    }
}
