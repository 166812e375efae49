/*
 * Converts between storage column descriptions and query fields. toField maps a polars
 * ColumnInfo's data type to a field Type through a fixed static table, and toColumnInfo copies a
 * field's name and type into a spider db ColumnInfo.
 */
package com.solberix.spider.impl.meta.impl;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.api.criterion.field.Field;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.spider.db.column.SimpleColumnInfo;

import java.util.HashMap;
import java.util.Map;

public class ColumnInfoFieldParser {
	/**
	 * Filled once in the static initializer and only read afterwards; keys are matched through the
	 * DataType's equals and hashCode.
	 */
	private final static Map<DataType, Type> map = new HashMap<>();

	static {
		map.put(DataTypes.NULLABLE_BOOL, Type.Bool);
		map.put(DataTypes.NULLABLE_INT, Type.Int);
		map.put(DataTypes.NULLABLE_FLOAT, Type.Float);
		map.put(DataTypes.NULLABLE_LONG, Type.Long);
		map.put(DataTypes.NULLABLE_DOUBLE, Type.Double);
		map.put(DataTypes.NULLABLE_STRING, Type.String);
		map.put(DataTypes.NULLABLE_DATE, Type.Date);
		map.put(DataTypes.NULLABLE_TIME, Type.Time);
		map.put(DataTypes.NULLABLE_TIMESTAMP, Type.Timestamp);

		// Non-nullable types map differently from their nullable counterparts: NULL, BIT and BYTE
		// all become Int and FLOAT becomes Double, whereas NULLABLE_FLOAT stays Float.
		map.put(DataTypes.NULL, Type.Int);
		map.put(DataTypes.BIT, Type.Int);
		map.put(DataTypes.BYTE, Type.Int);
		map.put(DataTypes.INT, Type.Int);
		map.put(DataTypes.LONG, Type.Long);
		map.put(DataTypes.FLOAT, Type.Double);
		map.put(DataTypes.DOUBLE, Type.Double);

		map.put(DataTypes.TIME, Type.Time);
		map.put(DataTypes.TIMESTAMP, Type.Timestamp);
		map.put(DataTypes.DATE, Type.Date);
		map.put(DataTypes.STRING, Type.String);
	}

	public static Field toField(ColumnInfo columnInfo) {
		DataType dataType = columnInfo.getFieldType().getDataType();
		Type type = map.get(dataType);
		// Any data type absent from the map fails at once, with the type's text as the exception
		// message.
		if (type == null) {
			throw new UnsupportedOperationException(dataType.toString());
		}
		return new SimpleField(columnInfo.getName(), type);
	}

	public static com.solberix.spider.db.column.ColumnInfo toColumnInfo(Field field) {
		return new SimpleColumnInfo.Builder()
				.setName(field.getName())
				.setType(field.getType()).build();
	}

	private ColumnInfoFieldParser() {

	}
}
