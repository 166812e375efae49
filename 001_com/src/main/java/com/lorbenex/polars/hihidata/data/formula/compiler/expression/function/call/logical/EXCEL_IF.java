/*
 * Compiles a three-argument conditional into bytecode that evaluates the condition and then runs
 * only one of the two branches. init unifies the branch types into the return type, casts both
 * branches to it and casts the condition to bool. generateCall emits the condition, turns a
 * condition error or null into a defined stack state, and then jumps to the chosen branch.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("if")
public class EXCEL_IF extends AbstractBuiltinFunction {

    public EXCEL_IF(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        this.init();
    }

    public void init() {
        try {
            returnType = DataTypes.autoCastType(arguments[1].getType(), arguments[2].getType());
        } catch (TypeNotCompatibleException ignore) {
            // Branch types that cannot be unified fall back to an errable nullable string.
            returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
        }
        // Both branches get the same type, so the value left at endLabel has one primitive stack
        // type whichever branch ran.
        arguments[1] = RowExpressions.cast(arguments[1], returnType);
        arguments[2] = RowExpressions.cast(arguments[2], returnType);
        arguments[0] = RowExpressions.castBool(arguments[0]);
        // An errable condition can fail the whole expression, so the return type is widened here.
        // This happens after the branch casts, so the branches keep the unwidened type.
        if (arguments[0].getType().isErrable()) {
            returnType = HiDataTypes.createErrable(returnType);
        }

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // All three are compiled here, but at runtime the emitted code runs only one of the two
        // branches.
        BytecodeNode fisrt = rowExpressionCompiler.compile(arguments[0], compilerContext);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], compilerContext);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], compilerContext);
        LabelNode trueLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // On a condition error, the null flag is cleared and the error flag is left set. The
        // condition is popped, a Java default for the return type is pushed, and control jumps to
        // endLabel. A null condition is replaced by false, so IF(null, a, b) runs b. If the chosen
        // branch is null, its value is swapped for the same default while the null flag stays set.
        return new BytecodeBlock()
                .setDescription("if " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(fisrt)
                .append(new IfStatement()
                        .condition(this.wasErr)
                        .ifTrue(new BytecodeBlock()
                                .append(this.setWasNull(false)).pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .gotoLabel(endLabel))
                        .ifFalse(new IfStatement().condition(this.wasNull)
                                .ifTrue(new BytecodeBlock().append(this.setWasNull(false)).pop(arguments[0].getPrimitiveType()).push(false))))
                .ifTrueGoto(trueLabel)
                .append(third)
                .append(new IfStatement().condition(this.wasNull).ifTrue(new BytecodeBlock().pop(arguments[2].getPrimitiveType()).pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .gotoLabel(endLabel)
                .visitLabel(trueLabel)
                .append(second)
                .append(new IfStatement().condition(this.wasNull).ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType()).pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))))
                .visitLabel(endLabel);


    }
}
