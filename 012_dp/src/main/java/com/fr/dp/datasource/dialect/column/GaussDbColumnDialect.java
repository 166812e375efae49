/*
 * Resolves the GaussDB column type name, widening character lengths before the lookup.
 * getMapperName turns the column metadata into a SQL type code, triples the precision for the four
 * character codes, asks the GaussDbDefinition given to the parent for a template and returns the
 * name with the adjusted precision and the original scale.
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

public class GaussDbColumnDialect extends AbstractPostgreSqlColumnDialect {

    private final Set<Integer> extendTypes = Stream.of(
            Types.CHAR,
            Types.VARCHAR,
            Types.NCHAR,
            Types.NVARCHAR
    ).collect(Collectors.toSet());


    public GaussDbColumnDialect() {
        super(new GaussDbDefinition());
    }

    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn dpMetaColumn, FieldMapping mappingRule) {

        // 字符类型长度按 3 倍扩展，一个中文字符最多占 3 个字节
        int mapperType = toSqlType(dpMetaColumn);
        int precision = dpMetaColumn.getPrecision();
        // Example: a VARCHAR of 100 becomes 300, while 0 and 70000 stay unchanged.
        if (extendTypes.contains(mapperType) && precision > 0 && precision <= 65535) {
            precision = precision * 3;
        }
        String mapperName = definition.get(mapperType, precision, dpMetaColumn.getScale()).show();

        if (null == mapperName) {
            // The message reports the raw column type and the unwidened precision, not mapperType
            // or the tripled value.
            throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR,
                    String.format("No type mapping for java.sql.Types code: %s, length: %s",
                            dpMetaColumn.getColumnType(), dpMetaColumn.getPrecision()));
        }
        return ImmutableTriple.of(mapperName, precision, dpMetaColumn.getScale());
    }
}
