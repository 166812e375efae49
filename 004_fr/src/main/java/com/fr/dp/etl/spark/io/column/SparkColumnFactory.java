/*
 * Picks the wrapper for a Spark data type. Date, timestamp and string columns get their own cast
 * rules, and any other type, null included, gets a plain SparkColumn.
 */
package com.fr.dp.etl.spark.io.column;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

public enum SparkColumnFactory {
    INSTANCE;

    public SparkColumn createSparkColumn(DataType dataType, Column column) {
        if (DataTypes.DateType.equals(dataType)) {
            return new SparkDateColumn(column);
        } else if (DataTypes.TimestampType.equals(dataType)) {
            return new SparkTimeStampColumn(column);
        } else if (DataTypes.StringType.equals(dataType)) {
            return new SparkStringColumn(column);
        } else {
            return new SparkColumn(column);
        }
    }
}
