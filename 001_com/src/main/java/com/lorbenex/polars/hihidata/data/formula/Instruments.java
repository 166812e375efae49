/*
 * Small helpers that emit bytecode for a data type, first mapping it to its Java primitive class
 * through the shared primitive-type visitor.
 */
package com.lorbenex.polars.hihidata.data.formula;

import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.VariableInstruction;

public class Instruments {
    public static BytecodeNode pop(DataType dataType) {
        // Pops a value of the mapped class off the operand stack.
        return new BytecodeBlock().pop(PrimitiveTypeVisitorFactory.getVisitor().process(dataType));
    }

    /*
    privitive default value:
        <boolean, 0>
        <byte, 0>
        <Integer, 0>
        <char, 0>
        <short, 0>
        <Long, 0>
        <Float, 0>
        <Double, 0>
     */
    public static BytecodeNode pushDefaultValue(DataType dataType) {
        return new BytecodeBlock().pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(dataType));
    }

    public static BytecodeNode iinc(Variable variable) {
        // Emits an increment by one of the given local variable, which must be an int local for
        // the instruction to verify.
        return VariableInstruction.incrementVariable(variable, (byte)1);
    }
}
