package com.fr.dp.etl.common.json;

import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;

/**
 * The kind of JSON value a field is written as, with the column type it is cast to.
 */
public enum ValueType {

    STRING(DataTypes.StringType),

    NUMBER(DataTypes.DoubleType),

    BOOLEAN(DataTypes.BooleanType);

    private final DataType dataType;

    ValueType(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
