/*
 * Column dialect that pairs Mysql578Definition with MySqlTypeReader, passes REAL and FLOAT to
 * registerTypeMapper, and gives datetime columns their own mapping result.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.sql.Types;

public class Mysql578ColumnDialect extends AbstractMysqlColumnDialect {

    private static final String DATETIME = "datetime";

    public Mysql578ColumnDialect() {
        super(new Mysql578Definition(), new MySqlTypeReader());
        registerTypeMapper(
                Types.REAL, Types.FLOAT
        );

    }

    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn dpMetaColumn, FieldMapping mappingRule) {
        // 特殊处理datetime类型
        if (dpMetaColumn.getColumnType() == Types.TIMESTAMP && DATETIME.equalsIgnoreCase(dpMetaColumn.getColumnTypeName())) {
            // Mysql578Definition has only a timestamp rule for Types.TIMESTAMP. A column with that
            // code but named datetime is therefore answered here, keeping its name, precision and
            // scale.
            return ImmutableTriple.<String, Integer, Integer>of(DATETIME, dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
        }
        return super.getMapperName(dpMetaColumn, mappingRule);
    }
}
