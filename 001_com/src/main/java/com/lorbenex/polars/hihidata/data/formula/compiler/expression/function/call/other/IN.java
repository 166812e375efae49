/*
 * Compiles the in formula, which tests whether the first argument equals any of the later ones,
 * into bytecode returning a boolean. The constructor validates the arguments and, when the base
 * types differ, casts them all to a common type. It also records whether every candidate is a
 * constant and whether every candidate is null-typed. generateCall then picks a path. Two
 * arguments become a plain equality. All-constant candidates are packed once into a typed hash set
 * bound as a constant, with their error codes in a separate set. Anything else compares the first
 * value with each candidate in turn and stops at the first match.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.FunctionLeast2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier.MAKE_ERROR;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.compare.EXCEL_COMPARE_FUNCTION;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import it.unimi.dsi.fastutil.booleans.BooleanOpenHashSet;
import it.unimi.dsi.fastutil.bytes.ByteOpenHashSet;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;
import it.unimi.dsi.fastutil.floats.FloatOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@FunctionName("in")
public class IN extends FunctionLeast2Arg {

	/**
	 * Maps each set class that buildConstantSet can return to its contains method. Each method is
	 * looked up with the primitive parameter type, so the generated call takes the unboxed value
	 * of the first argument.
	 */
	static final Map<Class<?>, Method> containsMethods = new HashMap<>();
	//是否包含空值
	private boolean argumentsContainsNull = false;
	//判断参数是不是( IN(null,null,null) )
	private boolean argAllNull = true;
	//参数是否全为常量
	private boolean isAllConstant = true;

	static {
		//各类常量集合对应的contains方法
		try {
			containsMethods.put(IntOpenHashSet.class, IntOpenHashSet.class.getMethod("contains", int.class));
			containsMethods.put(HashSet.class, HashSet.class.getMethod("contains", Object.class));
			containsMethods.put(ByteOpenHashSet.class, ByteOpenHashSet.class.getMethod("contains", byte.class));
			containsMethods.put(BooleanOpenHashSet.class, BooleanOpenHashSet.class.getMethod("contains", boolean.class));
			containsMethods.put(LongOpenHashSet.class, LongOpenHashSet.class.getMethod("contains", long.class));
			containsMethods.put(FloatOpenHashSet.class, FloatOpenHashSet.class.getMethod("contains", float.class));
			containsMethods.put(DoubleOpenHashSet.class, DoubleOpenHashSet.class.getMethod("contains", double.class));
		} catch (NoSuchMethodException e) {
			// If any lookup fails, class initialisation fails, and no IN expression can be
			// created.
			throw new IllegalStateException();
		}

	}

	//参数类型是否全部一致
	private boolean allArgTypeEquals = true;
	//参数都为常量时 收集其中的错误码
	private IntOpenHashSet errors;

	/**
	 * The flags settled here decide which path generateCall takes. For example, IN(intCol, 1,
	 * null, 3) keeps the types equal because null-typed candidates are skipped, and it stays on
	 * the constant path.
	 */
	public IN(RowExpression... rowExpressions) {
		super(rowExpressions);
		Preconditions.checkArgument(rowExpressions.length >= 2, "公式IN至少包含两个参数");
		Preconditions.checkArgument(!rowExpressions[0].getType().isNull(), "IN:第一个参数不可为null");

		checkType();

		if (!allArgTypeEquals) {
			//将所有参数转换为统一类型

			DataType[] dataTypes = Arrays.stream(rowExpressions).map(RowExpression::getType).toArray(DataType[]::new);

			//类型转换
			DataType autoCastType;
			try {
				// If no common type exists, the first argument is made a string, and every
				// argument is then cast to an errable nullable string.
				autoCastType = DataTypes.autoCastType(dataTypes);
			} catch (TypeNotCompatibleException ignore) {
				rowExpressions[0] = RowExpressions.castString(rowExpressions[0]);
				autoCastType = HiDataTypes.ERRABLE_NULLABLE_STRING;
			}

			for (int i = 0, l = rowExpressions.length; i < l; i++) {
				rowExpressions[i] = RowExpressions.cast(rowExpressions[i], autoCastType);
			}

			// Clearing both flags sends three or more arguments down the compare-each-candidate
			// path. The typed constant sets rely on every candidate sharing the first argument's
			// base type.
			isAllConstant = false;
			argAllNull = false;
		}

		returnType = DataTypes.BOOL;
	}

	/**
	 * Candidates are checked only from index 1 on, since the constructor has already rejected a
	 * null-typed first argument. A single candidate that is neither a ConstantExpression nor a
	 * MAKE_ERROR disables the constant path.
	 */
	private void checkType() {
		DataType type = DataTypes.getBaseType(arguments[0].getType());

		//检查 除 了第一个参数 的参数类型
		for (int i = 1; i < arguments.length; i++) {
			if (!DataTypes.isNull(arguments[i].getType())) {
				if (!DataTypes.getBaseType(arguments[i].getType()).equals(type)) {
					allArgTypeEquals = false;
				}
			}

			isNotNull(arguments[i].getType());

			if (!(arguments[i] instanceof ConstantExpression) && !(arguments[i] instanceof MAKE_ERROR)) {
				isAllConstant = false;
			}
		}

		// The error-code set exists only on the all-constant path, and buildConstantSet checks it
		// for null before adding.
		if (isAllConstant) errors = new IntOpenHashSet(ErrorValueType.values().length - 1);
	}

	private void isNotNull(DataType dataType) {
		if (!DataTypes.isNull(dataType)) argAllNull = false;
	}

	//创建 集合 收集出 参数的errorCode  其余的 以对应列的 类型 创建 set
	private Object buildConstantSet() {
		// Sorts the constant candidates three ways. MAKE_ERROR codes and ErrorValueType values go
		// into errors. A null constant only sets argumentsContainsNull. Every other value is
		// collected and then packed into a set chosen by the first argument's type. This must run
		// before the bytecode that pushes argumentsContainsNull is built.
		List<Object> constants = new ArrayList<>();

		for (int i = 1; i < arguments.length; i++) {
			RowExpression argument = arguments[i];

			if (argument instanceof MAKE_ERROR) {//常量是make_error
				if (errors != null) errors.add(((MAKE_ERROR) argument).getCode());
			} else if (argument instanceof ConstantExpression) {
				ConstantExpression constantExpression = (ConstantExpression) argument;
				if (constantExpression.isNull()) {
					argumentsContainsNull = true;
				} else {
					Object value = constantExpression.getValue();
					if (value instanceof ErrorValueType) {
						if (errors != null) errors.add(((ErrorValueType) value).getCode());
					} else {
						constants.add(value);
					}
				}
			}
		}

		// The unboxing casts in the visit methods hold because this runs only on the all-constant
		// path, where every non-null candidate has the first argument's base type.
		return arguments[0].getType().accept(new AbstractDataTypeVisitor<Object, Void>() {

			@Override
			public Object visitInt(IntDataType dataType, Void context) {
				IntOpenHashSet set = new IntOpenHashSet();
				for (Object constant : constants) set.add((int) constant);
				return set;
			}

			@Override
			public Object visitString(StringDataType dataType, Void context) {
				HashSet<UTF8String> set = new HashSet<>();
				// String constants become UTF8String values in a HashSet, which is then probed
				// through contains(Object).
				for (Object constant : constants) set.add(UTF8String.fromString((String) constant));
				return set;
			}

			@Override
			public Object visitBit(BitDataType dataType, Void context) {
				return super.visitBit(dataType, context);
			}

			@Override
			public Object visitNull(NullDataType dataType, Void context) {
				// This cannot be reached, because the constructor rejects a null-typed first
				// argument.
				throw new UnsupportedOperationException("In公式参数全为Null 在上一层处理 不走到这个分支");
			}

			@Override
			public Object visitByte(ByteDataType dataType, Void context) {
				ByteOpenHashSet set = new ByteOpenHashSet();
				for (Object constant : constants) set.add((byte) constant);
				return set;
			}

			@Override
			public Object visitBool(BoolDataType dataType, Void context) {
				BooleanOpenHashSet set = new BooleanOpenHashSet();
				for (Object constant : constants) set.add((boolean) constant);
				return set;
			}

			@Override
			public Object visitLong(LongDataType dataType, Void context) {
				LongOpenHashSet set = new LongOpenHashSet();
				for (Object constant : constants) set.add((long) constant);
				return set;
			}

			@Override
			public Object visitFloat(FloatDataType dataType, Void context) {
				FloatOpenHashSet set = new FloatOpenHashSet();
				for (Object constant : constants) set.add((float) constant);
				return set;
			}

			@Override
			public Object visitDouble(DoubleDataType dataType, Void context) {
				DoubleOpenHashSet set = new DoubleOpenHashSet();
				for (Object constant : constants) set.add((double) constant);
				return set;
			}

			@Override
			public Object visitTime(TimeDataType dataType, Void context) {
				LongOpenHashSet set = new LongOpenHashSet();
				// Time, timestamp and date constants are all reduced to their getTime()
				// milliseconds in a long set.
				for (Object constant : constants) set.add(((Time) constant).getTime());
				return set;
			}

			@Override
			public Object visitTimestamp(TimestampDataType dataType, Void context) {
				LongOpenHashSet set = new LongOpenHashSet();
				for (Object constant : constants) set.add(((Timestamp) constant).getTime());
				return set;
			}

			@Override
			public Object visitDate(DateDataType dataType, Void context) {
				LongOpenHashSet set = new LongOpenHashSet();
				for (Object constant : constants) set.add(((Date) constant).getTime());
				return set;
			}

			// Nullable, errable and user-defined types are unwrapped until a base type's visit
			// method builds the set.
			@Override
			public Object visitNullable(NullableDataType dataType, Void context) {
				return dataType.getInnerDataType().accept(this, null);
			}

			@Override
			public Object visitErrable(SupportErrorDataType errorDataType, Void context) {
				return errorDataType.getInnerDataType().accept(this);
			}

			@Override
			public Object visitUserDefine(UserDefineType udfType, Void context) {
				return udfType.getBasicType().accept(this, null);
			}
		}, null);
	}


	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		// With a single candidate, IN(a, b) is compiled exactly as a = b.
		if (arguments.length == 2) {//转换成 =
			RowExpression rowExpression = RowExpressions.eq(arguments[0], arguments[1]);
			return rowExpressionCompiler.compile(rowExpression, context);
		} else {
			return isAllConstant ? processMulConstant(rowExpressionCompiler, context) : generateSlow(rowExpressionCompiler, context);
		}
	}

	private BytecodeNode processMulConstant(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		initVariable(context);

		BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);

		// Every candidate is null-typed. A null first value gives true and any other value gives
		// false, and in both cases wasNull is cleared and the first value popped.
		if (argAllNull) {//null in null
			return new BytecodeBlock()
					.append(first)
					.append(new IfStatement()
							.condition(context.getWasNull())
							.ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType()).push(true))//第一个参数为null 返回true
							.ifFalse(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType()).push(false)));//in null  一定返回false
		} else {
			// Building the set also sets argumentsContainsNull, which the null branch below pushes
			// as a constant.
			Object constantSet = buildConstantSet();

			// A set class missing from containsMethods fails here, at code generation time.
			Method containsMethod = containsMethods.get(constantSet.getClass());
			Objects.requireNonNull(containsMethod, "containsMethod is null");

			// The set is pushed below the first value, so contains finds its receiver and argument
			// in order. A null first value drops both and returns whether a null constant was
			// listed, so IN(nullCol, 1, null) is true. An errored first value drops both and looks
			// its error code up in errors.
			return new BytecodeBlock()
					.append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), constantSet, constantSet.getClass()))//生成一个 set 变量
					.append(first)
					.append(new IfStatement()//前缀判断 计算第一个参数
							.condition(context.getWasNull())
							.ifTrue(new BytecodeBlock().append(setWasNull(false)).pop(arguments[0].getPrimitiveType()).pop().push(argumentsContainsNull))
							.ifFalse(new IfStatement()
									.condition(context.getWasErr())
									.ifTrue(new BytecodeBlock().append(setWasError(false)).pop(arguments[0].getPrimitiveType()).pop()
											.append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), errors, IntOpenHashSet.class)).append(errorCode).append(InvokeInstruction.invokeVirtual(IntOpenHashSet.class, "contains", boolean.class, int.class)))//判断错误码是否在常量错误集合中
									.ifFalse(new BytecodeBlock().append(InvokeInstruction.invokeVirtual(containsMethods.get(constantSet.getClass())))))
					);
		}
	}

	/**
	 * Evaluates the first argument once and keeps it on the stack. Each round duplicates it by
	 * primitive type and clears errorCode, wasErr and wasNull, so an earlier comparison's state
	 * does not carry over. The copy is then compared with one candidate.
	 */
	private BytecodeNode generateSlow(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		LabelNode trueLabel = new LabelNode();
		LabelNode endLabel = new LabelNode();
		initVariable(context);

		//转化成 eq 函数
		EXCEL_COMPARE_FUNCTION.EqualsFunction equalsFunction = new EXCEL_COMPARE_FUNCTION.EqualsFunction(arguments[0], arguments[1]);

		// EqualsFunction gets the second argument here only to build the left side; each candidate
		// is then compared through generateRightCall.
		BytecodeBlock bytecodeBlock = equalsFunction.generateLeftCall(rowExpressionCompiler, context);//生成left的执行语句
		for (int i = 1; i < arguments.length; i++) {
			bytecodeBlock.dup(arguments[0].getPrimitiveType())
					.append(context.getErrorCode().set(BytecodeExpressions.constantInt(0)))
					.append(wasErr.set(BytecodeExpressions.constantFalse()))
					.append(wasNull.set(BytecodeExpressions.constantFalse()));
			equalsFunction.generateRightCall(rowExpressionCompiler, context, bytecodeBlock, arguments[i]);

			// A non-zero comparison result jumps straight to trueLabel and skips the remaining
			// candidates. For IN(col, a, b, c) with col equal to b, evaluation stops after the
			// second comparison.
			bytecodeBlock.append(JumpInstruction.jumpIfNotEqualZero(trueLabel));
		}
		// Both exits pop the first value still sitting under the result, so only the boolean is
		// left.
		bytecodeBlock.pop(arguments[0].getPrimitiveType())
				.push(false)
				.gotoLabel(endLabel)
				.visitLabel(trueLabel)
				.pop(arguments[0].getPrimitiveType())
				.push(true)
				.visitLabel(endLabel);

		return bytecodeBlock;
	}
}
