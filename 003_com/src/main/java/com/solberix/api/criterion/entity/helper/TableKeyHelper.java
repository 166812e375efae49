/*
 * Derives a table's key: a non-empty Entity alias, else the table name, else its hashCode as text,
 * so unnamed tables get different keys only when their hashes differ.
 */
package com.solberix.api.criterion.entity.helper;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.utils.StringUtils;

public class TableKeyHelper {
    public static String key(Table table) {
        if (table instanceof Entity) {
            String alias = ((Entity) table).getAlias();
            if (StringUtils.isNotEmpty(alias)) {
                return alias;
            }
        }
        if (StringUtils.isEmpty(table.getTableName())) {
            return table.hashCode() + "";
        }
        return table.getTableName();
    }
}
