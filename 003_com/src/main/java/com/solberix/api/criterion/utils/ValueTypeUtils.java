/*
 * Maps JDBC type codes and Java value classes to the framework's Type values. getFieldType picks
 * between a precise mapping and a flat one according to a static flag. The flag is set from system
 * configuration when the class loads and can be overridden with setUseHighPrecisionType.
 * getSqlType is a separate mapping that also separates Decimal and Float and accepts timezone
 * variants.
 */
package com.solberix.api.criterion.utils;

import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * 完成基于数据库连接和字段的类型转换
 */

public class ValueTypeUtils {
	/**
	 * Exclusive upper bound: a scale-0 numeric column of size 19 maps to Long, and one of size 20
	 * maps to String.
	 */
	private static final int MAX_LONG_COLUMN_SIZE = 20;
	/**
	 * Vendor-specific type codes outside java.sql.Types, recognised only by getSqlType.
	 */
	private static final int ORACLE_BINARY_FLOAT = 100;
	private static final int ORACLE_BINARY_DOUBLE = 101;

	/**
	 * True when the configuration's isUseNumberType is false; a change affects every later
	 * getFieldType call in the process.
	 */
	private static boolean USE_HIGH_PRECISION_TYPE;

	static {
		init();
	}

	/**
	 * Reads system configuration during class initialisation, so that configuration must be
	 * available the first time the class is used.
	 */
	static void init() {
		setUseHighPrecisionType(!SystemConfigManager.getSystemConfig().isUseNumberType());

	}

	public static void setUseHighPrecisionType(boolean useHighPrecisionType) {
		ValueTypeUtils.USE_HIGH_PRECISION_TYPE = useHighPrecisionType;
	}


	public static Type getFieldType(int sqlType, int columnSize, int scale) {
		return USE_HIGH_PRECISION_TYPE ?
				getTransFieldType(sqlType, columnSize, scale) :
				getOriginFiledType(sqlType);
	}

	/**
	 * Differs from getOriginFiledType only for NUMERIC and DECIMAL, which are split by size and
	 * scale instead of always mapping to Double.
	 */
	public static Type getTransFieldType(int sqlType, int columnSize, int scale) {
		switch (sqlType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Type.Int;
			case Types.BIGINT:
				return Type.Long;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				return Type.Double;
			case Types.NUMERIC:
			case Types.DECIMAL:
				return getDoubleType(columnSize, scale);
			case Types.CHAR:
			case Types.VARCHAR:
				return Type.String;
			case Types.BOOLEAN:
				return Type.Bool;
			case Types.DATE:
				return Type.Date;
			case Types.TIMESTAMP:
				return Type.Timestamp;
			case Types.TIME:
				return Type.Time;
			default:
				return Type.String;
		}
	}

	public static Type getOriginFiledType(int sqlType) {
		switch (sqlType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Type.Int;
			case Types.BIGINT:
				return Type.Long;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				return Type.Double;
			case Types.CHAR:
			case Types.VARCHAR:
				return Type.String;
			case Types.BOOLEAN:
				return Type.Bool;
			case Types.DATE:
				return Type.Date;
			case Types.TIMESTAMP:
				return Type.Timestamp;
			case Types.TIME:
				return Type.Time;
			default:
				return Type.String;
		}
	}


	/**
	 * Unknown codes, like in the other mappings, fall back to String.
	 */
	public static Type getSqlType(int sqlType) {
		switch (sqlType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return Type.Int;
			case Types.BIGINT:
				return Type.Long;
			case Types.DECIMAL:
			case Types.NUMERIC:
				return Type.Decimal;
			case ORACLE_BINARY_FLOAT:
			case Types.FLOAT:
			case Types.REAL:
				return Type.Float;
			case ORACLE_BINARY_DOUBLE:
			case Types.DOUBLE:
				return Type.Double;
			case Types.CHAR:
			case Types.VARCHAR:
				return Type.String;
			case Types.BOOLEAN:
				return Type.Bool;
			case Types.DATE:
				return Type.Date;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return Type.Timestamp;
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return Type.Time;
			default:
				return Type.String;
		}
	}

	/**
	 * java.sql.Date, Time and Timestamp extend java.util.Date, so they must be tested before it or
	 * they would all map to Date. Null, or a class not listed such as Short, yields null.
	 */
	public static Type getFieldType(Object object) {
		if (object instanceof Boolean) {
			return Type.Bool;
		} else if (object instanceof Integer) {
			return Type.Int;
		} else if (object instanceof Long) {
			return Type.Long;
		} else if (object instanceof Float) {
			return Type.Float;
		} else if (object instanceof Double) {
			return Type.Double;
		} else if (object instanceof String) {
			return Type.String;
		} else if (object instanceof Date) {
			return Type.Date;
		} else if (object instanceof Time) {
			return Type.Time;
		} else if (object instanceof Timestamp) {
			return Type.Timestamp;
		} else if (object instanceof java.util.Date) {
			return Type.Date;
		} else if (object instanceof BigDecimal) {
			return Type.Decimal;
		}
		return null;
	}

	/**
	 * scale为0时按columnSize区分Long与String，否则为Double
	 */
	private static Type getDoubleType(int columnSize, int scale) {
		// For example, NUMERIC(10,0) gives Long, NUMERIC(38,0) gives String, and NUMERIC(10,2)
		// gives Double; a negative scale also gives Double.
		if (0 == scale) {
			if (columnSize < MAX_LONG_COLUMN_SIZE) {
				return Type.Long;
			}
			return Type.String;
		}
		return Type.Double;
	}
}
