/*
 * Base for formula functions that take zero, one or two arguments and return an int derived from a
 * date. The constructor checks the count, casts a single argument to a date and declares an INT
 * result; with two arguments, both are passed to TODATE when code is generated. Generated code
 * produces a millis value, replaces a null with a fallback time, clears wasNull, and calls the
 * concrete class's static run(long) returning int, which is looked up by name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

public abstract class SingleOrTwoParameterDAYSFunctionBase extends CallFunction {
    /**
     * 86,400,000 milliseconds per day, visible within the package for subclasses such as DAYVALUE.
     */
    static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    SingleOrTwoParameterDAYSFunctionBase(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 0 || arguments.length == 1 || arguments.length == 2, "expect 0 or 1 or 2 parameters but found " + arguments.length);
        if (arguments.length == 1) {
            arguments[0] = RowExpressions.castDate(arguments[0]);
        }
        this.returnType = DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode date = null;
        if (arguments.length == 0) {
            // System.currentTimeMillis() runs here, while the bytecode is being generated, so the
            // pushed value is a constant rather than the time at which each row is evaluated.
            return new BytecodeBlock().push(System.currentTimeMillis())
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .invokeStatic(this.getClass(), "run", int.class, long.class);
        } else if (arguments.length == 1){
            date = rowExpressionCompiler.compile(arguments[0], context);
        } else {
            date = rowExpressionCompiler.compile(new TODATE(arguments[0], arguments[1]), context);        }
        // A null date is likewise replaced by the millis taken at generation time; wasNull is then
        // cleared on both paths, so the result is never null.
        return new BytecodeBlock().append(date)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(long.class).push(System.currentTimeMillis())))
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .invokeStatic(this.getClass(), "run", int.class, long.class);
    }
}
