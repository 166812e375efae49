/*
 * Compiles the formula function "switch" with the shape switch(expr, value1, result1, ...,
 * [default]). The constructor splits the arguments into compared values (expr and each odd index)
 * and results (each even index, plus a trailing default). It finds a common type for each group
 * and casts the values and results to it. The generated code evaluates expr once, keeps it on the
 * stack, and compares a copy with each value in order through
 * EXCEL_COMPARE_FUNCTION.EqualsFunction, emitting the first matching result. With no match, it
 * emits the default, or an N/A error when there is none.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.compare.EXCEL_COMPARE_FUNCTION;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("switch")
public class EXCEL_SWITCH extends AbstractBuiltinFunction {
    /**
     * compareType is the common type of expr and the values; it sets the type used to dup and pop
     * expr. evenInnerType is the common type of the results and the default.
     */
    private DataType compareType;
    private DataType evenInnerType;

    public EXCEL_SWITCH(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length >= 3, "expect 3 or more odd number parameters but found " + arguments.length);
        // With four arguments (expr, v1, r1, d), both arrays have length 2. When i is 1, v1 goes
        // to compareTypes[1] and r1 to evenTypes[0]. When i is 3, it is the last index, so d goes
        // to evenTypes[1]. With five arguments, the sizes are 3 and 2, and no default exists.
        DataType[] compareTypes = new DataType[(arguments.length + 1) / 2];
        compareTypes[0] = arguments[0].getType();
        DataType[] evenTypes = new DataType[(arguments.length) / 2];
        int i = 1, count = arguments.length;
        for (int index = 1; i < count; i += 2, index++) {
            if (i == count - 1) {
                evenTypes[index - 1] = arguments[i].getType();
            } else {
                compareTypes[index] = arguments[i].getType();
                evenTypes[index - 1] = arguments[i + 1].getType();
            }
        }
        try {
            // If the types cannot be unified, both groups fall back to an errable, nullable
            // string.
            compareType = DataTypes.autoCastType(compareTypes);
        } catch (TypeNotCompatibleException ignore) {
            compareType = HiDataTypes.ERRABLE_NULLABLE_STRING;
        }
        try {
            evenInnerType = DataTypes.autoCastType(evenTypes);
        } catch (TypeNotCompatibleException e) {
            evenInnerType = HiDataTypes.ERRABLE_NULLABLE_STRING;
        }
        count = arguments.length;
        // Walks the same positions as the type-collection loop, so each value is cast to
        // compareType and each result or default to evenInnerType.
        for (int index = 1; index < count; index += 2) {
            if (index == count - 1) {
                this.arguments[index] = RowExpressions.cast(arguments[index], evenInnerType);
            } else {
                this.arguments[index] = RowExpressions.cast(arguments[index], compareType);
                this.arguments[index + 1] = RowExpressions.cast(arguments[index + 1],evenInnerType);
            }
        }
        // An odd count has no default, so a miss produces an N/A error and the type must be
        // errable. An even count always has a fallback value, so it is only nullable.
        if ((arguments.length & 1) != 0) {
            this.returnType = HiDataTypes.createErrable(evenInnerType);
        } else {
            this.returnType = DataTypes.createNullable(evenInnerType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Runs before the loop below uses the wasErr and wasNull fields.
        initVariable(context);
        // Built from the first pair only, so generateLeftCall compiles expr a single time.
        // generateRightCall is then reused for each value.
        EXCEL_COMPARE_FUNCTION.EqualsFunction equalsFunction = new EXCEL_COMPARE_FUNCTION.EqualsFunction(this.arguments[0], this.arguments[1]);
        BytecodeBlock bytecodeBlock = equalsFunction.generateLeftCall(rowExpressionCompiler, context);
        LabelNode end = new LabelNode();
        int remain = arguments.length & 1;
        Class<?> javaType = compareType.accept(PrimitiveTypeVisitorFactory.getVisitor());
        for (int i = 1; i < arguments.length - 1; i += 2) {
            LabelNode next = new LabelNode();
            // expr is duplicated so that one copy survives for later comparisons. The error code
            // and the flags are reset so each comparison starts from a clear state.
            bytecodeBlock.dup(javaType).append(context.getErrorCode().set(BytecodeExpressions.constantInt(0)))
                .append(wasErr.set(BytecodeExpressions.constantFalse()))
                .append(wasNull.set(BytecodeExpressions.constantFalse()));
            equalsFunction.generateRightCall(rowExpressionCompiler, context, bytecodeBlock, this.arguments[i]);
            bytecodeBlock.ifFalseGoto(next);
            // On a match, the surviving copy of expr is dropped before the result is compiled, so
            // only the result remains on the stack at end.
            bytecodeBlock.pop(javaType)
                .append(rowExpressionCompiler.compile(this.arguments[i + 1], context))
                .gotoLabel(end);
            bytecodeBlock.visitLabel(next);
        }
        // No value matched, so the last copy of expr is dropped here.
        bytecodeBlock.pop(javaType);
        if (remain == 0) {
            bytecodeBlock.append(rowExpressionCompiler.compile(this.arguments[arguments.length - 1], context));
        } else {
            // The Java default keeps the stack shape the same as in the result branches, while
            // naError marks the N/A error.
            bytecodeBlock.pushJavaDefault(evenInnerType.accept(PrimitiveTypeVisitorFactory.getVisitor()));
            bytecodeBlock.append(naError());
        }
        bytecodeBlock.visitLabel(end);
        return bytecodeBlock;
    }

}
