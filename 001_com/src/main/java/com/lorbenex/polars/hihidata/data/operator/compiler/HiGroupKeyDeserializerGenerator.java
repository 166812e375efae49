/*
 * Generates, for one group-key column, the bytecode that reads a serialized key value back from a
 * TwoLevelHashMap and appends it to a column builder. The layout visit picks dictionary or plain
 * handling, and plain layouts fall through to the data-type visit. Each leaf visit builds a read
 * expression and records in dataSkip how to step over the same bytes. It then returns a builder
 * write call, or, when the column is not needed, appends the skip to the shared method body and
 * returns an empty block. Nullable and errable wrappers visit their inner type first, so dataSkip
 * is set before they use it in the null or error branch.
 */
package com.lorbenex.polars.hihidata.data.operator.compiler;

import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.column.tools.LowCardIndexWriterSignature;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.instruction.InvokeInstruction;

/**
 * Holds per-column state in dataSkip, so the compiler creates a new instance for every column.
 */
public class HiGroupKeyDeserializerGenerator extends DataTypeVoidVisitor<BytecodeNode> implements DataLayoutTypeVisitor<BytecodeNode, DataType> {
	private final Parameter map;
	private final BytecodeBlock body;
	private final BytecodeExpression dataColumnBuilder;
	/**
	 * When false, the value's bytes are still consumed so later columns read from the right
	 * position, but nothing is written to the builder.
	 */
	private final boolean needDeserialize;
	/**
	 * Assigned by each leaf visit that does not throw; wrappers read it after visiting their inner
	 * type, so it describes the innermost value's bytes.
	 */
	private BytecodeNode dataSkip;

	public HiGroupKeyDeserializerGenerator(Parameter map, BytecodeBlock body, BytecodeExpression dataColumnBuilder, boolean needDeserialize) {
		this.map = map;
		this.body = body;
		this.dataColumnBuilder = dataColumnBuilder;
		this.needDeserialize = needDeserialize;
	}

	/**
	 * Expects dataSkip to have been assigned just before by the calling visit. In skip mode the
	 * skip goes straight into body, and the empty block makes the caller's later append a no-op.
	 */
	private BytecodeNode generateWriteSignature(DataType dataType, BytecodeExpression dataReader) {
		if (!needDeserialize) {
			body.append(dataSkip);
			return new BytecodeBlock();
		}
		DataWriterSignature writerSignature = DataWriterSignature.create(dataType);
		// Fails at generation time if the map read's Java type (for example int from readInt)
		// differs from the parameter type of the writer method chosen for this data type.
		checkTypeMatch(dataReader, writerSignature);
		return dataColumnBuilder.invoke(writerSignature.getMethodName(), void.class, dataReader);
	}

	private void checkTypeMatch(BytecodeExpression dataReader, DataWriterSignature writerSignature) {
		Preconditions.checkState(dataReader.getType().equals(ParameterizedType.type(writerSignature.getParameterType())),
				dataReader.getType() + " != " + ParameterizedType.type(writerSignature.getParameterType()));
	}

