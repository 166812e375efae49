/*
 * Compiles a two-operand comparison into JVM bytecode that leaves a boolean on the stack. The
 * constructor casts both operands to a common type, and init binds the block generator for that
 * type. Subclass constructors then set the three null-outcome flags and, for numeric types, the
 * opcodes that generator reads. generateCall checks that the flags are set and delegates to
 * generate, which evaluates both operands, settles the null cases from the flags, and runs the
 * type-specific block only when both operands are non-null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Supplier;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

public abstract class ComparisonFunction extends BuiltinFunction {

    /**
     * JVM class that adjustType maps the common type to; subclasses test it to choose their
     * opcodes.
     */
    protected Class<?> paramType;

    /**
     * Optional instruction that reduces two long, float or double values to an int of -1, 0 or 1;
     * it stays null for int operands, which the jump compares directly.
     */
    protected OpCode comparisonInstruction;

    /**
     * Jump taken when the comparison fails, so it encodes the negation of the operator, e.g.
     * IF_ICMPLE for greater-than.
     */
    protected OpCode noMatchJumpInstruction;

    /**
     * Result pushed when the left operand is null and the right is not; boxed so generateCall can
     * detect a flag the subclass never set.
     */
    protected Boolean LIsNullRNotNull;

    /**
     * Result pushed when both operands are null.
     */
    protected Boolean LIsNullRisNull;

    /**
     * Result pushed when only the right operand is null.
     */
    protected Boolean LNotNullRIsNull;

    /**
     * Emits the bytecode that consumes the two non-null operands and pushes the boolean. It is
     * called only at generation time, so it sees the opcodes that subclasses assign after this
     * constructor returns.
     */
    public Supplier<BytecodeBlock> genBlock;



    public ComparisonFunction(RowExpression... arg) {
        super(arg);
        returnType = DataTypes.BOOL;
        Preconditions.checkArgument(arg.length == 2, "函数参数个数不正确");
        // 左右两个参数都转成同样的类型
        DataType dataType = DataTypes.autoCastType(arg[0].getType(), arg[1].getType());
        // The cast operands are written back into the passed array.
        arg[0] = RowExpressions.cast(arg[0], dataType);
        arg[1] = RowExpressions.cast(arg[1], dataType);
        // Runs before the subclass constructor body, so at this point the opcodes and null flags
        // are still null.
        init(dataType);
    }

    /**
     * Strings, numbers/date-times/booleans and arrays each bind their own generator; any other
     * type fails here, at construction.
     */
    protected void init(DataType dataType) {
        paramType = adjustType(dataType);
        if (DataTypes.isString(dataType)) {
            genBlock = this::genStringCompareBlock;
        } else if (DataTypes.isNumber(dataType) || DataTypes.isDateTime(dataType) || DataTypes.isBool(dataType)) {
            this.genBlock = this::genNumberCompareBlock;
        } else if (DataTypes.isArray(dataType)) {
            this.genBlock = this::genArrayCompareBlock;
        } else {
            throw new UnsupportedOperationException(dataType + "不支持" + this.getClass().getName());
        }
    }


    /**
     * These getters unbox the flags that the subclass constructor sets.
     */
    public boolean getLIsNullRNotNull() {
        return LIsNullRNotNull;
    }

    public boolean getLIsNullRisNull() {
        return LIsNullRisNull;
    }

    public boolean getLNotNullRIsNull() {
        return LNotNullRIsNull;
    }

    protected final BytecodeNode generate(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // wasNull is shared by both operands, so evaluating the right one overwrites the left's
        // null state; this local keeps that state.
        Variable leftIsNull = context.getScope().createTempVariable(boolean.class);
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement("ComparisonFunction 左值处理")
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().append(leftIsNull.set(BytecodeExpressions.constantTrue())))
                        .ifFalse(new BytecodeBlock().append(leftIsNull.set(BytecodeExpressions.constantFalse())))
                )
                .append(right)
                .append(new IfStatement("右值处理")
                        .condition(context.getWasNull())
                        .ifTrue(
                                new BytecodeBlock()
                                        .setDescription("右值空后判断左值空不空")
                                        .pop(arguments[1].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                        .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(new IfStatement()
                                                .condition(leftIsNull)
                                                .ifTrue(new BytecodeBlock()
                                                        .push(LIsNullRisNull.booleanValue())
                                                )
                                                .ifFalse(new BytecodeBlock()
                                                        .push(LNotNullRIsNull.booleanValue())
                                                )
                                        )
                        )
                        .ifFalse(new BytecodeBlock()
                                .setDescription("右值不空后判断左值空不空")
                                .append(new IfStatement()
                                        .condition(leftIsNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                .push(LIsNullRNotNull.booleanValue())
                                        )
                                        .ifFalse(genBlock.get())
                                )
                        )
                );
    }

    protected BytecodeBlock genNumberCompareBlock() {
        // Holds only if the subclass assigned a jump for this paramType.
        Preconditions.checkState(noMatchJumpInstruction != null);
        BytecodeBlock doCompare = new BytecodeBlock();
        if (comparisonInstruction != null) {
            doCompare.append(comparisonInstruction);
        }
        LabelNode noMatch = new LabelNode("no_match");
        LabelNode end = new LabelNode("end");
        doCompare.append(new JumpInstruction(noMatchJumpInstruction, noMatch))
                // match
                .push(true)
                .gotoLabel(end)
                // no match
                .append(noMatch)
                .push(false)
                .visitLabel(end);
        return doCompare;
    }

    /**
     * Receives two non-null string values, the left beneath the right, and must leave one boolean.
     */
    protected abstract BytecodeBlock genStringCompareBlock();

    /**
     * Calls the UTF8String method named by FormulaProperties on the left value with the right as
     * argument, leaving an int that subclasses test against zero.
     */
    protected BytecodeBlock getStringCompareMethod() {
        return new BytecodeBlock()
                .invokeVirtual(ParameterizedType.type(UTF8String.class),
                        FormulaProperties.getUTF8CompareMethod(),
                        ParameterizedType.type(int.class),
                        ParameterizedType.type(UTF8String.class)
                );
    }

    /**
     * Array operands pass init but throw here, when generate asks for the block, unless a subclass
     * overrides it.
     */
    protected BytecodeBlock genArrayCompareBlock() {
        throw new UnsupportedOperationException("Array type don't support " + this.getClass().getSimpleName());
    }

    /**
     * Date-times are carried as long values and arrays as DataColumn; any other type throws.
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
        } else if (DataTypes.isArray(dataType)) {
            return DataColumn.class;
        } else {
            throw new UnsupportedOperationException(dataType + "不支持" + this.getClass().getName());
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The subclass constructor must have set all three flags before generation, or this fails
        // rather than unboxing null.
        Preconditions.checkState(LIsNullRNotNull != null);
        Preconditions.checkState(LIsNullRisNull != null);
        Preconditions.checkState(LNotNullRIsNull != null);
        return generate(rowExpressionCompiler, context);
    }

}
