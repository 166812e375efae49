package com.lorbenex.polars.bi.formula.spider.comparison;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Function;

/**
 * Base of the spider comparisons. Both operands are cast to one common type; the subclass picks
 * the compare and jump opcodes for that type and decides what nulls compare as. The result is a
 * boolean that is never null.
 */
public abstract class SpiderComparisonFunction extends CallFunction {

    /**
     * The Java type both operands are compared as.
     */
    protected Class<?> paramType;

    /**
     * LCMP, FCMPx or DCMPx for long, float and double; null for int, compared by the jump alone.
     */
    protected OpCode comparisonInstruction;

    /**
     * Jumps when the comparison does not hold.
     */
    protected OpCode noMatchJumpInstruction;

    /**
     * Code that consumes both operand values and pushes the boolean outcome.
     */
    protected Function<CompilerContext, BytecodeBlock> genBlock;

    public SpiderComparisonFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 2, "函数参数个数不正确");
        returnType = DataTypes.BOOL;
        DataType dataType = DataTypes.autoCastType(this.arguments[0].getType(), this.arguments[1].getType());
        this.arguments[0] = RowExpressions.cast(this.arguments[0], dataType);
        this.arguments[1] = RowExpressions.cast(this.arguments[1], dataType);
        paramType = adjustType(dataType);
        if (DataTypes.isString(dataType)) {
            genBlock = this::genStringCompareBlock;
        } else if (DataTypes.isNumber(dataType) || DataTypes.isDateTime(dataType) || DataTypes.isBool(dataType)) {
            genBlock = this::genNumberCompareBlock;
        } else {
            throw new UnsupportedOperationException(dataType + "不支持" + getClass().getName());
        }
    }

    /**
     * Compares two number values on the stack with the subclass's opcodes.
     */
    protected BytecodeBlock genNumberCompareBlock(CompilerContext context) {
        Preconditions.checkState(noMatchJumpInstruction != null, "%s can't compare %s", getClass().getSimpleName(), paramType);
        BytecodeBlock block = new BytecodeBlock();
        if (comparisonInstruction != null) {
            block.append(comparisonInstruction);
        }
        LabelNode noMatch = new LabelNode("no_match");
        LabelNode end = new LabelNode("end");
        return block.append(new JumpInstruction(noMatchJumpInstruction, noMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(noMatch)
                .push(false)
                .visitLabel(end);
    }

    /**
     * Compares two UTF8String values on the stack.
     */
    protected abstract BytecodeBlock genStringCompareBlock(CompilerContext context);

    /**
     * Calls the configured UTF8String compare method on the left value with the right one,
     * leaving an int that is positive when left is greater.
     */
    protected BytecodeBlock getStringCompareMethod() {
        return new BytecodeBlock()
                .invokeVirtual(ParameterizedType.type(UTF8String.class),
                        FormulaProperties.getUTF8CompareMethod(),
                        ParameterizedType.type(int.class),
                        ParameterizedType.type(UTF8String.class));
    }

    /**
     * Dates and times compare as longs; strings only mark the type.
     */
    protected Class<?> adjustType(DataType dataType) {
        if (DataTypes.isInt(dataType)) {
            return int.class;
        } else if (DataTypes.isLong(dataType)) {
            return long.class;
        } else if (DataTypes.isFloat(dataType)) {
            return float.class;
        } else if (DataTypes.isDouble(dataType)) {
            return double.class;
        } else if (DataTypes.isBool(dataType)) {
            return boolean.class;
        } else if (DataTypes.isDateTime(dataType)) {
            return long.class;
        } else if (DataTypes.isString(dataType)) {
            return String.class;
        }
        throw new UnsupportedOperationException(dataType + "不支持" + getClass().getName());
    }
}
