/*
 * Reports that procedure content cannot be fetched: false for any parameter and dialect.
 */
package com.fr.data.core.db.dialect.base.key.support.fetchsppcontent;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * 不支持取存储过程内容
 */
public class DialectUnSupportFetchStoreProcedureContentExecutor implements ResultExecutor<Object, Boolean> {

    @Override
    public Boolean execute(Object parameter, Dialect current) {
        return false;
    }
}
