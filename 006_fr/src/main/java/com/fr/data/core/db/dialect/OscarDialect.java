/*
 * Keeps all OracleDialect behaviour except paging, which this dialect builds with the inherited
 * limitOffset helper.
 */
package com.fr.data.core.db.dialect;

/**
 * 神通数据库：Oracle兼容，支持LIMIT/OFFSET。
 */
public class OscarDialect extends OracleDialect {

    @Override
    public String getLimitString(String query, int offset, int limit) {
        return limitOffset(query, offset, limit);
    }
}
