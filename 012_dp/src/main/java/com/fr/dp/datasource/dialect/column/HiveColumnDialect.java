/*
 * Hive column dialect using HiveDefinition that also strips table qualifiers from column names.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.stable.StringUtils;

public class HiveColumnDialect extends AbstractColumnDialect {

    public HiveColumnDialect() {
        definition = new HiveDefinition();
    }

    /**
     * columnName must be non-null. The part after the last dot is kept, so "t.col" and "db.t.col"
     * both give "col"; for "col." that part is empty, so all dots are removed instead, giving
     * "col".
     */
    public String getOriginColumnMapperName(String columnName) {
        if (columnName.contains(".")) {
            // 仅仅只取字段名，舍去表名xxx.xxx => xxx
            int index = columnName.lastIndexOf(".");
            if (columnName.length() > index) {
                String nameStr = columnName.substring(index + 1);
                if (StringUtils.isNotEmpty(nameStr)) {
                    return nameStr;
                }
            }

            return columnName.replace(".", "");
        }

        return columnName;
    }
}
