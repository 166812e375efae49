/*
 * Compiles @trunc_week calls into bytecode that passes a date-time value to the static
 * DateFunctionHelper method looked up for TRUNC_WEEK. generateCall emits the first argument, then
 * tests the shared wasNull flag: null input yields a placeholder, and non-null input goes to the
 * helper, together with a DayOfWeek taken from an optional constant second argument.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.lang.reflect.Method;
import java.time.DayOfWeek;

@FunctionName("@trunc_week")
public class TruncWeek extends CallFunction {
    protected final DateFunctionType dateFunctionType = DateFunctionType.TRUNC_WEEK;

    public TruncWeek(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(dateFunctionType.getType() == DateFunctionType.Type.TRUNCATE);
        // Allows one or two arguments and requires the first to be a date-time type; the
        // two-argument form in generateCall further needs the second to be a constant string.
        Preconditions.checkArgument(arguments.length <= 2 && DataTypes.isDateTime(arguments[0].getType()));
        returnType = DataTypes.NULLABLE_DATE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler callGenerator, CompilerContext context) {
        if (arguments.length == 1) {
            // trunc_week(date)
            BytecodeNode arg0 = callGenerator.compile(arguments[0], context);
            Method method = DateFunctionHelper.getMethod(this.dateFunctionType);
            // On null input the value is popped and 0L pushed, so both branches leave one long on
            // the stack; wasNull stays set, so callers still see a null result.
            return new BytecodeBlock()
                    .append(arg0)
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .pop(arguments[0].getPrimitiveType())
                                    .push(0L)
                            )
                            .ifFalse(new BytecodeBlock()
                                    .invokeStatic(DateFunctionHelper.class, method.getName(), long.class, long.class))
                    );
        } else if (arguments.length == 2) {
            // The mode must be a ConstantExpression holding a String, since it is read at compile
            // time; any other expression fails with a ClassCastException.
            String mode = (String) ((ConstantExpression) arguments[1]).getValue();
            DayOfWeek firstDay;
            // Matching is case-insensitive, so 'SUNDAY' selects Sunday; every other value,
            // including an unknown one, falls through to Monday.
            switch (mode.toLowerCase()) {
                case "sunday":
                    firstDay = DayOfWeek.SUNDAY;
                    break;
                case "monday":
                default:
                    firstDay = DayOfWeek.MONDAY;
            }
            // trunc_week(date,SUNDAY)
            BytecodeNode arg0 = callGenerator.compile(arguments[0], context);
            Method method = DateFunctionHelper.getMethod(this.dateFunctionType);
            // The DayOfWeek is bound through the call site binder and pushed only on the non-null
            // path, matching the helper's (long, DayOfWeek) parameters.
            return new BytecodeBlock()
                    .append(arg0)
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .pop(arguments[0].getPrimitiveType())
                                    .push(0L)
                            )
                            .ifFalse(new BytecodeBlock()
                                    .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), firstDay, DayOfWeek.class))
                                    .invokeStatic(DateFunctionHelper.class, method.getName(), long.class, long.class, DayOfWeek.class))
                    );
        } else {
            throw new IllegalArgumentException("Invalid arguments");
        }
    }

    public DateFunctionType getDateFunctionType() {
        return this.dateFunctionType;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall(dateFunctionType.name(), arguments);
    }
}
