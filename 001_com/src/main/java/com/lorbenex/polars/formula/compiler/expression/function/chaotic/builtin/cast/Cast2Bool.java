/*
 * Compiles a cast of one argument to boolean into JVM bytecode. The constructor picks the return
 * type and a per-type bytecode generator from the argument's type, unwrapping nullable wrappers
 * first. generateCall emits the argument's code and then branches on the context's wasNull flag. A
 * null input is popped and replaced by false; otherwise the chosen generator converts the value on
 * the stack. generateCall must store the CompilerContext before it applies castSupplier, because
 * the string and fallback generators read that field to set wasNull.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Function;

/**
 * 类型转bool.
 * 可以是任意类型.
 */
@FunctionName(value = {"@cast2bool", "@castbool"}, isStatic = true)
public class Cast2Bool extends BuiltinFunction {
    // Chosen once in the constructor; each generator expects the value to convert on top of the
    // operand stack and leaves one boolean in its place.
    private Function<RowExpressionCompiler, BytecodeBlock> castSupplier;
    // Assigned by generateCall and read by string2Bool and other2Bool; it stays null until
    // generateCall runs.
    private CompilerContext context;
    public Cast2Bool(RowExpression argument) {
        super(argument);
        // A non-nullable, non-NULL argument starts as plain BOOL, but setCastSupplier may still
        // widen it to NULLABLE_BOOL for inputs whose conversion can produce null.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)){
            this.returnType = DataTypes.BOOL;
        } else {
            this.returnType = DataTypes.NULLABLE_BOOL;
        }
        setCastSupplier(argument.getType());
    }

    // Recurses through nullable wrappers, so a nullable int still selects int2Bool. The string,
    // NULL and fallback branches force NULLABLE_BOOL, because those conversions can yield null
    // even when the input is not nullable.
    private void setCastSupplier(DataType inner) {
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isString(inner)) {
            castSupplier = this::string2Bool;
            returnType = DataTypes.NULLABLE_BOOL;
        } else if (DataTypes.isBool(inner)) {
            castSupplier = this::bool2Bool;
        } else if (DataTypes.isInt(inner)) {
            castSupplier = this::int2Bool;
        } else if (DataTypes.isFloat(inner)) {
            castSupplier = this::float2Bool;
        } else if (DataTypes.isLong(inner)) {
            castSupplier = this::long2Bool;
        } else if (DataTypes.isDouble(inner)){
            castSupplier = this::double2Bool;
        } else if (DataTypes.isNull(inner)) {
            returnType = DataTypes.NULLABLE_BOOL;
            // For the NULL type the value is discarded and the Java default of the return type's
            // primitive is pushed in its place.
            castSupplier = compiler -> new BytecodeBlock()
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        } else {
            castSupplier = this::other2Bool;
            returnType = DataTypes.NULLABLE_BOOL;
        }
    }

    // Lower-cases the string, then compares it first with "true" and then with "false". The dup
    // keeps a copy so the second comparison still has a string to test. For example, "TRUE" gives
    // true, "False" gives false, and "yes" sets wasNull and pushes the default false. On the true
    // path the leftover copy is popped before true is pushed; on the false path the second equals
    // has already consumed it.
    private BytecodeBlock string2Bool(RowExpressionCompiler rowExpressionCompiler) {
        LabelNode trueNode = new LabelNode();
        LabelNode falseNode = new LabelNode();
        LabelNode endNode = new LabelNode();
        return new BytecodeBlock()
                .invokeVirtual(UTF8String.class,"toLowerCase",UTF8String.class)
                .dup(UTF8String.class)
                .append(rowExpressionCompiler.compile(new ConstantExpression("true", DataTypes.STRING), context))
                .invokeVirtual(UTF8String.class,"equals",boolean.class,Object.class)
                .ifTrueGoto(trueNode)
                .append(rowExpressionCompiler.compile(new ConstantExpression("false", DataTypes.STRING), context))
                .invokeVirtual(UTF8String.class,"equals",boolean.class,Object.class)
                .ifTrueGoto(falseNode)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(boolean.class)
                .gotoLabel(endNode)
                .visitLabel(trueNode)
                .pop(UTF8String.class)
                .push(true)
                .gotoLabel(endNode)
                .visitLabel(falseNode)
                .push(false)
                .visitLabel(endNode);
    }

    // A boolean input is already in the target form, so no instructions are emitted.
    private BytecodeBlock bool2Bool(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock();  // 不用转，本身就是
    }

    // Compares the int with 0 by IF_ICMPEQ, so 0 becomes false and any other value becomes true,
    // negatives such as -3 included.
    private BytecodeBlock int2Bool(RowExpressionCompiler rowExpressionCompiler) {
        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        return new BytecodeBlock()
                .push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch)
                .push(false)
                .visitLabel(end);
    }

    // LCMP against 0L yields 0 only for zero, so IFEQ maps 0L to false and every other long to
    // true.
    private BytecodeBlock long2Bool(RowExpressionCompiler rowExpressionCompiler) {
        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        return new BytecodeBlock()
                .push((long)0)
                .append(OpCode.LCMP)
                .append(new JumpInstruction(OpCode.IFEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch)
                .push(false)
                .visitLabel(end);
    }

    // FCMPL yields -1 when the value is NaN, so NaN never equals zero here and casts to true. Both
    // 0.0f and -0.0f compare equal to zero and give false.
    private BytecodeBlock float2Bool(RowExpressionCompiler rowExpressionCompiler) {
        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        return new BytecodeBlock()
                .push((float)0)
                .append(OpCode.FCMPL)
                .append(new JumpInstruction(OpCode.IFEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch)
                .push(false)
                .visitLabel(end);
    }

    // Same scheme as float2Bool but with DCMPL: NaN gives true, while 0.0 and -0.0 give false.
    private BytecodeBlock double2Bool(RowExpressionCompiler rowExpressionCompiler) {
        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        return new BytecodeBlock()
                .push((double)0)
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch)
                .push(false)
                .visitLabel(end);
    }

    // Types with no boolean conversion still compile: the value is popped, wasNull is set and
    // false is pushed, so the result is always null.
    private BytecodeBlock other2Bool(RowExpressionCompiler rowExpressionCompiler) {
        return new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(boolean.class);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Must come before castSupplier.apply, since string2Bool and other2Bool read this field.
        this.context = context;
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        // The null branch pops using the primitive of the argument's declared type and pushes
        // false, so both branches leave exactly one boolean on the stack.
        BytecodeBlock ret = new BytecodeBlock().setDescription("cast " + arguments[0].getType().getName() + " to bool")
                .append(child)
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock()
                                    .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                    .pushJavaDefault(boolean.class))
                                .ifFalse(castSupplier.apply(rowExpressionCompiler)));

        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // An argument that already has the return type prints unchanged; any other argument is
        // shown with a (bool) prefix.
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(bool)", arguments[0]);
        }
    }
}
