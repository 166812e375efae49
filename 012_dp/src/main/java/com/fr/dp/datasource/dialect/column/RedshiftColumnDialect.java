/*
 * Maps column metadata to Redshift type names through RedshiftDefinition. getDialectTypeName uses
 * the type reader when one is set, keeps a "bool" type name as it is, and otherwise builds a name
 * from type, precision and scale. getMapperName converts the column to a SQL type code and
 * enlarges the length of character types. It then looks up the definition with that length and
 * returns the name with the precision and scale it used.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.sql.Types;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RedshiftColumnDialect extends AbstractPostgreSqlColumnDialect {

    /**
     * Only these four character types have their precision scaled in getMapperName.
     */
    private final Set<Integer> extendTypes = Stream.of(
            Types.CHAR,
            Types.VARCHAR,
            Types.NCHAR,
            Types.NVARCHAR
    ).collect(Collectors.toSet());

    public RedshiftColumnDialect() {
        // Only a definition is passed here, while the PostgreSQL dialects also pass a type reader.
        super(new RedshiftDefinition());
    }

    public String getDialectTypeName(DPMetaColumn column) {
        if (null != typeReader) {
            return typeReader.getDialectTypeName(column);
        } else if ("bool".equalsIgnoreCase(column.getColumnTypeName())) {
            return column.getColumnTypeName();
        }

        return getName(column.getColumnType(), column.getPrecision(), column.getScale());
    }

    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn dpMetaColumn, FieldMapping mappingRule) {
        int mapperType = toSqlType(dpMetaColumn);
        int precision = dpMetaColumn.getPrecision();

        // 对Redshift特殊兼容字符串等类型占用字节空间的计算方式做特殊适配
        if (extendTypes.contains(mapperType)
                && precision > 0
                && precision <= 65535) {
            // For example, VARCHAR precision 100 becomes 300, while precision 0 or 70000 is left
            // unchanged.
            precision *= 3;
        }

        String mapperName = definition.get(mapperType, precision, dpMetaColumn.getScale()).show();
        if (null == mapperName) {
            throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR, String.format("No type mapping for java.sql.Types code: %s, length: %s", dpMetaColumn.getColumnType(), dpMetaColumn.getPrecision()));
        }
        // The triple carries the adjusted precision, so a VARCHAR(100) comes back as 300. The
        // error message above reports the column's own precision instead.
        return ImmutableTriple.of(mapperName, precision, dpMetaColumn.getScale());
    }
}
