/*
 * Parallel name and type arrays are turned into column infos once, at construction, and the Spark
 * StructType is rebuilt from that list on each call. The type mapping merges some types: Decimal
 * becomes double, Time and Timestamp both become timestamp, and a type with no case becomes
 * string.
 */
package com.solberix.spider.db.basic;

import com.solberix.constant.Type;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.column.SimpleColumnInfo;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Names and types of the columns of a data set, convertible to a Spark SQL schema.
 */
public class FieldsSchema implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<ColumnInfo> columns;

    public FieldsSchema(String[] names, Type[] types) {
        List<ColumnInfo> list = new ArrayList<>(names.length);
        // Names and types are read by the same index, so a types array shorter than names throws
        // ArrayIndexOutOfBoundsException, and extra types are ignored.
        for (int i = 0; i < names.length; i++) {
            list.add(new SimpleColumnInfo.Builder().setName(names[i]).setType(types[i]).build());
        }
        this.columns = list;
    }

    public List<ColumnInfo> getColumnList() {
        return columns;
    }

    public Type getColumnType(int index) {
        return columns.get(index).getType();
    }

    /**
     * The Spark SQL schema with one nullable field per column.
     */
    public StructType toSparkSqlSchema() {
        StructField[] fields = new StructField[columns.size()];
        for (int i = 0; i < fields.length; i++) {
            ColumnInfo column = columns.get(i);
            // Every field is nullable whatever its type, and names pass through as they are:
            // column "a.b" of type Long gives field (a.b, LongType, nullable).
            fields[i] = DataTypes.createStructField(column.getName(), toSparkType(column.getType()), true);
        }
        return DataTypes.createStructType(fields);
    }

    private static DataType toSparkType(Type type) {
        switch (type) {
            case Bool:
                return DataTypes.BooleanType;
            case Int:
                return DataTypes.IntegerType;
            case Long:
                return DataTypes.LongType;
            case Float:
                return DataTypes.FloatType;
            case Double:
            // Decimal shares the double mapping rather than a Spark decimal type.
            case Decimal:
                return DataTypes.DoubleType;
            case Date:
                return DataTypes.DateType;
            case Time:
            case Timestamp:
                return DataTypes.TimestampType;
            case String:
            // A type with no case falls back to StringType instead of failing, but a null type
            // still throws NullPointerException from the switch.
            default:
                return DataTypes.StringType;
        }
    }
}
