/*
 * Compiles a cast of one argument to a date, held as a long, into JVM bytecode. The constructor
 * picks the return type and a no-argument generator from the argument's type, unwrapping nullable
 * wrappers, and rejects unsupported types while the expression is built. generateCall emits the
 * argument and then, depending on the context's wasNull flag, either replaces the value with 0L or
 * runs the generator. Numeric inputs are turned into a long and passed through adaptFineLogic,
 * which reads small non-negative values as day numbers. Strings are parsed by the static
 * string2Date helper, which the generated code calls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Date;
import java.util.function.Supplier;

/**
 * 类型转date.
 */
@FunctionName(value = "@cast2date", isStatic = true)
public class Cast2Date extends BuiltinFunction {

    /**
     * 86,400,000 milliseconds per day, used by adaptFineLogic to scale day numbers.
     */
    public final static long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private Supplier<BytecodeBlock> castSupplier;
    /**
     * java.sql.Date.getTime returns the millisecond value that was passed to its constructor, so
     * this is the base instant that day number 2 maps to in adaptFineLogic.
     */
    public static long START_MILLIS = new Date(-2208988800000L).getTime();
    /**
     * Stored by generateCall for variableString2Date, which needs the scope to create a temp
     * variable and needs the wasNull flag.
     */
    private CompilerContext context;

    public Cast2Date(RowExpression argument) {
        super(argument);
        // A non-nullable, non-NULL argument starts as DATE; the string and NULL branches of
        // setCastSupplier widen it to NULLABLE_DATE.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.DATE;
        } else {
            this.returnType = DataTypes.NULLABLE_DATE;
        }
        setCastSupplier(arguments[0].getType());
    }

    /**
     * Strings and NULL force NULLABLE_DATE, and date-time values pass through unchanged. Any type
     * not listed throws UnsupportedOperationException while the expression is constructed, not
     * when it runs.
     */
    private void setCastSupplier(DataType inner) {
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isString(inner)) {
            castSupplier = this::variableString2Date;
            returnType = DataTypes.NULLABLE_DATE;
        } else if (DataTypes.isInt(inner)) {
            castSupplier = this::int2Date;
        } else if (DataTypes.isFloat(inner)) {
            castSupplier = this::float2Date;
        } else if (DataTypes.isLong(inner)) {
            castSupplier = this::long2Date;
        } else if (DataTypes.isDouble(inner)){
            castSupplier = this::double2Date;
        } else if(DataTypes.isDateTime(inner)) {     // 格式一样，直接转
            castSupplier = CastUtil::empty;
        } else if (!DataTypes.isNull(inner)){
            throw new UnsupportedOperationException("Cast to Date don't support " + inner);
        } else {
            returnType = DataTypes.NULLABLE_DATE;
            castSupplier = () -> new BytecodeBlock()
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        }
    }

    /**
     * Called from generated code. It returns whatever DateFormatUtils.string2Date yields for the
     * string's text, and variableString2Date turns a null result into a SQL null.
     */
    public static Long string2Date(UTF8String s){
        return DateFormatUtils.string2Date(s.toString());
    }

    /**
     * Stores the boxed result in a temp variable so it can be both null-checked and unboxed. A
     * null result sets wasNull and pushes 0L; otherwise the Long is unboxed to long.
     */
    private BytecodeBlock variableString2Date() {
        Variable ret = context.getScope().createTempVariable(Long.class);
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        return new BytecodeBlock()
                .invokeStatic(ParameterizedType.type(getClass()),"string2Date",ParameterizedType.type(Long.class), ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(long.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(long.class))
                .visitLabel(endLabel);
    }

    /**
     * Each numeric generator converts the value to long through CastUtil and then applies the same
     * day-number adjustment.
     */
    private BytecodeBlock int2Date() {
        return new BytecodeBlock()
                .append(CastUtil.int2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock long2Date() {
        return new BytecodeBlock()
                .append(CastUtil.long2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock float2Date() {
        return new BytecodeBlock()
                .append(CastUtil.float2Long())
                .append(adaptFineLogic());
    }

    private BytecodeBlock double2Date() {
        return new BytecodeBlock()
                .append(CastUtil.double2Long())
                .append(adaptFineLogic());
    }

    /**
     * Leaves negative values and values above 1,000,000 unchanged, treating them as milliseconds.
     * A value v from 0 to 1,000,000 becomes (v - 2) * MILLIS_PER_DAY + START_MILLIS. For example,
     * 2 maps to START_MILLIS, 3 to START_MILLIS + 86,400,000, 0 to START_MILLIS - 172,800,000, and
     * 1,000,001 stays as it is. Two dups are needed because each LCMP consumes one copy while the
     * original must survive; the negative path pops the spare copy.
     */
    private BytecodeBlock adaptFineLogic() {
        LabelNode noMatch0 = new LabelNode();
        LabelNode endLabel = new LabelNode();
        return new BytecodeBlock()
                .dup(long.class)
                .dup(long.class)
                .push((long)0)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFLT, noMatch0))
                .push((long)1000000)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFGT, endLabel))
                .push((long)2)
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
        // Set before castSupplier.get(), because variableString2Date reads this field while
        // building its code.
        this.context = context;
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("cast " + arguments[0].getType().getName() + " to Date")
                .append(child);

        // On null input the argument's primitive is popped and 0L is pushed, so both branches
        // leave one long on the stack.
        ret.append(
                new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .pushJavaDefault(long.class))
                        .ifFalse(
                                castSupplier.get()
                        )
        );
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // An argument that already has the return type prints unchanged; any other argument gets a
        // (date) prefix.
        if(arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(date)", arguments[0]);
        }
    }
}
