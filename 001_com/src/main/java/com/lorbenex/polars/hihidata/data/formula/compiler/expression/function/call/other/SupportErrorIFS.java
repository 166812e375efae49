/*
 * Compiles an IFS formula whose arguments are (condition, value) pairs with an optional trailing
 * fallback; the generated code returns the value of the first pair whose condition is true. The
 * constructor checks the condition types, derives one result type from all value slots and casts
 * each value to it, so every branch that generateCall emits leaves the same type on the stack. At
 * run time a null condition counts as false, and an erroring condition ends the call with an error
 * default. With no match and no fallback, the result is null.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.FunctionLeast2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.ArrayList;
import java.util.List;

@FunctionName(value = "@ifs", isStatic = true)
public class SupportErrorIFS extends FunctionLeast2Arg {
    public SupportErrorIFS(RowExpression... arguments) {
        super(arguments);
        // Capacity covers every value slot. For 5 arguments (c1, v1, c2, v2, fallback) it is 5 / 2
        // + 1 = 3, one each for v1, v2 and the fallback.
        List<DataType> resTypes = new ArrayList<>(arguments.length / 2 + 1);
        for (int i = 0; i < arguments.length; i++) {
            // Even indices are conditions, except an even last index. That only occurs with an odd
            // count and is the fallback. With an even count the last index is odd and is an
            // ordinary pair value.
            if (i % 2 == 0 && i != arguments.length - 1) {
                Preconditions.checkArgument(DataTypes.isBool(arguments[i].getType()), "The odd parameter of ifS formula must be bool type");
            } else {
                resTypes.add(arguments[i].getType());
            }
        }
        // When the value types share no common type, the result becomes a nullable string instead
        // of failing the formula.
        try {
            returnType = DataTypes.createNullable(DataTypes.autoCastType(resTypes.toArray(new DataType[0])));
        } catch (TypeNotCompatibleException e) {
            returnType = DataTypes.NULLABLE_STRING;
        }
        returnType = HiDataTypes.createErrable(returnType);
        // This is the negation of the test above, so only value slots and the fallback are cast,
        // and conditions stay bool.
        for (int i = 0; i < arguments.length; i++) {
            if (i % 2 != 0 || i == arguments.length - 1) {
                arguments[i] = RowExpressions.cast(arguments[i], returnType);
            }
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        GlobalVariable wasNull = compilerContext.getWasNull();
        GlobalVariable wasErr = Variables.getWasErr(compilerContext);
        BytecodeBlock ret = new BytecodeBlock().setDescription("IFS function");
        LabelNode endLabel = new LabelNode("end");
        // remainder is 1 when a fallback exists, and size then stops the pair loop before it. For
        // example, 5 arguments give size 4 and the pairs (0,1) and (2,3).
        int remainder = arguments.length % 2;
        int size = arguments.length - remainder;
        for (int i = 0; i < size; i += 2) {
            LabelNode labelNode = new LabelNode();
            // If the condition errors, its boolean is replaced by the default of returnType and
            // control jumps to end with the error flags still set. If it is null, it becomes false
            // and both flags are cleared, so the next pair starts clean. A false condition jumps
            // to labelNode, which is the start of the next pair.
            ret.append(rowExpressionCompiler.compile(arguments[i], compilerContext))
                    .append(new IfStatement()
                            .condition(wasErr)
                            .ifTrue(new BytecodeBlock()
                                    .pop(boolean.class)
                                    .append(Instruments.pushDefaultValue(returnType))
                                    .gotoLabel(endLabel))
                            .ifFalse(new IfStatement().condition(wasNull)
                                    .ifTrue(new BytecodeBlock()
                                            .pop(boolean.class)
                                            .push(false)
                                            .append(wasNull.set(BytecodeExpressions.constantFalse()))
                                            .append(wasErr.set(BytecodeExpressions.constantFalse())))))
                    .ifFalseGoto(labelNode)
                    .append(rowExpressionCompiler.compile(arguments[i + 1], compilerContext))
                    .gotoLabel(endLabel)
                    .visitLabel(labelNode);
        }
        // Without a fallback, no match yields null: wasNull is set and a Java default of the
        // primitive type is pushed, so this path leaves the same kind of value as the others.
        if (remainder == 1) {
            ret.append(rowExpressionCompiler.compile(arguments[arguments.length - 1], compilerContext));
        } else {
            ret.append(wasNull.set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        }
        ret.visitLabel(endLabel);
        return ret;
    }
}
