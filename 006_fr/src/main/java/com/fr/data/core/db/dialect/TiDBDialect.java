/*
 * Reuses MySQLDialect and registers only a TiDB-specific table-comment executor; every other key
 * behaves as in MySQLDialect.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.table.comment.TiDBDialectFetchTableCommentExecutor;

/**
 * TiDB
 */
public class TiDBDialect extends MySQLDialect {

    public TiDBDialect() {
        putExecutor(DialectKeyConstants.FETCH_TABLE_COMMENT_KEY, new TiDBDialectFetchTableCommentExecutor());
    }
}
