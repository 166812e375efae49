/*
 * Answers false for any query and dialect, so limit-offset paging is never reported as available.
 */
package com.fr.data.core.db.dialect.base.key.limit.offset;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * 不支持limit-offset分页
 */
public class UnSupportDialectLimitOffsetExecutor implements ResultExecutor<String, Boolean> {

    @Override
    public Boolean execute(String query, Dialect current) {
        return false;
    }
}
