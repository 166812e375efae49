/*
 * Returns 1 as the row limit for every fields-only query, ignoring both the parameter and the
 * dialect.
 */
package com.fr.data.core.db.dialect.base.key.limit.limitqueryfields;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * 只取字段时取1行（不接受取0行的数据库）
 */
public class DialectLimit1WhenQueryFieldsExecutor implements ResultExecutor<Object, Integer> {

    @Override
    public Integer execute(Object parameter, Dialect current) {
        return 1;
    }
}
