/*
 * Builds a bracket-quoted column reference: name becomes [name], and with table alias t it becomes
 * [t].[name].
 */
package com.fr.data.core.db.dialect.base.key.column.aliastosql;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.stable.StringUtils;

/**
 * 表别名和字段名都加方括号，如 [t].[name]
 */
public class DialectFieldAlias2SQLAddBracketOnTableAndFieldExecutor implements ResultExecutor<DialectFieldAlias2SQLParameter, String> {

    @Override
    public String execute(DialectFieldAlias2SQLParameter parameter, Dialect current) {
        String field = "[" + parameter.getFieldName() + "]";
        // An empty alias leaves only the bracketed field, so no leading dot or empty brackets
        // appear.
        if (StringUtils.isEmpty(parameter.getTableAlias())) {
            return field;
        }
        return "[" + parameter.getTableAlias() + "]." + field;
    }
}