	@Override
	public BytecodeNode visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
		throw new UnsupportedOperationException("不支持FieldType的layout类型: " + rleDataLayoutType);
	}

	@Override
	public BytecodeNode visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType dataType) {
		// Dictionary columns store only a 4-byte int index, which is written through
		// LowCardinalityBuilder.writeIndex instead of a per-type writer.
		BytecodeExpression dataReader = map.invoke("readInt", int.class);
		dataSkip = map.invoke("skip4Bytes", void.class);
		if (!needDeserialize) {
			body.append(dataSkip);
			return new BytecodeBlock();
		}
		DataWriterSignature writerSignature = new LowCardIndexWriterSignature("writeIndex");
		checkTypeMatch(dataReader, writerSignature);
		return dataColumnBuilder
				.cast(LowCardinalityBuilder.class)
				.invoke(writerSignature.getMethodName(), void.class, dataReader);
	}

	@Override
	public BytecodeNode visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
		return dataType.accept(this);
	}

	@Override
	public BytecodeNode visitBit(BitDataType bitType) {
		throw new UnsupportedOperationException("不支持的类型: " + bitType);
	}

	@Override
	public BytecodeNode visitByte(ByteDataType byteType) {
		throw new UnsupportedOperationException("不支持的类型: " + byteType);
	}

	@Override
	public BytecodeNode visitBool(BoolDataType boolType) {
		BytecodeExpression dataReader = map.invoke("readBoolean", boolean.class);
		dataSkip = map.invoke("skip1Byte", void.class);
		return generateWriteSignature(boolType, dataReader);
	}

	@Override
	public BytecodeNode visitInt(IntDataType intType) {
		BytecodeExpression dataReader = map.invoke("readInt", int.class);
		dataSkip = map.invoke("skip4Bytes", void.class);
		return generateWriteSignature(intType, dataReader);
	}

	@Override
	public BytecodeNode visitLong(LongDataType longType) {
		BytecodeExpression dataReader = map.invoke("readLong", long.class);
		dataSkip = map.invoke("skip8Bytes", void.class);
		return generateWriteSignature(longType, dataReader);
	}

	@Override
	public BytecodeNode visitFloat(FloatDataType floatType) {
		BytecodeExpression dataReader = map.invoke("readFloat", float.class);
		dataSkip = map.invoke("skip4Bytes", void.class);
		return generateWriteSignature(floatType, dataReader);
	}

	@Override
	public BytecodeNode visitDouble(DoubleDataType doubleType) {
		BytecodeExpression dataReader = map.invoke("readDouble", double.class);
		dataSkip = map.invoke("skip8Bytes", void.class);
		return generateWriteSignature(doubleType, dataReader);
	}

	@Override
	public BytecodeNode visitString(StringDataType stringType) {
		BytecodeExpression dataReader = map.invoke("readUTF8String", UTF8String.class);
		// Strings have no fixed width here, so skipping one means reading the string and popping
		// it off the stack.
		dataSkip = new BytecodeBlock().append(map.invoke("readUTF8String", UTF8String.class))
				.pop(UTF8String.class);
		return generateWriteSignature(stringType, dataReader);
	}

	@Override
	public BytecodeNode visitTime(TimeDataType timeType) {
		throw new UnsupportedOperationException("不支持的类型: " + timeType);
	}

	@Override
	public BytecodeNode visitTimestamp(TimestampDataType timestampType) {
		// Timestamps and dates are read as 8-byte longs and written with the long writer, because
		// DataTypes.LONG is passed on instead of the original type.
		return visitLong(DataTypes.LONG);
	}

	@Override
	public BytecodeNode visitDate(DateDataType dateType) {
		return visitLong(DataTypes.LONG);
	}

	@Override
	public BytecodeNode visitNullable(NullableDataType nullableType) {
		// Skip mode emits the null-flag skip before the inner visit, which then appends the value
		// skip, so the flag-then-value byte order is kept.
		if (!needDeserialize) {
			body.append(map.invoke("skip1Byte", void.class));
			return nullableType.getInnerDataType().accept(this);
		}

		// Visited before the branch is built so that dataSkip already holds the inner value's skip
		// for the null case.
		BytecodeNode invokeColumnWrite = nullableType.getInnerDataType().accept(this);

		// A null key still occupies the value's bytes, so after writeNull those bytes are skipped
		// to stay aligned with the next column.
		return new IfStatement("处理null: 从map中取出isNull后再判断")
				.condition(map.invoke("readBoolean", boolean.class))
				.ifTrue(new BytecodeBlock().append(dataColumnBuilder.invoke("writeNull", void.class)).append(dataSkip))
				.ifFalse(invokeColumnWrite);
	}

	@Override
	public BytecodeNode visitErrable(SupportErrorDataType errorDataType, Void context) {
		// Both names refer to the same one-byte skip node, standing for the error flag and the
		// error code byte that come before the inner value.
		BytecodeNode skipBoolean = map.invoke("skip1Byte", void.class);
		BytecodeNode skipErrorCode = skipBoolean;
		if (!needDeserialize) {
			body.append(skipBoolean).append(skipErrorCode);
			return errorDataType.getInnerDataType().accept(this);
		}
		BytecodeNode invokeColumnWrite = errorDataType.getInnerDataType().accept(this);
		// The error branch pushes the cast builder and reads the error code byte as writeErr's
		// argument, then skips one more byte and the value bytes. The other branch skips the error
		// code byte and writes the inner value normally.
		return new IfStatement()
				.condition(map.invoke("readBoolean", boolean.class))
				.ifTrue(new BytecodeBlock()
						.setDescription("处理错误: 从map中取出errorCode,写到dataColumn")
						.append(dataColumnBuilder.cast(DataColumnSupportErrorBuilder.class))
						.append(map.invoke("readByte", byte.class))
						.append(InvokeInstruction.invokeVirtual(DataColumnSupportErrorBuilder.class, "writeErr", void.class, byte.class))
						.append(skipBoolean)
						.append(dataSkip))
				.ifFalse(new BytecodeBlock()
						.append(skipErrorCode)
						.setDescription("处理null: 从map中取出isNull后再判断")
						.append(invokeColumnWrite));
	}

	@Override
	public BytecodeNode visitUserDefine(UserDefineType udfType, Void context) {
		// This user-defined type is rebuilt as an errable wrapper around its basic type and
		// processed again, so it takes the visitErrable path.
		if (udfType instanceof ErrableExtendedDateType) {
			return process(HiDataTypes.createErrable(udfType.getBasicType()));
		}
		return super.visitUserDefine(udfType, context);
	}
}
