/*
 * Maps each data type to a builder that constructs a plain spider column of the matching kind. The
 * column is made from the row offset, the row size, and the read service and field type in
 * dicColumnInfo. Bit and byte types are rejected when visited, before any builder exists. Nullable
 * types are unwrapped to their inner type and visited again with this same visitor. No method here
 * reads the load context.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.common.SpiderBoolColumn;
import com.lorbenex.spider.column.common.SpiderDateTimeColumn;
import com.lorbenex.spider.column.common.SpiderDoubleColumn;
import com.lorbenex.spider.column.common.SpiderFloatColumn;
import com.lorbenex.spider.column.common.SpiderIntColumn;
import com.lorbenex.spider.column.common.SpiderLongColumn;
import com.lorbenex.spider.column.common.SpiderStringColumn;
import com.solberix.api.model.ColReadService;

public class StreamDataColumnCreator implements DataTypeVisitor<DataColumnBuilder, LoadContext> {

	@Override
	public DataColumnBuilder visitBit(BitDataType bitType, LoadContext loadContext) {
		// Throws at visit time, so asking for a bit-column builder fails at once rather than when
		// build is called.
		throw new UnsupportedOperationException();
	}

	@Override
	public DataColumnBuilder visitByte(ByteDataType byteType,LoadContext loadContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DataColumnBuilder visitBool(BoolDataType boolType,LoadContext loadContext) {
		// The read service goes through convert before it reaches the column, so an override of
		// convert changes what every non-string column built here reads from.
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderBoolColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitInt(IntDataType intType,LoadContext loadContext) {
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderIntColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitLong(LongDataType longType,LoadContext loadContext) {
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderLongColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitFloat(FloatDataType floatType,LoadContext loadContext) {
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderFloatColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitDouble(DoubleDataType doubleType,LoadContext loadContext) {
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderDoubleColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitString(StringDataType stringType,LoadContext loadContext) {
		// Strings skip convert and receive the read service exactly as given, so an override of
		// convert has no effect on string columns built here.
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderStringColumn(rowOffset,rowSize, dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitTime(TimeDataType timeType,LoadContext loadContext) {
		// Time, timestamp and date all build SpiderDateTimeColumn. The field type is the only
		// type-specific argument passed along.
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderDateTimeColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitTimestamp(TimestampDataType timestampType,LoadContext loadContext) {
		return (rowOffset,rowSize, dicColumnInfo)
				-> new SpiderDateTimeColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitDate(DateDataType dateType,LoadContext loadContext) {
		return (rowOffset, rowSize, dicColumnInfo)
				-> new SpiderDateTimeColumn(rowOffset,rowSize, convert(dicColumnInfo.getColumnRandomRead(), dicColumnInfo.getFieldType()), dicColumnInfo.getFieldType());
	}

	@Override
	public DataColumnBuilder visitNullable(NullableDataType nullableType,LoadContext loadContext) {
		// The call dispatches through this, so in a subclass the subclass's overrides handle the
		// inner type. A nullable wrapping another nullable recurses until a non-nullable type is
		// reached.
		return nullableType.getInnerDataType().accept(this,loadContext);
	}

	// subclasses may wrap the read service; here it is passed through unchanged
	protected ColReadService convert(ColReadService columnRandomRead, FieldType fType) {
		return columnRandomRead;
	}

}
