/*
 * Chooses the DM column type for a source column by passing its SQL type, precision and scale to
 * DmDefinition, tripling the length of character types first. It returns the type name together
 * with the precision and scale that were used.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DmColumnDialect extends AbstractColumnDialect {

    private final Set<Integer> extendTypes = Stream.of(java.sql.Types.CHAR, java.sql.Types.VARCHAR, java.sql.Types.NCHAR, java.sql.Types.NVARCHAR)
            .collect(Collectors.toSet());

    public DmColumnDialect() {
        this.definition = new DmDefinition();
    }

    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn column, FieldMapping rule) {
        int resultSqlType = toSqlType(column);
        int precision = column.getPrecision();

        // 字符类型在一定长度内按三倍扩展长度
        if (extendTypes.contains(resultSqlType) && precision > 0 && precision <= 2729) {
            // Applies only to CHAR, VARCHAR, NCHAR and NVARCHAR lengths from 1 to 2729, so the
            // result is at most 8187. For example, 100 becomes 300, while 0 or 3000 is left as is.
            precision = precision * 3;
        }
        String mapperName = definition.get(resultSqlType, precision, column.getScale()).show();
        // A missing mapping raises JDBC_COLUMN_TYPE_ERROR, and the message reports the original
        // precision rather than the tripled one.
        if (null == mapperName) {
            throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR,
                    String.format("No type mapping for java.sql.Types code: %s, length: %s",
                            column.getColumnType(), column.getPrecision()));
        }
        // The returned precision is the possibly tripled value, so callers see the length that was
        // actually used to pick the type.
        return ImmutableTriple.of(mapperName, precision, column.getScale());
    }
}
