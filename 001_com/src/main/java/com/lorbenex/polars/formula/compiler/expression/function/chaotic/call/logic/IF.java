/*
 * Compiles a three-argument conditional into bytecode that evaluates a boolean condition and then
 * runs only one of its two branches. The constructor and make share the same arity check, and make
 * folds if(c, true, false) down to c itself. init casts the condition to boolean and both branches
 * to the common type from DataTypes.autoCastType, which also becomes the return type. In the
 * emitted code a null condition counts as false, while a null branch value is replaced with a Java
 * default and the wasNull flag stays set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("if")
public class IF extends CallFunction {

    public IF(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        init();
    }

    public static RowExpression make(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        // The folded result is arguments[0] as given, without the boolean cast that init would
        // apply.
        if (RowExpressionUtils.isConstantTrue(arguments[1])
                && RowExpressionUtils.isConstantFalse(arguments[2])) {
            return arguments[0];
        }
        return new IF(arguments);
    }

    public void init() {
        // Both branches are cast to returnType so that either path leaves the same primitive kind
        // on the stack at endLabel.
        this.returnType = DataTypes.autoCastType(arguments[1].getType(), arguments[2].getType());
        this.arguments[1] = RowExpressions.cast(arguments[1], returnType);
        this.arguments[2] = RowExpressions.cast(arguments[2], returnType);
        this.arguments[0] = RowExpressions.castBool(arguments[0]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // All three parts are compiled up front, but the layout below runs the condition and then
        // exactly one branch per evaluation.
        BytecodeNode fisrt  = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third  = rowExpressionCompiler.compile(arguments[2], context);
        LabelNode trueLabel = new LabelNode();
        LabelNode endLabel  = new LabelNode();

        BytecodeNode wasNull = context.getWasNull();
        // The false branch, arguments[2], sits right after the condition test. The true branch
        // follows trueLabel, and the goto to endLabel keeps the false path from running into it.
        // Example: if(null, 1, 2) turns the null condition into false and yields 2.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("if " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(fisrt)
                //pop if parameter is null, clear the null flag and push FALSE
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .push(false))).ifTrueGoto(trueLabel)
                .append(third)
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                                .pop(arguments[2].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))).gotoLabel(endLabel)
                .visitLabel(trueLabel)
                .append(second)
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                        .pop(arguments[1].getPrimitiveType())
                        .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .visitLabel(endLabel);
        return ret;
    }
}
