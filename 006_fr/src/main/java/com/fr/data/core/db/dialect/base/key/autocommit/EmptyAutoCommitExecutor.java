/*
 * No-op executor for the auto-commit key: it leaves the connection's auto-commit setting as it is
 * and returns null.
 */
package com.fr.data.core.db.dialect.base.key.autocommit;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Connection;

/**
 * 不改变连接的自动提交设置
 */
public class EmptyAutoCommitExecutor implements ResultExecutor<Connection, Object> {

    @Override
    public Object execute(Connection connection, Dialect current) {
        return null;
    }
}
