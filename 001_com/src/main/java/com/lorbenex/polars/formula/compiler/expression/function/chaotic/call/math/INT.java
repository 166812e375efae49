/*
 * Compiles the one-argument formula function int, which converts a string, int, long, float or
 * double to a nullable long and rounds fractional values down. The constructor picks a code
 * generator for the argument's type, looking through nullable wrappers, and keeps it in
 * functionSupplier. generateCall stores the context, emits the argument's code and branches on the
 * null flag. The code from that generator forms the non-null side. Null input stays null, and
 * unsupported types or unparsable strings also set the flag.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.CastUtil;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.control.TryCatch;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Supplier;

import static io.airlift.bytecode.OpCode.D2L;
import static io.airlift.bytecode.OpCode.DCMPG;
import static io.airlift.bytecode.OpCode.DCMPL;
import static io.airlift.bytecode.OpCode.DSUB;
import static io.airlift.bytecode.OpCode.F2L;
import static io.airlift.bytecode.OpCode.FCMPG;
import static io.airlift.bytecode.OpCode.FCMPL;
import static io.airlift.bytecode.OpCode.FSUB;
import static io.airlift.bytecode.OpCode.IFEQ;
import static io.airlift.bytecode.OpCode.IFGE;
import static io.airlift.bytecode.OpCode.L2D;
import static io.airlift.bytecode.OpCode.L2F;
import static io.airlift.bytecode.OpCode.LADD;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantNull;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

@FunctionName("int")
public class INT extends CallFunction {
    /**
     * Chosen once in the constructor but invoked only from generateCall, because some generators
     * need the context that generateCall stores.
     */
    private Supplier<BytecodeBlock> functionSupplier;
    /**
     * string2Long and errorType dereference this field, so invoking them before generateCall
     * assigns it throws a NullPointerException.
     */
    private CompilerContext context;

    public INT(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // Nullable because null arguments propagate and failed conversions set the flag.
        returnType = DataTypes.createNullable(DataTypes.LONG);
        setFunctionSupplier(arguments[0].getType());
    }

    private void setFunctionSupplier(DataType inner) {
        // Nested nullable wrappers are peeled off recursively before the type is examined.
        if (DataTypes.isNullable(inner)) {
            setFunctionSupplier(inner.getInnerDataType());
        } else if (DataTypes.isString(inner)) {
            functionSupplier = this::string2Long;
        } else if (DataTypes.isInt(inner)) {
            functionSupplier = CastUtil::int2Long;
        } else if (DataTypes.isLong(inner)) {
            functionSupplier = CastUtil::long2Long;
        } else if (DataTypes.isFloat(inner)) {
            functionSupplier = this::float2Long;
        } else if (DataTypes.isDouble(inner)) {
            functionSupplier = this::double2Long;
        } else {
            // Any other type compiles to code that yields null instead of failing when the
            // expression is built.
            functionSupplier = this::errorType;
        }
    }

    // negative values with a fractional part are truncated and then decremented by one
    private BytecodeBlock float2Long() {
        // Takes a float from the stack and leaves a long. FCMPG ranks NaN as greater than zero, so
        // NaN and non-negative values jump straight to F2L, which truncates and gives 0 for NaN.
        // For a negative value, the value minus its truncation is compared with 0. For -2.5f the
        // difference is -0.5, so the result is -2 + -1 = -3; -4.0f has a zero difference and
        // converts directly to -4.
        LabelNode noMatch = new LabelNode();
        LabelNode endLabel = new LabelNode();
        return new BytecodeBlock()
                .dup(float.class)
                .push(0.0f)
                .append(FCMPG)
                .append(new JumpInstruction(IFGE, noMatch))
                .dup(float.class)
                .dup(float.class)
                .append(F2L)
                .append(L2F)
                .append(FSUB)
                .push(0.0f)
                .append(FCMPL)
                .append(new JumpInstruction(IFEQ, noMatch))
                .append(F2L)
                .push(-1L)
                .append(LADD)
                .gotoLabel(endLabel)
                .visitLabel(noMatch)
                .append(F2L)
                .visitLabel(endLabel);
    }

    // negative values with a fractional part are truncated and then decremented by one
    private BytecodeBlock double2Long() {
        // Same steps as float2Long with double instructions, and DCMPG likewise sends NaN to the
        // plain D2L path. Example: -0.1 truncates to 0 with a difference of -0.1 and becomes -1,
        // while 7.9 becomes 7.
        LabelNode noMatch = new LabelNode();
        LabelNode endLabel = new LabelNode();
        return new BytecodeBlock()
                .dup(double.class)
                .push(0.0)
                .append(DCMPG)
                .append(new JumpInstruction(IFGE, noMatch))
                .dup(double.class)
                .dup(double.class)
                .append(D2L)
                .append(L2D)
                .append(DSUB)
                .push(0.0)
                .append(DCMPL)
                .append(new JumpInstruction(IFEQ, noMatch))
                .append(D2L)
                .push(-1L)
                .append(LADD)
                .gotoLabel(endLabel)
                .visitLabel(noMatch)
                .append(D2L)
                .visitLabel(endLabel);
    }

    /**
     * Expects the argument's UTF8String on the stack and leaves a long. Leading and trailing
     * whitespace is accepted because Double.parseDouble ignores it.
     */
    private BytecodeBlock string2Long() {
        BytecodeBlock ret = new BytecodeBlock();
        // Receives the exception object the JVM pushes on entry to the catch block; storing it
        // leaves only the long on the stack, as on the try path.
        Variable exception = context.getScope().createTempVariable(Exception.class);
        ret.append(exception.set(constantNull(Exception.class)));
        // The string is parsed as a double and then rounded down as in double2Long, so "12.9" gives
        // 12, "-12.9" gives -13 and "1e3" gives 1000.
        BytecodeNode tryBody = new BytecodeBlock()
                .invokeVirtual(UTF8String.class, "toString", String.class)
                .invokeStatic(ParameterizedType.type(Double.class), "parseDouble", ParameterizedType.type(double.class), ParameterizedType.type(String.class))
                .append(double2Long());
        // Any Exception from the try body, such as the NumberFormatException for "abc", ends here.
        // The flag is set so the row reads as null, and the return type's Java default fills the
        // stack.
        BytecodeNode catchBody = new BytecodeBlock()
                .append(context.getWasNull().set(constantTrue()))
                .putVariable(exception)
                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null));

        return ret.append(new TryCatch("捕捉到Primitive异常返回Null", tryBody, catchBody, ParameterizedType.type(Exception.class)));
    }

    /**
     * Discards the argument value, marks the result null and pushes the return type's default so
     * the stack holds one long, as on the other paths.
     */
    public BytecodeBlock errorType() {
        return new BytecodeBlock()
                .append(context.getWasNull().set(constantTrue()))
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Must be assigned before functionSupplier.get() below, since the generator reads this
        // field while building its code.
        this.context = context;
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("INT " + arguments[0].getType().getName())
                .append(child);

        // Unlike fact and floor, the null branch leaves the flag set, so a null argument gives a
        // null result; the pushed default only matches the stack shape of the conversion path.
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("INT parameter is null")
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                .ifFalse(functionSupplier.get())
        );
        return ret;
    }

}
