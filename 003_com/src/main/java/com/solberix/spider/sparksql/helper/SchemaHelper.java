/*
 * Maps a Spark column, or a Spark data type, to an engine Type by testing the type's class in a
 * fixed order, with String for every type not listed.
 */
package com.solberix.spider.sparksql.helper;

import com.solberix.constant.Type;

import org.apache.spark.sql.types.BooleanType;
import org.apache.spark.sql.types.ByteType;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DateType;
import org.apache.spark.sql.types.DecimalType;
import org.apache.spark.sql.types.DoubleType;
import org.apache.spark.sql.types.FloatType;
import org.apache.spark.sql.types.IntegerType;
import org.apache.spark.sql.types.LongType;
import org.apache.spark.sql.types.ShortType;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.TimestampType;

/**
 * Maps Spark SQL column types to engine types.
 */
public class SchemaHelper {

    private SchemaHelper() {
    }

    public static Type convertType(StructField field) {
        // Only the field's data type matters; its name and nullability are ignored.
        return convertType(field.dataType());
    }

    /**
     * Integers up to 32 bits become Int, 64-bit integers Long, decimals Double; types without an
     * engine counterpart are read as strings.
     */
    public static Type convertType(DataType dataType) {
        // Byte and short columns widen to Int.
        if (dataType instanceof IntegerType || dataType instanceof ShortType || dataType instanceof ByteType) {
            return Type.Int;
        }
        if (dataType instanceof LongType) {
            return Type.Long;
        }
        if (dataType instanceof FloatType) {
            return Type.Float;
        }
        // Decimals become Double, so digits beyond a double's precision are not kept.
        if (dataType instanceof DoubleType || dataType instanceof DecimalType) {
            return Type.Double;
        }
        if (dataType instanceof BooleanType) {
            return Type.Bool;
        }
        if (dataType instanceof DateType) {
            return Type.Date;
        }
        if (dataType instanceof TimestampType) {
            return Type.Timestamp;
        }
        // Covers every unlisted type, such as StringType, BinaryType, arrays, maps and structs.
        return Type.String;
    }
}
