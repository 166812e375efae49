/*
 * Compiles a one-argument cast to timestamp into bytecode that leaves a long on the stack. The
 * constructor picks the return type and, through setCastSupplier, a block builder for the
 * argument's underlying type. Later, generateCall compiles the argument, replaces it with 0 when
 * wasNull is set, and otherwise runs that builder. Numeric and string inputs end in
 * adaptFineLogic, which rescales values in a fixed range into milliseconds counted from
 * START_MILLIS. String parsing goes through string2Date and can set wasNull on its own.
 */
package com.fr.dp.formula.polars.function;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.CastUtil;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateFormatUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Date;
import java.util.function.Function;

/**
 * cast to timestamp
 */
@FunctionName(value = "@cast2Timestamp4FDL", isStatic = false)
public class Cast2Timestamp4FDL extends CallFunction {
    /**
     * Equals 86,400,000, which fits in int range before being widened to long.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * Worked out: 70 * 365 + 70 / 4 = 25550 + 17 = 25567 days, using integer division. Multiplied
     * by MILLIS_PER_DAY this gives -2,208,988,800,000, and getTime returns that same number.
     */
    long START_MILLIS = new Date(-(70L * 365 + 70 / 4) * MILLIS_PER_DAY).getTime();
    /**
     * Chosen once in the constructor and applied in generateCall; it returns the block that
     * converts the argument value already on the stack.
     */
    private Function<CompilerContext, BytecodeBlock> castSupplier;

    public Cast2Timestamp4FDL(RowExpression arguments) {
        super(new RowExpression[]{arguments});
        // A nullable or NULL argument makes the result nullable; a string argument is made
        // nullable later in setCastSupplier even when it is not nullable itself.
        if (DataTypes.isNullable(this.arguments[0].getType()) || this.arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.NULLABLE_TIMESTAMP;
        } else {
            this.returnType = DataTypes.TIMESTAMP;
        }
        setCastSupplier(this.arguments[0].getType());
    }

    private void setCastSupplier(DataType inner) {
        // Nullable wrappers are peeled off recursively, so only the innermost type selects the
        // builder.
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isString(inner)) {
            castSupplier = this::variableString2Date;
            // 字符串解析可能失败，结果可为空
            this.returnType = DataTypes.NULLABLE_TIMESTAMP;
        } else if (DataTypes.isInt(inner)) {
            castSupplier = this::int2Date;
        } else if (DataTypes.isFloat(inner)) {
            castSupplier = this::float2Date;
        } else if (DataTypes.isLong(inner)) {
            castSupplier = this::long2Date;
        } else if (DataTypes.isDouble(inner)) {
            castSupplier = this::double2Date;
        } else if (DataTypes.isDateTime(inner)) {
            // Values that are already date-time pass through unchanged, with no adaptFineLogic
            // step.
            castSupplier = (x) -> CastUtil.empty();
        } else if (DataTypes.isNull(inner)) {
            this.returnType = DataTypes.NULLABLE_TIMESTAMP;
            // Built lazily, so getType() sees the NULLABLE_TIMESTAMP set just above. The argument is
            // dropped and the return type's primitive default is pushed in its place.
            castSupplier = (x) -> new BytecodeBlock()
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(this.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        } else {
            throw new UnsupportedOperationException("Cast to Date don't support " + inner);
        }
    }


    /**
     * Expects a UTF8String on the stack. If string2Date returns null, this sets wasNull and pushes
     * 0L; otherwise it unboxes the Long and sends it through adaptFineLogic.
     */
    private BytecodeBlock variableString2Date(CompilerContext context) {
        Scope scope = context.getScope();
        Variable ret = scope.createTempVariable(Long.class);
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        return new BytecodeBlock()
                .invokeStatic(ParameterizedType.type(this.getClass()), "string2Date", ParameterizedType.type(Long.class), ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(long.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(long.class))
                .append(adaptFineLogic())
                .visitLabel(endLabel);
    }


    /**
     * The int, long, float and double inputs share one shape: CastUtil turns the value into a
     * long, and adaptFineLogic then applies the day-number rule.
     */
    private BytecodeBlock int2Date(CompilerContext context) {
        return new BytecodeBlock()
                .append(CastUtil.int2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock long2Date(CompilerContext context) {
        return new BytecodeBlock()
                .append(CastUtil.long2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock float2Date(CompilerContext context) {
        return new BytecodeBlock()
                .append(CastUtil.float2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock double2Date(CompilerContext context) {
        return new BytecodeBlock()
                .append(CastUtil.double2Long())
                .append(adaptFineLogic());
    }

    /**
     * 值在 [0, 1000000] 内时视为以 1900-01-01 为起点的天数序号，换算为毫秒；
     * 负数和更大的值原样保留
     */
    private BytecodeBlock adaptFineLogic() {
        LabelNode noMatchLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // Stack trace for a value v: the two dups leave three copies. If v < 0, the jump goes to
        // noMatchLabel, where the extra copy is popped. If v > 1000000, the jump goes to endLabel,
        // leaving v. Otherwise the result is (v - 2) * MILLIS_PER_DAY + START_MILLIS, so v = 2
        // gives START_MILLIS and v = 3 gives START_MILLIS + 86,400,000.
        return new BytecodeBlock()
                .dup(long.class)
                .dup(long.class)
                .push(0L)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFLT, noMatchLabel))
                .push(1000000L)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFGT, endLabel))
                .push(2L)
                .append(OpCode.LSUB)
                .push(MILLIS_PER_DAY)
                .append(OpCode.LMUL)
                .append(BytecodeExpressions.constantLong(START_MILLIS))
                .append(OpCode.LADD)
                .gotoLabel(endLabel)
                .visitLabel(noMatchLabel)
                .pop(long.class)
                .visitLabel(endLabel);

    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // After the compiled argument runs, its value is on the stack and the context's wasNull
        // flag is tested below.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("cast " + this.arguments[0].getType().getName() + " to Date")
                .append(child);
        // On null input, the argument is popped using its own primitive type rather than long,
        // because an int or reference takes a different stack size. Pushing 0L then makes both
        // branches leave one long.
        ret.append(new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().pop(this.arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)).pushJavaDefault(long.class))
                .ifFalse(castSupplier.apply(context)));
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        if (this.arguments[0].getType().equals(this.getType())) {
            return this.arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(TimeStamp)", this.arguments[0]);
        }
    }

    /**
     * Must be static for the invokeStatic in variableString2Date; a null return is how that caller
     * learns parsing produced no value.
     */
    public static Long string2Date(UTF8String string) {
        return DateFormatUtils.string2DateInTODATE(string.toString());
    }
}
