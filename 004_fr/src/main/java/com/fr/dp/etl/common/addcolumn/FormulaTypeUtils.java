/*
 * Static conversions among JDBC type codes, the formula engine's Type, Spark DataTypes and
 * PreviewFormulaType. The mappings are lossy and are not inverses of each other. For example,
 * preview DATE becomes TIMESTAMP, which maps back to preview DATE, but preview INT becomes INT and
 * then maps back to preview LONG.
 */
package com.fr.dp.etl.common.addcolumn;

import com.fr.dp.config.domain.entities.bean.PreviewFormulaType;
import com.fr.dp.formula.contanst.Type;

import java.sql.Types;

import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

public class FormulaTypeUtils {

    /**
     * Codes not listed, including TINYINT and the character types, fall back to STRING.
     */
    public static Type jdbcTypeToFormulaType(int type) {
        switch (type) {
            case Types.BIGINT:
                return Type.LONG;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return Type.DECIMAL;
            case Types.INTEGER:
            case Types.SMALLINT:
                return Type.INT;
            case Types.FLOAT:
                return Type.FLOAT;
            case Types.DOUBLE:
                return Type.DOUBLE;
            case Types.BOOLEAN:
                return Type.BOOL;
            case Types.DATE:
                return Type.DATE;
            case Types.TIME:
                return Type.TIME;
            case Types.TIMESTAMP:
                return Type.TIMESTAMP;
            default:
                return Type.STRING;
        }
    }

    /**
     * DECIMAL maps to Spark DoubleType, so decimal precision is not kept, and TIME and TIMESTAMP
     * both map to TimestampType. Any Type not listed throws IllegalArgumentException.
     */
    public static DataType formulaTypeToSparkType(Type type) {
        switch (type) {
            case DOUBLE:
            case DECIMAL:
                return DataTypes.DoubleType;
            case INT:
                return DataTypes.IntegerType;
            case FLOAT:
                return DataTypes.FloatType;
            case LONG:
                return DataTypes.LongType;
            case STRING:
                return DataTypes.StringType;
            case BOOL:
                return DataTypes.BooleanType;
            case DATE:
                return DataTypes.DateType;
            case TIME:
            case TIMESTAMP:
                return DataTypes.TimestampType;
            default:
                throw new IllegalArgumentException("Unsupported formula type: " + type);
        }
    }

    /**
     * Null in gives null out, which AddColumnCalculator reads as "no declared type". NUMBER and
     * DOUBLE both become DOUBLE, and any preview type not listed becomes STRING.
     */
    public static Type previewFormulaTypeToFormulaType(PreviewFormulaType previewFormulaType) {
        if (previewFormulaType == null) {
            return null;
        }
        switch (previewFormulaType) {
            case INT:
                return Type.INT;
            case LONG:
                return Type.LONG;
            case NUMBER:
            case DOUBLE:
                return Type.DOUBLE;
            case DATE:
                return Type.TIMESTAMP;
            case BOOLEAN:
                return Type.BOOL;
            default:
                return Type.STRING;
        }
    }

    /**
     * Null passes through as null. Both integer types collapse to LONG, all fractional types to
     * DOUBLE and all temporal types to DATE; anything else becomes STRING.
     */
    public static PreviewFormulaType formulaTypeToPreviewFormulaType(Type type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case DOUBLE:
            case DECIMAL:
            case FLOAT:
                return PreviewFormulaType.DOUBLE;
            case INT:
            case LONG:
                return PreviewFormulaType.LONG;
            case BOOL:
                return PreviewFormulaType.BOOLEAN;
            case DATE:
            case TIME:
            case TIMESTAMP:
                return PreviewFormulaType.DATE;
            default:
                return PreviewFormulaType.STRING;
        }
    }
}
