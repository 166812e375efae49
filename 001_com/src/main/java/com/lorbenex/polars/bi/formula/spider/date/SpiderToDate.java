/*
 * Compiles a one-argument text-to-timestamp conversion whose result is never null. A null string,
 * or one for which parse returns -1, becomes the current time at evaluation. match accepts a
 * TODATE custom formula only when it has exactly one string argument. The static initializer
 * registers a parser under the key "yyyy" that reads the whole text as one number and maps it to
 * epoch milliseconds. generateCall hands each row's string to a shared DateParserContext.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.bi.formula.custom.BiCustomFormula;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserFactory;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.expression.impl.function.custom.support.TODATE;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Timestamp;
import java.util.Optional;

@FunctionName(value = "spiderTodate")
public class SpiderToDate extends CallFunction {
    public SpiderToDate(RowExpression... rowExpressions) {
        super(rowExpressions);
        returnType = DataTypes.NULLABLE_TIMESTAMP;
    }

    /**
     * Returns empty for any other function, for an argument count other than one, or for a
     * non-string argument, so the caller can try another mapping.
     */
    public static Optional<RowExpression> match(BiCustomFormula function) {
        if (!((Object) function.getFun() instanceof TODATE)) {
            return Optional.empty();
        }
        ImmutableList<RowExpression> formulaArguments = function.getArguments();
        if (formulaArguments.size() == 1 && DataTypes.isString(formulaArguments.get(0).getType())) {
            final SpiderToDate spiderToDate = new SpiderToDate(formulaArguments.get(0));
            return Optional.of(spiderToDate);
        }
        return Optional.empty();
    }

    /**
     * Called from generated code at evaluation time, so each fallback row gets the clock reading
     * of the moment it is computed.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    static {
        DateParserFactory.register("yyyy", () -> new DateParserContext.AbstractDateParser() {
            // Reads between min and max decimal digits with no sign. A non-digit met before min
            // digits sets the error and yields 0, while one met after that is pushed back with
            // previous() so the end-of-input check sees it. A min of 0 is rejected outright.
            private long readLong(int min, int max) {
                if (min == 0) {
                    setError();
                    return 0;
                }

                long ret = 0;

                int i = 0;
                while (i < max) {
                    next();

                    int digit = 0;

                    if (c >= '0' && c <= '9') {
                        digit = c - '0';

                        ret = ret * 10 + digit;
                    } else {
                        if (i < min) {
                            setError();
                            return 0;
                        } else {
                            previous();

                            break;
                        }
                    }

                    i++;
                }

                return ret;
            }

            @Override
            public long parse() {
                // At most 18 digits always fit in a long, so the accumulation cannot overflow.
                long longValue = readLong(1, 18);
                readEOF();
                // Values above 1000000, or at most 0, are taken as epoch milliseconds unchanged.
                // For example, 43831 goes to the day-serial branch instead: 43831 - 25569 = 18262
                // days, and 18262 times 86400000 gives 1577836800000 ms.
                if (longValue > 1000000 || longValue <= 0) {
                    return new Timestamp(longValue).getTime();
                } else {
                    // small positive values are treated as spreadsheet day serials (day 25569 = 1970-01-01)
                    return new Timestamp((longValue - 25569) * 1000L * 24 * 60 * 60).getTime();
                }
            }
        });
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, "arguments length should be 1");
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // On the non-null path the string is on top of the stack. The bound DateParserContext is
        // pushed and SWAPped beneath it to become the receiver, and parse leaves a long. dup plus
        // LCMP against -1 consumes the copy, and IFEQ jumps to parseFail, where POP2 drops the
        // long before the clock is pushed.
        LabelNode parseFail = new LabelNode();
        LabelNode end = new LabelNode();

        // One DateParserContext is created here and bound as a constant, so every evaluation of
        // this call site reuses that instance. The null branch clears wasNull after pushing the
        // clock, so a null input yields the current time rather than null.
        return new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[0], context))
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock()
                                                .pop(arguments[0].getPrimitiveType())
                                                .invokeStatic(getClass(), "currentTime", long.class)
                                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))

                                )
                                .ifFalse(
                                        new BytecodeBlock()
                                                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new DateParserContext(), DateParserContext.class))
                                                .append(OpCode.SWAP)
                                                .invokeVirtual(DateParserContext.class, "parse", long.class, UTF8String.class)
                                                .dup(long.class)
                                                .push(-1L)
                                                .append(OpCode.LCMP)
                                                .append(new JumpInstruction(OpCode.IFEQ, parseFail))
                                                .gotoLabel(end)
                                                .visitLabel(parseFail)
                                                .append(OpCode.POP2)
                                                .invokeStatic(getClass(), "currentTime", long.class)
                                                .visitLabel(end)
                                )
                )
                ;
    }
}
