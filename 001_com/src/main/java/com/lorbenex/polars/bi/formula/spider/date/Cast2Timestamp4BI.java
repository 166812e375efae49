/*
 * Compiles a cast of one string, numeric, datetime or NULL-typed value to a timestamp held as long
 * millis. The constructor fixes the result nullability and, through setCastSupplier, a bytecode
 * generator for the argument's underlying type. generateCall pushes the argument, skips conversion
 * when wasNull is set and otherwise runs that generator. Numeric and parsed string values pass
 * through adaptFineLogic, which reads values from 0 to 1000000 as day serials counted from
 * START_MILLIS and keeps every other value as milliseconds.
 */
package com.lorbenex.polars.bi.formula.spider.date;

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

@FunctionName(value = "bi_cast2timestamp_4bi", isStatic = false)
public class Cast2Timestamp4BI extends CallFunction {
    private static final long MILLIS_PER_DAY = 86400000L;
    /**
     * Base instant for the day-serial mapping in adaptFineLogic; serial 2 lands exactly on it.
     */
    long START_MILLIS = new Date(-2208988800000L).getTime();
    /**
     * Chosen once in the constructor and run on every generateCall, only on the non-null branch
     * with the argument value on the stack.
     */
    private Function<CompilerContext, BytecodeBlock> castSupplier;

    public Cast2Timestamp4BI(RowExpression argument) {
        super(argument);
        // A non-nullable, non-NULL argument gives a non-nullable timestamp; setCastSupplier may
        // still widen this to nullable for string and NULL inputs.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.TIMESTAMP;
        } else {
            this.returnType = DataTypes.NULLABLE_TIMESTAMP;
        }
        setCastSupplier(arguments[0].getType());
    }

    /**
     * Reached from generated code by name and signature; a null return is turned into a null
     * result by variableString2Date.
     */
    public static Long string2Date(UTF8String s) {
        return DateFormatUtils.string2DateInTODATE(s.toString());
    }


    private void setCastSupplier(DataType inner) {
        // Nullable wrappers are unwrapped recursively so only the inner type decides; any type not
        // listed throws UnsupportedOperationException when the expression is built.
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isString(inner)) {
            castSupplier = this::variableString2Date;
            // Strings get a nullable result even from a non-nullable input, because string2Date
            // returns a boxed Long that may be null.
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
            // Datetime input uses CastUtil.empty() and skips adaptFineLogic, so small values are
            // not read as day serials.
            castSupplier = context -> CastUtil.empty();
        } else if (DataTypes.isNull(inner)) {
            this.returnType = DataTypes.NULLABLE_TIMESTAMP;
            // For a NULL-typed argument the pushed value is discarded and the Java default of this
            // function's primitive type is pushed instead.
            castSupplier = context -> new BytecodeBlock()
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        } else {
            throw new UnsupportedOperationException("Cast to Date don't support " + inner);
        }
    }

    /**
     * The boxed Long is held in a fresh temp variable so it can be null-tested and then unboxed;
     * null sets wasNull and pushes 0L, otherwise the unboxed millis go through adaptFineLogic.
     */
    private BytecodeBlock variableString2Date(CompilerContext context) {
        Scope scope = context.getScope();
        Variable ret = scope.createTempVariable(Long.class);
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        return new BytecodeBlock()
                // if ret is not null then do and return
                .invokeStatic(ParameterizedType.type(getClass()), "string2Date", ParameterizedType.type(Long.class), ParameterizedType.type(UTF8String.class))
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
     * Widens the int with CastUtil.int2Long before the day-serial mapping; the long, float and
     * double variants below differ only in their CastUtil conversion.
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
        return new BytecodeBlock().append(CastUtil.float2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock double2Date(CompilerContext context) {
        return new BytecodeBlock().append(CastUtil.double2Long())
                .append(adaptFineLogic());
    }

    /**
     * Takes one long v from the stack and leaves one long: a negative v or a v above 1000000 stays
     * unchanged, otherwise the result is (v - 2) * MILLIS_PER_DAY + START_MILLIS, so v = 3 gives
     * START_MILLIS + 86400000.
     */
    private BytecodeBlock adaptFineLogic() {
        LabelNode noMatch0 = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // The two dups keep a copy of v under each comparison, so v is still on the stack on every
        // path; the noMatch0 branch pops the spare copy that the skipped second comparison would
        // have used.
        return new BytecodeBlock()
                .dup(long.class)
                .dup(long.class)
                .push(0L)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFLT, noMatch0))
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
                .visitLabel(noMatch0)
                .pop(long.class)
                .visitLabel(endLabel);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("cast " + arguments[0].getType().getName() + " to Date")
                .append(child);
        // A null argument is popped and replaced by 0L with wasNull left set, so the cast
        // generator only ever sees non-null values.
        ret.append(new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                        .pushJavaDefault(long.class)
                )
                .ifFalse(this.castSupplier.apply(context))
        );
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // When the argument already has the result type, the text form omits the cast.
        if (arguments[0].getType().equals(this.getType())) {
            return arguments[0].toString();
        }
        return FunctionUtils.formatUnary("(TimeStamp)", arguments[0]);
    }


}
