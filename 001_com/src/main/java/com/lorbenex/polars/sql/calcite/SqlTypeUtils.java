/*
 * Maps types both ways between Calcite's RelDataType and the engine's DataType, handling
 * nullability apart from the base type. In each direction a public convert reads or sets
 * nullability and a private convertNotNull maps the base type. Array elements recurse through the
 * public convert, so element nullability is kept. The mapping is lossy because several SQL types
 * fold into one engine type, so a round trip can change the SQL type: SMALLINT becomes INT and
 * comes back as INTEGER.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.sql.type.SqlTypeName;

/**
 * Converts between Calcite's SQL types and the engine's data types. A nullable SQL type becomes a
 * nullable engine type and back.
 */
public final class SqlTypeUtils {

    /**
     * There are no instances; every method is static.
     */
    private SqlTypeUtils() {
    }

    /**
     * SQL type to engine type. DECIMAL and FLOAT/DOUBLE map to DOUBLE, REAL to FLOAT, TINYINT to
     * BYTE and SMALLINT/INTEGER to INT.
     */
    public static DataType convert(RelDataType type) {
        DataType dataType = convertNotNull(type);
        // The NULL type is not wrapped again, so a nullable SQL NULL gives plain DataTypes.NULL,
        // while a nullable INTEGER gives a nullable INT.
        if (type.isNullable() && !DataTypes.isNull(dataType)) {
            return DataTypes.createNullable(dataType);
        }
        return dataType;
    }

    private static DataType convertNotNull(RelDataType type) {
        SqlTypeName typeName = type.getSqlTypeName();
        switch (typeName) {
            case BOOLEAN:
                return DataTypes.BOOL;
            case TINYINT:
                return DataTypes.BYTE;
            case SMALLINT:
            case INTEGER:
                return DataTypes.INT;
            case BIGINT:
                return DataTypes.LONG;
            case REAL:
                return DataTypes.FLOAT;
            case FLOAT:
            case DOUBLE:
            // DECIMAL precision and scale are dropped, so DECIMAL(10,2) becomes DOUBLE and
            // converts back as DOUBLE, not DECIMAL.
            case DECIMAL:
                return DataTypes.DOUBLE;
            case CHAR:
            case VARCHAR:
                return DataTypes.STRING;
            case DATE:
                return DataTypes.DATE;
            case TIME:
            // The local-time-zone variants lose that marker and come back as plain TIME or
            // TIMESTAMP.
            case TIME_WITH_LOCAL_TIME_ZONE:
                return DataTypes.TIME;
            case TIMESTAMP:
            case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
                return DataTypes.TIMESTAMP;
            case NULL:
                return DataTypes.NULL;
            // MULTISET folds into the array type. Its element goes through the public convert, so
            // a nullable element stays nullable.
            case ARRAY:
            case MULTISET:
                return DataTypes.createArray(convert(type.getComponentType()));
            default:
                // Any other type, such as an interval or a row, fails here rather than being
                // approximated.
                throw new UnsupportedOperationException("unsupported sql type:" + type.getFullTypeString());
        }
    }

    /**
     * Engine type to SQL type, nullable when the engine type is nullable.
     */
    public static RelDataType convert(DataType type, RelDataTypeFactory typeFactory) {
        // The nullable wrapper is removed first, so convertNotNull sees only base types. Both
        // branches then set the result's nullability explicitly.
        if (DataTypes.isNullable(type)) {
            return typeFactory.createTypeWithNullability(convertNotNull(type.getInnerDataType(), typeFactory), true);
        }
        return typeFactory.createTypeWithNullability(convertNotNull(type, typeFactory), false);
    }

    private static RelDataType convertNotNull(DataType type, RelDataTypeFactory typeFactory) {
        if (type.isBool()) {
            return typeFactory.createSqlType(SqlTypeName.BOOLEAN);
        }
        if (type.isByte()) {
            return typeFactory.createSqlType(SqlTypeName.TINYINT);
        }
        if (type.isInt()) {
            return typeFactory.createSqlType(SqlTypeName.INTEGER);
        }
        if (type.isLong()) {
            return typeFactory.createSqlType(SqlTypeName.BIGINT);
        }
        if (type.isFloat()) {
            return typeFactory.createSqlType(SqlTypeName.REAL);
        }
        if (type.isDouble()) {
            return typeFactory.createSqlType(SqlTypeName.DOUBLE);
        }
        if (type.isString()) {
            return typeFactory.createSqlType(SqlTypeName.VARCHAR);
        }
        if (type.isDate()) {
            return typeFactory.createSqlType(SqlTypeName.DATE);
        }
        if (type.isTime()) {
            return typeFactory.createSqlType(SqlTypeName.TIME);
        }
        if (type.isTimeStamp()) {
            return typeFactory.createSqlType(SqlTypeName.TIMESTAMP);
        }
        if (type.isNull()) {
            return typeFactory.createSqlType(SqlTypeName.NULL);
        }
        if (type.isArray()) {
            // The element uses the public convert, so its nullability carries over, and -1 leaves
            // the array without a maximum cardinality.
            return typeFactory.createArrayType(convert(type.getInnerDataType(), typeFactory), -1);
        }
        // Engine types not matched above become ANY instead of failing, unlike the other
        // direction, which throws.
        return typeFactory.createSqlType(SqlTypeName.ANY);
    }
}
