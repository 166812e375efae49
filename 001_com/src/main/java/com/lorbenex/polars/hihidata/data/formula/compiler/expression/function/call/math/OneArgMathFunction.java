/*
 * Shared base for one-argument numeric formula functions, compiled into bytecode that works on a
 * double. The constructor casts the sole argument to double and sets an errable, nullable double
 * result. generateCall loads that argument, lets OutlierBytecodeBlock handle error and null
 * inputs, then appends the subclass's eval fragment. eval receives the argument on the operand
 * stack and must leave one double there; by default it maps the class's @FunctionName to a
 * same-named static Math method. An infinite or NaN result is then replaced by 0.0 after emitting
 * numError().
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

public abstract class OneArgMathFunction extends Function1Arg {


    /**
     * Needs at least one argument, since an empty array fails at index 0. Subclasses keep the
     * double cast and double return type unless they reassign them, as the sign function does.
     */
    public OneArgMathFunction(RowExpression... rowExpressions) {
        super(rowExpressions);
        arguments[0] = RowExpressions.castDouble(rowExpressions[0]);
        returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    /**
     * After eval, DUP2 copies the two-slot double so each check consumes the copy and keeps the
     * result. An infinite value is swapped for 0.0, which then falls into the NaN check and
     * passes, so one bad result raises one error. Example: sqrt of -1 gives NaN, skips the
     * infinity branch, fails the NaN check and leaves 0.0 with an error.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        // endLabel is handed to eval as well, so a subclass fragment can jump straight to the end;
        // notInfinity marks where the NaN check starts.
        LabelNode endLabel = new LabelNode();
        LabelNode notInfinity = new LabelNode();
        return new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy()
                .handleNull()
                .ifWasNull()//是否为null ?  是:跳转
                .defaultStrategy()//填充一个占位值和一个false

                .append(eval(endLabel))

                //if (Double.isInfinite(){
                .append(OpCode.DUP2)
                .append(Utils.checkInfinity())
                .ifFalseGoto(notInfinity)
                .append(numError())
                .append(OpCode.POP2)
                .append(OpCode.DCONST_0)

                //} else if(Double.isNan()){
                .visitLabel(notInfinity)
                .append(OpCode.DUP2)
                .append(Utils.checkNaN())
                .ifFalseGoto(endLabel)
                .append(numError())
                .append(OpCode.POP2)
                .append(OpCode.DCONST_0)
                .visitEnd();
    }

    protected BytecodeNode eval(LabelNode endLabel) {
        FunctionName functionName = getClass().getAnnotation(FunctionName.class);
        return InvokeInstruction.invokeStatic(Math.class, functionName.value()[0].toLowerCase(), double.class, double.class);
    }
}
