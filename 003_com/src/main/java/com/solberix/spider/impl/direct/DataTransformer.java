/*
 * Copies collected Spark rows into a column-aware DataModel. Its schema takes column names from
 * the StructType and types converted by SchemaHelper. Each cell passes through a caller-supplied
 * function along with its column's converted Type, and the two-argument overload passes values
 * through unchanged. A null or empty row list still yields an empty model that carries the schema.
 */
package com.solberix.spider.impl.direct;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.datamodel.ColumnAwareDataModel;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.sparksql.helper.SchemaHelper;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;

public class DataTransformer {
    public static DataModel transform(List<Row> sparkRows, StructType structType) {
        return transform(sparkRows, structType, (originalValue, type) -> originalValue);
    }

    public static DataModel transform(List<Row> sparkRows, StructType structType, @Nonnull BiFunction<Object, Type, Object> extraDataFunction) {
        FieldsSchema schema = new FieldsSchema(structType.fieldNames(), getTypes(structType));
        if (sparkRows == null || sparkRows.isEmpty()) {
            return ColumnAwareDataModel.empty(schema);
        }
        ColumnAwareDataModel.Builder builder = new ColumnAwareDataModel.Builder(schema);
        for (Row sparkRow : sparkRows) {
            // The array is sized by the schema's column count while the loop runs over the row's
            // own length, so a shorter row leaves its trailing cells null.
            Object[] objects = new Object[builder.getColumnSize()];
            for (int i = 0; i < sparkRow.length(); i++) {
                objects[i] = extraDataFunction.apply(sparkRow.get(i), schema.getColumnType(i));
            }
            builder.appendRow(objects);
        }
        return builder.build();
    }

    private static Type[] getTypes(StructType schema) {
        return Arrays.stream(schema.fields())
                .map(SchemaHelper::convertType)
                .toArray(Type[]::new);
    }
}
