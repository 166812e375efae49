/*
 * Compiles switch(subject, key1, value1, key2, value2, ...) by rewriting it into an IFS call built
 * from equality tests and compiling that instead. The constructor requires an odd argument count
 * of at least three. It finds one common type for the subject and keys and another for the values,
 * then casts every argument to the matching type. The nullable form of the value type becomes the
 * return type.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.SmartLambdaBuilder;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

import java.util.ArrayList;
import java.util.List;

@FunctionName("switch")
public class SWITCH extends CallFunction {

    public SWITCH (RowExpression... arguments) {
        super(arguments);
        // A subject plus key/value pairs always gives an odd count, so four arguments fail here.
        Preconditions.checkArgument(arguments.length >= 3 && arguments.length % 2 == 1,
        "expect 3 or more odd number parameters but found " + arguments.length);
        DataType oddInnerType = adjustCompareType(true, arguments);
        DataType evenInnerType = adjustCompareType(false, arguments);
        //cast arguments type
        arguments[0] = RowExpressions.cast(arguments[0], oddInnerType);
        int size = arguments.length;
        for(int i = 1; i < size; i ++) {
            if(i % 2 == 1) {
                arguments[i] = RowExpressions.cast(arguments[i], oddInnerType);
            } else {
                arguments[i] = RowExpressions.cast(arguments[i], evenInnerType);
            }
        }
        returnType = DataTypes.createNullable(evenInnerType);
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        return rowExpressionCompiler.compile(convertArguments(arguments), context);
    }

    private RowExpression convertArguments(RowExpression[] arguments) {
        return SmartLambdaBuilder.build((RowExpression[] args) -> {
            RowExpression cmpArg = args[0];
            List<RowExpression> ifArgs = new ArrayList<>();
            // size stops one short of the last index so args[i + 1] stays in range. With five
            // arguments, i takes 1 and 3, giving EqualsFunction(a0, a1), a2, EqualsFunction(a0,
            // a3), a4.
            for(int i = 1, size = args.length - 1; i < size; i +=2) {
                ifArgs.add(new EqualsFunction(cmpArg, args[i]));
                ifArgs.add(args[i + 1]);
            }
            return StdFunction.call(StdFunction.IFS, ifArgs.toArray(new RowExpression[0]));
        }, arguments);
    }

    private DataType adjustCompareType(boolean isOdd, RowExpression... arguments) {
        DataType[] type;
        if (isOdd) {
            // Odd case: slot k = i / 2 holds each key type and the last slot holds the subject, so
            // five arguments give {type(a1), type(a3), type(a0)}. The type[0] assignment below is
            // overwritten by the first key.
            type = new DataType[arguments.length / 2 + 1];
            type[type.length - 1] = arguments[0].getType();
        } else {
            // Even case: slot k = i / 2 - 1 holds each value type, so five arguments give
            // {type(a2), type(a4)}.
            type = new DataType[arguments.length / 2];
        }
        type[0] = arguments[0].getType();
        for(int i = isOdd ? 1 : 2; i < arguments.length; i += 2) {
            int k = isOdd ? i / 2 : i / 2 -1;
            type[k] = arguments[i].getType();
        }
        return DataTypes.autoCastType(type);
    }
}
