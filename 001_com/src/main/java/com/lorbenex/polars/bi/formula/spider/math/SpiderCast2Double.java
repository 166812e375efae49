/*
 * Compiles a cast of one argument to double, choosing a bytecode fragment by source type when the
 * function is constructed. The constructor derives a nullable or plain double result, and
 * setCastSupplier stores a supplier for the matching conversion. generateCall emits the argument,
 * records the compiler context that the string path needs, and runs the supplier only on the
 * non-null branch. Strings are converted through the static string2Double helper, which the
 * generated code calls.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Supplier;

@FunctionName(value = "@spidercast2double", isStatic = true)
public class SpiderCast2Double extends BuiltinFunction {
	/**
	 * Chosen once per instance but run lazily inside generateCall, so conversions that need the
	 * compiler context can read it.
	 */
	private Supplier<BytecodeBlock> castSupplier;
	/**
	 * generateCall sets this before castSupplier.get() runs. The string path reads it to create a
	 * temp variable and to set wasNull, so that supplier must not be called before generateCall.
	 */
	private CompilerContext context;

	public SpiderCast2Double(RowExpression argument) {
		super(argument);
		// A nullable or NULL-typed argument makes the result nullable; setCastSupplier can still
		// widen the result to nullable for string and null inputs.
		if (DataTypes.isNullable(arguments[0].getType()) || arguments[0].getType().equals(DataTypes.NULL)) {
			this.returnType = DataTypes.NULLABLE_DOUBLE;
		} else {
			this.returnType = DataTypes.DOUBLE;
		}
		setCastSupplier(arguments[0].getType());
	}


	@UsedByGeneratedCode
	public static Double string2Double(UTF8String s) {
		Double ret;
		try {
			ret = Double.parseDouble(s.trim().toString());
		} catch (NumberFormatException ignore) {
			ret = 0.0;
		}
		return ret;
	}

	private void setCastSupplier(DataType inner) {
		// Nullable types are unwrapped recursively, so the conversion is picked from the
		// underlying type.
		if (DataTypes.isNullable(inner)) {
			setCastSupplier(inner.getInnerDataType());
		} else if (DataTypes.isInt(inner)) {
			castSupplier = this::int2Double;

		} else if (DataTypes.isLong(inner) || DataTypes.isDateTime(inner)) {
			// Datetime values take the same long-to-double widening, so a datetime must sit on the
			// stack as a long.
			castSupplier = this::long2Double;

		} else if (DataTypes.isFloat(inner)) {
			castSupplier = this::float2Double;

		} else if (DataTypes.isDouble(inner)) {
			castSupplier = this::double2Double;

		} else if (DataTypes.isBool(inner)) {
			castSupplier = this::bool2Double;

		} else if (DataTypes.isString(inner)) {
			// String and null inputs can produce null, so the result type is widened here whatever
			// the argument's nullability.
			this.returnType = DataTypes.NULLABLE_DOUBLE;
			castSupplier = this::string2Double;
		} else if (DataTypes.isNull(inner)) {
			this.returnType = DataTypes.NULLABLE_DOUBLE;
			// A NULL-typed argument discards what the child left on the stack and pushes the
			// default of the result's primitive type.
			castSupplier = () -> new BytecodeBlock()
					.pop(arguments[0].getPrimitiveType())
					.pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
					;
		} else {
			// Any other source type fails when the function is constructed, not when it is
			// compiled.
			throw new UnsupportedOperationException("不支持" + arguments[0].getType() + "转为double类型");
		}
	}


	public BytecodeBlock int2Double() {
		return new BytecodeBlock()
				.append(OpCode.I2D);
	}

	private BytecodeBlock long2Double() {
		return new BytecodeBlock()
				.append(OpCode.L2D);
	}

	private BytecodeBlock float2Double() {
		return new BytecodeBlock()
				.append(OpCode.F2D);
	}

	private BytecodeBlock bool2Double() {

		// The empty condition block makes the IfStatement test the boolean the argument already
		// left on the stack: true becomes 1.0 and false becomes 0.0.
		return new BytecodeBlock().append(
				new IfStatement()
						.condition(new BytecodeBlock())
						.ifTrue(new BytecodeBlock().push(1.0))
						.ifFalse(new BytecodeBlock().push(0.0))
		);
	}

	private BytecodeBlock double2Double() {
		// The value is already a double, so nothing is emitted.
		return new BytecodeBlock();
	}

	private BytecodeBlock string2Double() {
		Variable ret = context.getScope().createTempVariable(Double.class);
		LabelNode falseLabel = new LabelNode();
		LabelNode endLabel = new LabelNode();
		// Calls the static helper and keeps the boxed result in a temp variable. If the result is
		// null, it sets wasNull and pushes 0.0; otherwise it unboxes the value to a primitive
		// double.
		return new BytecodeBlock()
				.invokeStatic(
						ParameterizedType.type(this.getClass()),
						"string2Double",
						ParameterizedType.type(Double.class),
						ParameterizedType.type(UTF8String.class))
				.putVariable(ret)
				.append(BytecodeExpressions.isNull(ret))
				.ifFalseGoto(falseLabel)
				.append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
				.pushJavaDefault(double.class)
				.gotoLabel(endLabel)
				.visitLabel(falseLabel)
				.append(ret.cast(double.class))
				.visitLabel(endLabel);
	}

	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
		this.context = context;
		BytecodeBlock ret = new BytecodeBlock()
				.setDescription("cast " + arguments[0].getType().getName() + " to double")
				.append(child);
		// On a null argument the value is swapped for the result type's default and wasNull stays
		// set, so the cast yields null. Only the non-null branch runs the conversion.
		ret.append(
				new IfStatement()
						.condition(context.getWasNull())
						.ifTrue(new BytecodeBlock()
								.pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
								.pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
						)
						.ifFalse(castSupplier.get())

		);
		return ret;
	}

	@Override
	public String toStringDeprecated() {
		// When the argument already has the result type, the cast is left out of the text.
		if (arguments[0].getType().equals(getType())) {
			return arguments[0].toString();
		}
		return FunctionUtils.formatUnary("(double)", arguments[0]);
	}
}
