/*
 * Infers each result column's metadata from a sample value. The value's MongoFieldType supplies
 * the SQL code, the column type name and the dialect name, and the primary-key flag is set only
 * for the column named _id.
 */
package com.fr.dp.datasource.dialect.field.type;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.rs.DPColumnTypeResolver;

import java.util.List;
import java.util.Objects;

public class MongoFieldTypeResolver extends DPColumnTypeResolver {

    public MongoFieldTypeResolver(List<List<Object>> solvedRows,
                                  List<String> columnNames) {
        super(solvedRows, columnNames);
    }

    /**
     * A null sample resolves to STRING, so its column is reported as VARCHAR.
     */
    @Override
    public DialectMetaColumn getColumnMetaData(Object o, String columnName) {
        MongoFieldType mongoFieldType = MongoFieldType.getMongoFieldTypeByObject(o);
        DialectMetaColumn dialectMetaColumn = DialectMetaColumn.of(columnName, mongoFieldType.getToSqlType(),
                mongoFieldType.getColumnTypeName(), "", 255,
                0, mongoFieldType.getDialectName());
        dialectMetaColumn.setPk(Objects.equals(columnName, "_id"));
        return dialectMetaColumn;
    }
}
