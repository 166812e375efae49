/*
 * Names the three built-in columns a pipeline may add to a target table, each with fixed metadata
 * from which a dialect type name is derived. isBuiltinField checks a name against all three while
 * ignoring case.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.general.domain.entities.bean.CaseRule;

import java.sql.Types;
import java.util.Arrays;
import java.util.stream.Collectors;

@Deprecated
public enum  PipelineDefaultConfig {

    /**
     * 逻辑删除列
     */
    LOGICAL_DELETE("_fdl_marked_deleted"){
        @Override
        public DPMetaColumn getDPMetaColumn() {
            // Varchar of length 5, which holds the longest marker string, "false".
            return DPMetaColumn.of(columnName, Types.VARCHAR, "varchar",columnName, 5, 0);
        }
    },
    /**
     * 最近更新时间戳
     */
    UPDATE_TIMESTAMP("_fdl_update_timestamp") {
        @Override
        public DPMetaColumn getDPMetaColumn() {
            // Bigint with precision 19, the digit count of the largest signed 64-bit value.
            return DPMetaColumn.of(columnName, Types.BIGINT, "bigint", columnName, 19, 0);
        }
    },
    /**
     * 数据来源
     */
    SRC_SCHEMA_TABLE("_fdl_src_schema_table") {
        @Override
        public DPMetaColumn getDPMetaColumn() {
            return DPMetaColumn.of(columnName, Types.VARCHAR, "varchar",columnName, 255, 0);
        }
    };

    protected final String columnName;

    PipelineDefaultConfig(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDialectTypeName(final DPDialect dpDialect) {
        // Maps the fixed metadata through the dialect with the default case rule, so the type name
        // does not depend on any table's own case setting.
        return dpDialect.toMapperDialectColumn(this.getDPMetaColumn(),
                CaseRule.DEFAULT).getDialectColumnTypeName();
    }

    abstract public DPMetaColumn getDPMetaColumn();

    public static boolean isBuiltinField(String columnName) {
        // Builds a fresh upper-cased name set on each call and compares the upper-cased input, so
        // "_FDL_UPDATE_TIMESTAMP" matches; a null columnName throws NullPointerException.
        return Arrays
                .stream(values())
                .map(PipelineDefaultConfig::getColumnName)
                .map(String::toUpperCase)
                .collect(Collectors.toSet())
                .contains(columnName.toUpperCase());
    }
}
