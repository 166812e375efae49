/*
 * Content fetch for Access: always returns the empty string and never touches the connection, so
 * callers get no text rather than an error.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.content;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.DialectStoreProcedureParameter;
import com.fr.stable.StringUtils;

/**
 * Access的查询没有可读的过程源码
 */
public class AccessDialectFetchStoreProcedureContentExecutor implements ResultExecutor<DialectStoreProcedureParameter, String> {

    @Override
    public String execute(DialectStoreProcedureParameter parameter, Dialect current) {
        return StringUtils.EMPTY;
    }
}
